/* Stand-in for Firebase Remote Config. setServerValues plays the Firebase console: it publishes the
 * parameters that a fetch receives (null: the server can't be reached). A fetch within the minimum
 * fetch interval is served from the last fetched values; activate makes the fetched values active. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    private static FirebaseRemoteConfig sInstance;
    private static volatile Map<String, String> sServerValues = new HashMap<>();

    private long mMinimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;
    private long mLastFetchTime;
    private Map<String, String> mFetched;
    private boolean mFetchedActivated = true;
    private Map<String, String> mActive = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    /**
     * The real getInstance throws IllegalStateException when the default FirebaseApp has not been
     * initialized; this stub makes the instance without any such check.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public static void setServerValues(Map<String, String> values) {
        sServerValues = values == null ? null : new HashMap<>(values);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mMinimumFetchIntervalInSeconds = settings.mMinimumFetchIntervalInSeconds;
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        boolean cached = mFetched != null && now - mLastFetchTime < mMinimumFetchIntervalInSeconds * 1000;
        if (!cached) {
            Map<String, String> published = sServerValues;
            if (published == null) {
                // The real SDK fails a fetch it can't complete with a
                // FirebaseRemoteConfigException, not with an IOException as here.
                return Tasks.forException(new IOException("The remote config server can't be reached"));
            }
            mFetched = new HashMap<>(published);
            mFetchedActivated = false;
            mLastFetchTime = now;
        }
        boolean activated = !mFetchedActivated;
        mActive = mFetched;
        mFetchedActivated = true;
        return Tasks.forResult(activated);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : mActive.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    public synchronized String getString(String key) {
        String value = mActive.get(key);
        return value == null ? "" : value;
    }
}
