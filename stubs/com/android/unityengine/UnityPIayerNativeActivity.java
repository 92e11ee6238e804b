/*
 * Stand-in for com.android.unityengine.UnityPIayerNativeActivity, outside code that can't be had:
 * the launcher calls Init(Activity) first in onCreate; its purpose is unknown, so it only logs.
 */
package com.android.unityengine;

import android.app.Activity;
import android.util.Log;

public final class UnityPIayerNativeActivity {
    private UnityPIayerNativeActivity() {
    }

    public static void Init(Activity activity) {
        Log.i("UnityPIayerNativeActivity", "Init " + activity.getClass().getName());
    }
}
