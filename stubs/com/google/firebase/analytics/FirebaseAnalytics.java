/* Stand-in for Firebase Analytics: keeps the user id and properties and writes each event with its
 * parameters, and each user setting, to the log under the tag "FirebaseAnalytics". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * getInstance ignores its context, and the app instance id is a fresh random hex string for each
 * process, unlike Firebase, where one installation keeps the same id across launches until it is
 * reset.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final String mAppInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> mUserProperties = new TreeMap<>();
    private String mUserId;

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        line.append("} user ").append(mUserId).append(' ').append(mUserProperties);
        Log.i(TAG, line.toString());
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public synchronized void setUserId(String id) {
        mUserId = id;
        Log.i(TAG, "user id " + id);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "consent " + new TreeMap<>(consentSettings));
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(mAppInstanceId);
    }
}
