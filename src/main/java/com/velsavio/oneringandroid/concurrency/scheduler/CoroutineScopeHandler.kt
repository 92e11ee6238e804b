package com.velsavio.oneringandroid.concurrency.scheduler

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs jobs on the main thread (posted to the main looper) or on the shared IO scope. A job that
 * fails on IO does not cancel the others.
 */
object CoroutineScopeHandler {
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun schedule(type: ScheduleType, block: () -> Unit) {
        when (type) {
            ScheduleType.MAIN -> Handler(Looper.getMainLooper()).post { block() }
            ScheduleType.IO -> ioScope.launch { block() }
        }
    }
}
