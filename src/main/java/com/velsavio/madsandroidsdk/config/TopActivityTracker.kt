/*
 * Tracks the foreground activity once an instance is registered as the application's activity
 * lifecycle listener: each resume logs the activity and passes it to MediationUtils as context,
 * and every other callback does nothing.
 */
package com.velsavio.madsandroidsdk.config

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * This is simply used to get hold of current Activity so that mediates can show
 * ads
 */
class TopActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - Top Activity - $activity")
        // Resume runs each time an activity returns to the foreground, so the context passed on
        // follows the visible activity, not the first one created.
        MediationUtils.setContext(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
