package com.velsavio.baconandroidsdk.internal.thread

import android.app.Activity
import com.velsavio.baconandroidsdk.internal.log.LogMessage
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.Failure

/**
 * Runs a UI job only while its activity can still show it; a finishing or destroyed activity gets
 * the failure instead.
 */
internal object ValidActivityJobRunner {
    fun run(activity: Activity, onScheduleFailure: (Failure) -> Unit, scheduledUIJob: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) {
            LogUtils.warn(LogMessage.ACTIVITY_HANDLER_INVALID_ACTIVITY)
            onScheduleFailure(Failure(Failure.FailureType.ACTIVITY_INVALID))
            return
        }
        scheduledUIJob()
    }
}
