package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.event.response.PendingResponse
import com.velsavio.goliathandroidsdk.http.NetworkModule
import kotlinx.coroutines.launch

/** How long a sent bulk waits for its reply before it counts as timed out. */
internal const val RESPONSE_TIMEOUT_MILLIS = 30_000L

/** Cancels the scheduled post and sends every queued bulk now. */
internal fun Queue.flushQueue() {
    scope.launch {
        CancelPostContinuation(this@flushQueue)(this)
        flushQueueCoroutine()
    }
}

/**
 * Sends every queued bulk, each with its own pending response; a reply or the timeout goes to the
 * bulk's FailureHandler.
 */
internal suspend fun Queue.flushQueueCoroutine() {
    val bulks = queueData.queuedBulks.values.toList()
    queueData.queuedBulks.clear()
    for (bulk in bulks) {
        val response = PendingResponse(RESPONSE_TIMEOUT_MILLIS)
        val failureHandler = FailureHandler(this, bulk, response)
        response.onResponse = { error -> failureHandler(NetworkModule.InternalServerResponse(error = error.reason)) }
        response.timeoutJob = scope.launch { startTimeoutJob(response) }
        sendBulk(bulk, response)
    }
}
