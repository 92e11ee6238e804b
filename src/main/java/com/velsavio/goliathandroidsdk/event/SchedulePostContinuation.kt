package com.velsavio.goliathandroidsdk.event

import kotlinx.coroutines.CoroutineScope

internal class SchedulePostContinuation(private val queue: Queue) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Newly queued events go out with the next debounced post.
        queue.trySchedulePost()
    }
}
