/*
 * Serializes SDK API calls per setup endpoint. execute does one of four things with a call: queues
 * it behind its setup API, runs it directly on an IO thread, reports a setup failure, or drops it
 * when a non-concurrent endpoint is already running. Shared state lives in the ApiEndpoint flags
 * isRunning and isSuccessful plus per-endpoint active counts, all changed under one lock. Every
 * started call must be followed by finish or finishWithCallback, which releases it and starts the
 * next queued call. Actions are built inside the lock and invoked only after it is released.
 */
package com.velsavio.baconandroidsdk.internal.api

import com.velsavio.baconandroidsdk.internal.log.LogMessage
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import java.util.concurrent.ConcurrentLinkedQueue

internal object ApiStateMachine {
    @get:JvmName("instance") val instance get() = this
    fun getInstance() = this

    private val lock = Any()

    // One queue per setup API (endpoints without a setup API of their own)
    private val pendingCalls: Map<ApiEndpoint, ConcurrentLinkedQueue<QueuedCall>> =
        ApiEndpoint.entries
            .filter { endpoint -> endpoint.setupApi == null }
            .associateWith { ConcurrentLinkedQueue<QueuedCall>() }

    /**
     * Counts calls marked in progress per endpoint, so isRunning stays true until every
     * overlapping call has finished.
     */
    private val activeCounts = mutableMapOf<ApiEndpoint, Int>()

    /**
     * Returns null when apiType has no setup API or its setup last finished successfully;
     * otherwise maps the setup endpoint to its not-initialized failure type. The error log is
     * written only when the setup is not even running.
     */
    private fun createSetupFailure(apiType: ApiEndpoint): Failure? {
        val setup = apiType.setupApi ?: return null
        if (setup.isSuccessful) return null

        LogUtils.warn(LogMessage.STATE_MACHINE_INVALID_CALL_BEFORE_SETUP)

        val failure =
            Failure(
                when (setup) {
                    ApiEndpoint.CONSENT_SETUP -> Failure.FailureType.CONSENT_NOT_INITIALIZED
                    ApiEndpoint.AGE_ASSESSMENT_SETUP -> Failure.FailureType.AGE_ASSESSMENT_NOT_INITIALIZED
                    ApiEndpoint.FEATURE_RESTRICTIONS_SETUP ->
                        Failure.FailureType.FEATURE_RESTRICTIONS_NOT_INITIALIZED
                    ApiEndpoint.USER_DELETION_SETUP -> Failure.FailureType.USER_DELETION_NOT_INITIALIZED
                    else -> error("Not a setup API: $setup")
                },
            )
        if (!setup.isRunning) {
            LogUtils.error(
                this,
                "❌ Setup API \"$setup\" not called before invoking $apiType API. " +
                    "No listener is configured for failure callback. " +
                    "Failure code: ${failure.code}, message: ${failure.message}",
            )
        }
        return failure
    }

    /**
     * Marks apiType in progress outside execute, under the same lock, so a later finish balances
     * the count.
     */
    fun postExecute(apiType: ApiEndpoint) =
        synchronized(lock) {
            markInProgress(apiType)
        }

    // APIs that skip the queue while the related flow is running
    private fun isSetupSatisfied(apiType: ApiEndpoint): Boolean =
        when (apiType) {
            ApiEndpoint.SET_USER_ANSWER ->
                ApiEndpoint.REQUEST.isRunning || ApiEndpoint.MANAGE.isRunning
            ApiEndpoint.AGE_SET_USER_ANSWER -> ApiEndpoint.AGE_REQUEST.isRunning
            ApiEndpoint.CLOSE_EXTERNAL_ACCOUNT_DELETION_FORM ->
                ApiEndpoint.SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED.isRunning
            else -> false
        }

    /**
     * Starts the queue head only if it has not started yet and no endpoint belonging to this
     * setup, the setup itself included, is running. It returns the action to run after the lock is
     * released, or null. For example, a call queued behind a running CONSENT_SETUP waits until
     * finish(CONSENT_SETUP) clears isRunning.
     */
    private fun dispatchNext(setup: ApiEndpoint): (() -> Unit)? {
        val next = pendingCalls.getValue(setup).peek() ?: return null
        // A started head is still running; only finish removes it.
        if (next.started) return null

        val setupBlockedByRunningCall = ApiEndpoint.entries.any { endpoint ->
            (endpoint.setupApi ?: endpoint) == setup && endpoint.isRunning
        }
        if (setupBlockedByRunningCall) return null

        // Marked under the lock so a concurrent execute or finish cannot dispatch the same call
        // twice.
        next.started = true
        markInProgress(next.apiType)

        val setupFailure = createSetupFailure(next.apiType)
        return if (setupFailure == null) {
            { postQueuedCall(next) }
        } else {
            { postEntryFailure(next, setupFailure) }
        }
    }

