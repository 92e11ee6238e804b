/*
 * Thin wrappers over android.util.Log at info level, plus shared tag constants.
 */
package gallatia.orig.utilities;

import android.util.Log;

public class Logger {
    public static final String NORTARIX_QA_LOGS = "IlyonQaLogs>>>>";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String FIREBASE = "FireBaseRemoteConfig";
    public static final String PRE_INTERSTITIAL_ERROR = "PreInterstitialLayer";

    /**
     * logmsg writes only while this is true, and it starts false.
     */
    private static boolean sLoggingEnabled = false;

    /**
     * Logs only when print is true, so each caller decides per call.
     */
    public static void LogMessage(String TAG, String msg, boolean print) {
        if (print) {
            Log.i(TAG, msg);
        }
    }

    public static void logmsg(String TAG, String msg) {
        if (sLoggingEnabled) {
            if (sLoggingEnabled) {
                // Prepends the NORTARIX_QA_LOGS marker, so the text "x" is logged as
                // "IlyonQaLogs>>>>x".
                Log.i(TAG, NORTARIX_QA_LOGS.concat(msg));
            } else {
                Log.i(TAG, msg);
            }
        }

    }

    public static void LogMessage(String TAG, String msg) {}
}
