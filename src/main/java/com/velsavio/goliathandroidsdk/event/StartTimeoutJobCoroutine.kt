/*
 * Waits for a pending response's timeout and, if no response has arrived, reports a timeout error
 * through both callbacks.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.event.response.ErrorResponse
import com.velsavio.goliathandroidsdk.event.response.PendingResponse

internal suspend fun startTimeoutJob(p: PendingResponse) {
        kotlinx.coroutines.delay(p.timeout)

        if (!p.timedOut) {
            if (!p.received) {
                p.onResponse?.invoke(ErrorResponse(ErrorResponse.Reason.TransmitWithResponseTimeout))
                p.onError?.invoke("", ErrorResponse.Reason.TransmitWithResponseTimeout.statusCode)
                // Once timedOut is set, any later pass through the check above skips reporting.
                p.timedOut = true
                p.timeoutJob = null
            }
        }
    }
