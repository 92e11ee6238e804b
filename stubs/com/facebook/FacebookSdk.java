/*
 * Stand-in for the Facebook SDK (com.facebook, an AAR sign-in and sharing service that can't be had
 * here). Like the real SDK it initialises itself at app start through FacebookInitProvider, reading
 * the app id from the manifest's com.facebook.sdk.ApplicationId meta-data.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            applicationId = id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    public static boolean isInitialized() {
        return applicationId != null;
    }
}
