/* Stand-in for Google Play Age Signals' AgeSignalsException (com.google.android.play.agesignals):
 * a failed age-signals call with the store's error code (negative; -1 = the API is not available). */
package com.google.android.play.agesignals;

public class AgeSignalsException extends RuntimeException {
    private final int errorCode;

    public AgeSignalsException(int errorCode) {
        super("Age Signals error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
