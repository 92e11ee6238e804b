/*
 * Static helpers that write to Android's info log. logmsg depends on a private flag that starts
 * false. The three-argument LogMessage writes only when its override argument is true.
 */
package gallatia.orig;

import android.util.Log;

public class Logger {

    public static final String	NOTIFICATIONS = "Notifications";
    public static final String	FIREBASE = "FireBaseRemoteConfig";
    public static final String	PRE_INTERSTITIAL_ERROR = "PreInterstitialLayer";
    public static final String NORTARIX_QA_LOGS = "IlyonQaLogs>>>>";
    private static boolean sLoggingEnabled = false;
    /**
     * Writes only when sLoggingEnabled is true. Entries are then prefixed with NORTARIX_QA_LOGS.
     */
    static public void logmsg(String tag, String entry) {
        if (sLoggingEnabled) {
            if (sLoggingEnabled) {
                entry = NORTARIX_QA_LOGS + entry;
                Log.i(tag, entry);

            } else {
                Log.i(tag, entry);
            }
        }
    }

    static public void LogMessage(String tag, String entry) {
    }

    /**
     * Ignores sLoggingEnabled entirely; callers such as the pre-interstitial error path pass true
     * to log regardless of it.
     */
    static public void LogMessage(String tag, String entry, boolean override) {
        if (override) {
            Log.i(tag, entry);
        }
    }

}
