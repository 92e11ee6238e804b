package com.nortarix.global_module.crashhandler;

import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;

/**
 * Holds the crash handler configuration and the AppCrashHandler built from it. init registers the
 * handler's activity tracking with the application; the app installs appCrashHandler as the
 * default uncaught exception handler when remote config enables it.
 */
public class CrashHandler {
    public static AppCrashHandler appCrashHandler;

    private static CrashHandler sInstance;

    private CrashHandlerConfiguration mConfiguration;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(CrashHandlerConfiguration configuration) {
        mConfiguration = configuration;
        appCrashHandler = new AppCrashHandler(configuration.getApplication());
    }

    public CrashHandlerConfiguration getConfiguration() {
        return mConfiguration;
    }
}
