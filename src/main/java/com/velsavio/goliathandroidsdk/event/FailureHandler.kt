package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.event.response.PendingResponse
import com.velsavio.goliathandroidsdk.http.NetworkModule
import com.velsavio.goliathandroidsdk.logger.LogLevel
import kotlinx.coroutines.launch

/**
 * Settles a sent bulk once, on its reply or its timeout: the bulk leaves the pending ones; a
 * retriable failure queues its events again for the next post, any other failure keeps the bulk
 * among the failed ones.
 */
internal class FailureHandler(
    private val queue: Queue,
    private val bulk: Bulk,
    private val response: PendingResponse,
) : (NetworkModule.InternalServerResponse) -> Unit {
    override fun invoke(result: NetworkModule.InternalServerResponse) {
        // Replies arrive on the http client's threads; the queue is changed on its own scope.
        queue.scope.launch { settle(result) }
    }

    private fun settle(result: NetworkModule.InternalServerResponse) {
        if (response.received) {
            return
        }
        response.received = true
        response.timeoutJob?.cancel()
        response.timeoutJob = null
        queue.queueData.pendingBulks.remove(bulk.pendingKey)

        val reason = result.error ?: return
        if (queue.isRetriable(reason)) {
            queue.queueData.queuedBulks.getOrPut(bulk.key) { Bulk(bulk.key) }.events.addAll(bulk.events)
            queue.scheduleNextBulk()
        } else {
            queue.queueData.failedBulks.add(bulk)
        }
        Goliath.logger.log(LogLevel.ERROR, "Event bulk failed: $reason")
    }
}
