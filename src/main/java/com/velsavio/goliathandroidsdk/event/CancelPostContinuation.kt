/*
 * Cancels the queue's scheduled post job when one exists and clears the field, running as a
 * suspend block.
 */
package com.velsavio.goliathandroidsdk.event

import kotlinx.coroutines.CoroutineScope

internal class CancelPostContinuation(private val queue: Queue) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        queue.scheduledPost?.let {
            it.cancel()
            queue.scheduledPost = null
        }
    }
}
