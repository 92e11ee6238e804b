/*
 * Runs a stored callback on a shared IO coroutine scope and reruns it after failures with growing
 * delays. Callers set callback, call start(), then call retryNow() after each failure; after three
 * retries the callback is dropped.
 */
package com.velsavio.baconandroidsdk.internal.post

import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.oneringandroid.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ExponentialBackoff {

    companion object {
        /**
         * Shared by every instance and not cancelled here, so pending retries keep running.
         */
        private val scope = CoroutineScope(Dispatchers.IO)
    }

    var callback: (() -> Unit)? = null

    private var attempts: Int = 0

    val maxAttempts: Int = 3

    private fun scheduleRetry() {
        if (canRetry()) {
            // Incremented before the delay is computed, so the first retry passes 1 and the third
            // leaves canRetry false.
            attempts++
            val delay = Utils.calculateExponentialBackoffDelay(attempts)
            LogUtils.info(this, "🚦 Exponential backoff is retrying failed request. Attempt count $attempts.")
            start(delayStart = delay)
        } else {
            LogUtils.error(this, "❌ Exponential backoff reached the limit of $maxAttempts requests for this session.")
            callback = null
        }
    }

    fun retryNow() {
        scheduleRetry()
    }

    fun clearCallback() {
        callback = null
    }

    fun canRetry(): Boolean {
        return attempts < maxAttempts
    }

    fun start(delayStart: Long = 0) {
        scope.launch {
            if (delayStart > 0) {
                delay(delayStart)
            }
            // Read only when the coroutine runs, so a callback cleared during the delay is
            // skipped.
            callback?.invoke()
        }
    }
}
