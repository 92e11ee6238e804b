/* Stand-in for Amazon Publisher Services (an ad service, not rebuilt): only the members MAds calls. */
package com.amazon.device.ads;

import android.content.Context;

/** The app's registration: its key is kept; nothing is fetched. */
public class AdRegistration {
    private static AdRegistration instance;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static String getAppKey() {
        return instance == null ? null : instance.appKey;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void enableTesting(boolean enabled) {
    }
}
