/* Stand-in for Firebase Crashlytics: keeps the log lines given to it and writes each recorded non-fatal
 * exception, with those lines, to the log under the tag "FirebaseCrashlytics". */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;

    private final List<String> mLogs = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void log(String message) {
        mLogs.add(message);
        Log.i(TAG, "log " + message);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal " + throwable + " logs " + mLogs, throwable);
    }
}
