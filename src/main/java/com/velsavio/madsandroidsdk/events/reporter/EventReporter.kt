/*
 * Declares the contract for reporters that receive BaseEvent values, the single reporter kind, and
 * a logging shortcut into MediationUtils.log.
 */
package com.velsavio.madsandroidsdk.events.reporter

import com.velsavio.madsandroidsdk.events.BaseEvent
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

interface EventReporter {
    fun report(baseEvent: BaseEvent)
}

enum class ReporterType { DataDogEvent }

internal fun logEvent(logLevel: LogLevel, message: String) = MediationUtils.log(logLevel, message)