    private fun markInProgress(apiType: ApiEndpoint) {
        activeCounts[apiType] = (activeCounts[apiType] ?: 0) + 1
        apiType.isRunning = true
        // Only endpoints without a setup API clear their success flag on a new run, so dependents
        // checked before it finishes see them as not set up.
        if (apiType.setupApi == null) {
            apiType.isSuccessful = false
        }
    }

    fun execute(
        apiType: ApiEndpoint,
        apiBlock: () -> Unit,
        onStateTransitionFailure: (Failure) -> Unit,
    ) {
        val action: (() -> Unit)? =
            synchronized(lock) {
                val setup = apiType.setupApi ?: apiType
                val queue = pendingCalls.getValue(setup)
                // Calls with no setup API queue unless isSetupSatisfied holds; dependents queue
                // only while their setup's queue is non-empty. For example, SET_USER_ANSWER while
                // REQUEST runs skips the queue.
                val shouldQueue =
                    !isSetupSatisfied(apiType) && (apiType.setupApi == null || queue.isNotEmpty())

                if (shouldQueue) {
                    queue.add(QueuedCall(apiType, apiBlock, onStateTransitionFailure))
                    dispatchNext(setup)
                } else {
                    val preFailure = createSetupFailure(apiType)
                    if (preFailure != null) {
                        {
                            postFailureHandler(onStateTransitionFailure, preFailure)
                        }
                    } else if (apiType.allowsConcurrentCalls || !apiType.isRunning) {
                        markInProgress(apiType)
                        val block: () -> Unit = { postBlock(apiBlock) }
                        block
                    } else {
                        // The call is dropped: neither apiBlock nor onStateTransitionFailure is
                        // ever invoked.
                        LogUtils.warn(
                            this@ApiStateMachine,
                            "Dropping concurrent API call on $apiType.",
                        )
                        null
                    }
                }
            }
        // Invoked outside synchronized so callbacks and thread posts never run while holding the
        // lock.
        action?.invoke()
    }

    private fun invokeFailureHandler(
        function: (Failure) -> Unit,
        preFailure: Failure,
    ) {
        function(preFailure)
    }

    private fun postFailureHandler(
        function: (Failure) -> Unit,
        preFailure: Failure,
    ) {
        ThreadHandler.runOnMainThread { invokeFailureHandler(function, preFailure) }
    }

    private fun postBlock(block: () -> Unit) {
        ThreadHandler.wrapOnIOThread(block)
    }

    private fun postQueuedCall(call: QueuedCall) {
        ThreadHandler.wrapOnIOThread(call.execute)
    }

    /**
     * Runs the failure callback on the calling thread, unlike postFailureHandler; the call stays
     * the started queue head until finish for its apiType.
     */
    private fun postEntryFailure(
        call: QueuedCall,
        preFailure: Failure,
    ) = call.onFailure(preFailure)

    fun finishWithCallback(
        apiType: ApiEndpoint,
        success: Boolean,
        callback: () -> Unit,
    ) {
        // finish runs in a finally, so state is released even if the callback throws.
        ThreadHandler.runOnMainThread { runAndFinish(callback, apiType, success) }
    }

    private fun runAndFinish(
        function: () -> Unit,
        apiType: ApiEndpoint,
        success: Boolean,
    ) {
        try {
            function()
        } finally {
            finish(apiType, success)
        }
    }

    fun finish(
        apiType: ApiEndpoint,
        success: Boolean,
    ) {
        val action: (() -> Unit)? =
            synchronized(lock) {
                // A missing count counts as one, and the stored count never drops below zero.
                // Example: two overlapping calls give 2; the first finish leaves 1 with isRunning
                // true, the second leaves 0.
                val activeCount = (activeCounts[apiType] ?: 1) - 1
                activeCounts[apiType] = activeCount.coerceAtLeast(0)
                apiType.isRunning = activeCount > 0
                apiType.isSuccessful = success

                val setup = apiType.setupApi ?: apiType
                val queue = pendingCalls.getValue(setup)
                // The head is removed only when it is this endpoint's started call; otherwise
                // dispatchNext below may start a waiting head.
                if (!apiType.isRunning) {
                    val activeHead = queue.peek()
                    if (activeHead?.started == true && activeHead.apiType == apiType) {
                        queue.poll()
                    }
                }
                dispatchNext(setup)
            }
        action?.invoke()
    }

    /**
     * Queued calls are discarded without callbacks; calls already running may later finish against
     * the cleared counts.
     */
    fun reset() {
        synchronized(lock) {
            pendingCalls.values.forEach { it.clear() }
            activeCounts.clear()
            ApiEndpoint.entries.forEach { endpoint ->
                endpoint.isSuccessful = false
                endpoint.isRunning = false
            }
        }
    }

    /**
     * Entry in a setup queue; once started, it blocks the queue until finish polls it.
     */
    class QueuedCall(
        val apiType: ApiEndpoint,
        val execute: () -> Unit,
        val onFailure: (Failure) -> Unit,
        var started: Boolean = false,
    )
}
