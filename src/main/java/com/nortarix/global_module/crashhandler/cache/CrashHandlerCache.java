/*
 * Stores and reads back one last-crash timestamp through the shared-preferences helper, logging
 * each access under the crash handler's log tag.
 */
package com.nortarix.global_module.crashhandler.cache;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.utils.SharedPreferncesManager;

public final class CrashHandlerCache {
    private static final String LAST_CRASH_DATE = "LAST_CRASH_DATE";

    private CrashHandlerCache() {}

    /**
     * Any exception while storing is caught and only logged, so callers never see a failure and
     * the value may stay unsaved.
     */
    public static void setLastCrashDate(long lastCrashDate) {
        try {
            SharedPreferncesManager.setLong(LAST_CRASH_DATE, lastCrashDate);
            Logger.logmsg(AppCrashHandler.LOG_TAG, "setLastCrashDate done "+lastCrashDate);
        } catch (Exception e) {
            Logger.logmsg(AppCrashHandler.LOG_TAG, "setLastCrashDate error Exception "+lastCrashDate);
        }
    }

    public static long getLastCrashDate() {
        // Yields 0 when no date was ever stored.
        long l=SharedPreferncesManager.getLong(LAST_CRASH_DATE, 0L);
        Logger.logmsg(AppCrashHandler.LOG_TAG,"getLastCrashDate "+l);
        return l;
    }
}
