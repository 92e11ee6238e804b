/*
 * Schedules a queue flush 5000 ms later unless a scheduled post is still pending.
 */
package com.velsavio.goliathandroidsdk.event

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun Queue.trySchedulePost() {
        if (scheduledPost == null || scheduledPost?.isCompleted == true) {
            scheduledPost = scope.launch {
                delay(5000)

                // Launched on scope rather than as a child, so scheduledPost completes as soon as
                // the delay ends.
                scope.launch {
                    this@trySchedulePost.flushQueueCoroutine()
                }
            }
        }
    }
