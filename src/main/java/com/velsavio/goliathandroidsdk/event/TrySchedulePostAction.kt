/*
 * Schedules queue processing 5000 ms later, but only when there is no post job or the previous one
 * has completed.
 */
package com.velsavio.goliathandroidsdk.event

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TrySchedulePostAction(
    private val queue: Queue
) {
    fun run() {
        val currentPostJob = queue.postJob
        if (currentPostJob == null || currentPostJob.isCompleted) {
            queue.postJob = queue.scope.launch {
                delay(5000L)
                // This is launched in queue.scope rather than as a child of postJob, so postJob
                // completes right after the delay even while processing is still running.
                queue.scope.launch { ProcessQueueAction(queue).run() }
            }
        }
    }
}
