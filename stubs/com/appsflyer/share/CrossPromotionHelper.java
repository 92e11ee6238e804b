/* Stand-in for the AppsFlyer SDK's cross promotion (com.appsflyer.share): logs the click and opens the store page. */
package com.appsflyer.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class CrossPromotionHelper {
    public static void logAndOpenStore(Context context, String appId, String campaign, Map<String, String> params) {
        // Only writes to logcat, where the real SDK reports the click to AppsFlyer.
        Log.i("AppsFlyer", "cross promotion click app=" + appId + " campaign=" + campaign + " params=" + params);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            Log.w("AppsFlyer", "no store app for " + appId);
        }
    }
}
