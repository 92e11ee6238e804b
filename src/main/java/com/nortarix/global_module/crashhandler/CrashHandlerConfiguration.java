package com.nortarix.global_module.crashhandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Where a restart goes (the home activity), how close two restarts may be before they count as a
 * loop (crash threshold, ms), and which reports a Java crash sends (both).
 */
public class CrashHandlerConfiguration {
    private static final long CRASH_THRESHOLD = 60000L;

    private final Application mApplication;
    private final Class<? extends Activity> mHomeActivity;

    private CrashHandlerConfiguration(Builder builder) {
        mApplication = builder.mApplication;
        mHomeActivity = builder.mHomeActivity;
    }

    Application getApplication() {
        return mApplication;
    }

    public Class<? extends Activity> getHomeActivity() {
        return mHomeActivity;
    }

    public long getCrashThreshold() {
        return CRASH_THRESHOLD;
    }

    public boolean isEnableFirebaseEventEnabled() {
        return true;
    }

    public boolean isCrashlyticsEventEnabled() {
        return true;
    }

    public static class Builder {
        private final Application mApplication;
        private Class<? extends Activity> mHomeActivity;

        public Builder(Context context) {
            mApplication = (Application) context.getApplicationContext();
        }

        public Builder setHomeActivity(Class<? extends Activity> homeActivity) {
            mHomeActivity = homeActivity;
            return this;
        }

        public CrashHandlerConfiguration build() {
            return new CrashHandlerConfiguration(this);
        }
    }
}
