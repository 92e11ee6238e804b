/*
 * Writes tagged info lines to the Android log only while a single static switch is on, which
 * setJavaLogFlagEnable persists and setLoggingEnabled applies. The overloads funnel into
 * logmsg(String, String, Object...), which formats, capitalises and punctuates the message and
 * builds the tag from a shared prefix plus the given id. The class overloads prepend the class's
 * simple name, and the array overloads repeat the same line under each id.
 */
package com.nortarix.global_module;

import android.text.TextUtils;
import android.util.Log;

import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.Locale;

/**
 * Handle all logs for Android.
 * filters logs using constants defined inside this class.
 */
public class Logger {

    /**
     * Off by default, so every logging call returns without work until it is enabled.
     */
    public static boolean sLoggingEnabled = false;

    //region consts
    public static final String SHARE_BUTTON = "share_button";
    public static final String IN_APP_AI = "nortarix_in_app_ai";
    public static final String CAROUSEL = "Carousel";
    public static final String WEB_VIEW_ALERT = "web_view_alert";
    public static final String SNAP_SHOT = "nortarix_game_snapshot";
    public static final String FB_USER_PROPERTIES = "fb_user_porps";
    public static final String FIRE_BASE_REMOTE_CONFIG = "fbRemoteConfig";
    public static final String FIRE_BASE_FETCH_VALUES = "nortarix_fire_base_fetch_values";
    public static final String BRICK_PACKAGE_DATA = "nortarix_brick_pak_date";
    public static final String LEVEL_MOVES = "dev_levels";
    public static final String AD_LOADING = "CP_Ad";
    public static final String INTER_STATIC = "nortarix_inter_static";
    public static final String INTER_EXIT = "nortarix_inter_exit";
    public static final String APP_UPDATE = "nortarix_app_update";
    public static final String ADMOB_INITIALIZE = "nortarix_admob_init";
    public static final String OFFLINE_ADS = "offline_ads";
    public static final String CHURN_ABC_TESTING = "churn_abc_testing";
    public static String MEMORY_USAGE = "memory_usage";
    public static final String FIREBASE_EVENT = "FireBaseEvent";
    public static final String FIREBASE = "FireBaseRemoteConfig";
    public static final String ILYONFCM = "ILYNFCM";
    public static final String NETWORK_BRODCAST_RECEIVER = "netWorkbr";
    public static final String KEY_LOGGING = "logging_enabled";
    public static final String FIRE_BALL_ON_START = "fireball_on_start";

    public static final String NOTIFICATIONS = "qa_notifications";
    public static final String DEVIVE_ID = "nortarix_android_id";

    //endregion

    private static Boolean sIsAllowedLogDevice;

    public static final String NORTARIX_QA_LOGS = "IlyonQaLogs>>>>";
    public static final boolean
            LOG_ALL_UNDER_GENERAL_APP_TAG = true;

    /**
     * Ensures that first letter is uppercase.
     * @param string    - String to be applied
     * @return          - String starting with an uppercase letter
     */
    public static String capitalize(String string) {

        // When logging is off this returns an empty string rather than the input, which matters
        // only to callers outside the logging path.
        if (!isLoggingEnabled()) {
            return "";
        };

        if (TextUtils.isEmpty(string)) {
            return string;
        }

        // For example, "loaded" becomes "Loaded"; only the first character is changed.
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static void logmsg(Class clazz, String id, String format, Object... args) {
        if (!isLoggingEnabled()) {
            return;
        }

        logmsg(clazz, new String[]{id}, format, args);
    }

    public static void logmsg(Class clazz, String[] ids, String format, Object... args) {
        if (!isLoggingEnabled()) {
            return;
        }

        // With a class the message reads like "AppCrashHandler - Restart called"; a null class
        // leaves the format as it is.
        logmsg(ids,
               (clazz != null ? clazz.getSimpleName().concat(" - ").concat(capitalize(format)) : format),
               args);
    }

    public static void logmsg(String id, String format, Object... args) {
        if (!isLoggingEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (TextUtils.isEmpty(format)) {
            return;
        }

        // Kept when String.format throws, for instance on a stray percent sign with no matching
        // argument, so a bad format still logs this fallback instead of failing.
        String logLine = "Couldn't format log line message";

        try {
            logLine = String.format(Locale.getDefault(), capitalize(format), args);
        } catch (Exception e) {}

        if (TextUtils.isEmpty(logLine)) {
            return;
        }

        // For example, logmsg("offline_ads", "loaded %d ads", 3) logs "Loaded 3 ads." under the
        // prefix followed by offline_ads.
        if (!logLine.endsWith(".")) {
            logLine += ".";
        }

        // The tag is the prefix plus the id, e.g. "NortarixQaLogs>>>>offline_ads"; passing the prefix
        // itself as id keeps it from being doubled.
        if (!id.equals(NORTARIX_QA_LOGS)) {
            Log.i(NORTARIX_QA_LOGS + id, logLine);
        } else {
            Log.i(NORTARIX_QA_LOGS, logLine);
        }
    }

    public static void logmsg(String[] ids, String format, Object... args) {
        if (!isLoggingEnabled()) {
            return;
        }

        if (ids == null) {
            return;
        }

        // Null or empty ids in the array are skipped by the single-id overload.
        for (String id : ids) {
            logmsg(id, format, args);
        }
    }


    public static void logmsgJni(String id, String format) {
        // With no arguments the text still goes through String.format, so percent signs in it are
        // read as format specifiers.
        logmsg(id, format);
    }

    public static void printStackTrace(Exception exception) {
        if (!isLoggingEnabled()) {
            return;
        }

        exception.printStackTrace();
    }


    public static void setJavaLogFlagEnable(boolean isEnabled) {
        // The value is saved before the switch is set and the message is logged after, so it
        // appears when enabling and is suppressed when disabling.
        SharedPreferncesManager.setBool(KEY_LOGGING, isEnabled);
        Logger.setLoggingEnabled(isEnabled);
        logmsg(NORTARIX_QA_LOGS, "setJavaLogFlagEnable  = " + isEnabled);
    }

    public static void setLoggingEnabled(boolean value) {
        sLoggingEnabled = value;
    }
}
