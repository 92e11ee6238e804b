/*
 * Posts work to the main or IO scheduler of CoroutineScopeHandler and returns at once, so callers
 * get no result and the work runs later.
 */
package com.velsavio.baconandroidsdk.internal.thread

import android.app.Activity
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.oneringandroid.concurrency.scheduler.CoroutineScopeHandler
import com.velsavio.oneringandroid.concurrency.scheduler.ScheduleType

internal object ThreadHandler {
    /**
     * Both this property and getInstance return the singleton itself, which gives Java callers an
     * accessor.
     */
    @get:JvmName("instance") val instance get() = this
    fun getInstance() = this

    fun scheduleToMainThreadWithValidActivity(
        activity: Activity,
        scheduledUIJob: () -> Unit,
        onScheduleFailure: (Failure) -> Unit,
    ) {
        CoroutineScopeHandler.schedule(ScheduleType.MAIN) {
            // The check is handed to ValidActivityJobRunner inside the main-thread task, so it
            // runs when the task executes rather than when it is scheduled.
            ValidActivityJobRunner.run(activity, onScheduleFailure, scheduledUIJob)
        }
    }

    fun wrapOnIOThread(operation: (() -> Unit)?) {
        CoroutineScopeHandler.schedule(ScheduleType.IO) {
            // A null operation still schedules a task, which then does nothing.
            operation?.invoke()
        }
    }

    fun runOnMainThread(operation: (() -> Unit)?) {
        CoroutineScopeHandler.schedule(ScheduleType.MAIN) {
            operation?.invoke()
        }
    }
}
