/*
 * Turns an uncaught coroutine exception in a mediation manager's scope into an error log line and
 * a printed stack trace. While the manager is still initializing, the same text is also passed
 * back to it as an Unknown initialization failure; in any other state the exception is only
 * logged.
 */
package com.velsavio.madsandroidsdk.base.manager

import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class AMediationManagerCoroutineExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val manager: AMediationManager
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val name = manager.mediation.name
        val message = exception.message ?: "Unknown exception"
        // For example, mediation name X and message boom give "MAdsSDK - X - Coroutine Exception -
        // boom".
        val description = "MAdsSDK - $name - Coroutine Exception - $message"

        // If we were initializing, report the failure
        if (manager.managerState == AMediationManager.ManagerState.Initializing) {
            manager.mediationInitializationFailure(
                FailureReason.Unknown,
                description
            )
        }

        // Log the exception
        MediationUtils.log(LogLevel.ERROR, description)
        exception.printStackTrace()
    }
}
