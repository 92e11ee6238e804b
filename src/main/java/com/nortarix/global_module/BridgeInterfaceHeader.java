package com.nortarix.global_module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * What the global module and the ads module need from the app that hosts them: its preferences,
 * analytics, activity and the queue of calls into the native game.
 */
public interface BridgeInterfaceHeader {
    SharedPreferences getSharedPreferncesInstance();

    FirebaseAnalytics getFireBaseAnalyticsInstance();

    boolean isCocosLoaded();

    ActivityResultLauncher<String> getRequestPermissionLauncher();

    Activity getActivity();

    Context getContext();

    ViewGroup getActivityContentView();

    void addToNativeMethodsQueue(String className, String methodName, Class[] parameterTypes, Object[] args);

    void setCocosForceRender(boolean enable);

    Drawable getBgDrawable();
}
