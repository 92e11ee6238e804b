package com.velsavio.goliathandroidsdk.event.response

import kotlinx.coroutines.Job

/**
 * A sent bulk's wait for its reply: the timeout, the callbacks the timeout job fires, and whether a
 * reply was received or the wait timed out.
 */
internal class PendingResponse(val timeout: Long) {
    var onResponse: ((ErrorResponse) -> Unit)? = null
    var onError: ((String, Int) -> Unit)? = null
    var timeoutJob: Job? = null
    var received: Boolean = false
    var timedOut: Boolean = false
}
