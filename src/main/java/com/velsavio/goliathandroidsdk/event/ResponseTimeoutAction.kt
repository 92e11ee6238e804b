/*
 * Waits out a pending response's timeout. If by then the response has neither completed nor been
 * cancelled, it reports a timeout error through both callbacks and marks the response completed.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.event.response.ErrorResponse
import com.velsavio.goliathandroidsdk.event.response.PendingResponse
import kotlinx.coroutines.delay

internal class ResponseTimeoutAction(
    private val response: PendingResponse
) {
    suspend fun run() {
        delay(response.timeoutMillis)
        if (!response.completed && !response.cancelled) {
            response.onResponse?.invoke(ErrorResponse(ErrorResponse.Reason.TransmitWithResponseTimeout))
            // onError receives an empty message along with the timeout reason's status code.
            response.onError?.invoke("", ErrorResponse.Reason.TransmitWithResponseTimeout.statusCode)
            response.completed = true
            response.timeoutJob = null
        }
    }
}
