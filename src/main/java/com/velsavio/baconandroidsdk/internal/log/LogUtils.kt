/*
 * Routes SDK log calls to BaconLogger's shared Logger in two ways. Enum-based calls format a
 * LogMessage with its completions and log the result at a chosen level. Sender-based calls pass
 * free text plus the sender's class name to the logger library's level functions. The LogUtils
 * object offers both forms under one name, and its enableDebugLogs passes straight through to
 * BaconLogger.
 */
package com.velsavio.baconandroidsdk.internal.log

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.base.debug as loggerDebug
import com.velsavio.oneringandroid.logger.base.error as loggerError
import com.velsavio.oneringandroid.logger.base.info as loggerInfo
import com.velsavio.oneringandroid.logger.base.verbose as loggerVerbose
import com.velsavio.oneringandroid.logger.base.warn as loggerWarn

/**
 * Spreading completions with * passes each one as its own format argument; without it, the whole
 * array would fill the first %s. A null completion prints as "null".
 */
private fun logMessage(level: LogLevel, property: LogMessage, completions: Array<out Any?>) {
    BaconLogger.logger.log(level, property.message.format(*completions))
}

internal fun info(property: LogMessage, vararg completions: Any?) {
    logMessage(LogLevel.INFO, property, completions)
}

internal fun verbose(property: LogMessage, vararg completions: Any?) {
    logMessage(LogLevel.VERBOSE, property, completions)
}

internal fun warn(property: LogMessage, vararg completions: Any?) {
    logMessage(LogLevel.WARN, property, completions)
}

/**
 * Completions here must be Strings, unlike the Any? the other levels accept.
 */
internal fun error(property: LogMessage, vararg completions: String) {
    logMessage(LogLevel.ERROR, property, completions)
}

internal fun debug(property: LogMessage, vararg completions: Any?) {
    logMessage(LogLevel.DEBUG, property, completions)
}

/**
 * The default className is taken on each call from the receiver's runtime class. An anonymous
 * object has no simple name, so an empty string is passed.
 */
internal fun Any.warn(str: String, className: String = this::class.simpleName ?: "") {
    loggerWarn(BaconLogger.logger, str, className)
}

internal fun Any.error(str: String, className: String = this::class.simpleName ?: "") {
    loggerError(BaconLogger.logger, str, className)
}

internal fun Any.info(str: String, className: String = this::class.simpleName ?: "") {
    loggerInfo(BaconLogger.logger, str, className)
}

internal fun Any.verbose(str: String, className: String = this::class.simpleName ?: "") {
    loggerVerbose(BaconLogger.logger, str, className)
}

internal fun Any.debug(str: String, className: String = this::class.simpleName ?: "") {
    loggerDebug(BaconLogger.logger, str, className)
}

/**
 * The logging calls as the SDK's classes make them: a sender and a text, or a [LogMessage] and its
 * completions. log() writes at INFO.
 */
internal object LogUtils {
    /**
     * Each forwards to the extension with the sender as receiver, so the class name logged is the
     * sender's, not LogUtils'.
     */
    fun info(sender: Any, message: String) = sender.info(message)
    fun warn(sender: Any, message: String) = sender.warn(message)
    fun error(sender: Any, message: String) = sender.error(message)
    fun verbose(sender: Any, message: String) = sender.verbose(message)
    fun debug(sender: Any, message: String) = sender.debug(message)

    fun info(property: LogMessage, vararg completions: Any?) = logMessage(LogLevel.INFO, property, completions)
    fun warn(property: LogMessage, vararg completions: Any?) = logMessage(LogLevel.WARN, property, completions)
    fun debug(property: LogMessage, vararg completions: Any?) = logMessage(LogLevel.DEBUG, property, completions)
    fun log(property: LogMessage, vararg completions: Any?) = logMessage(LogLevel.INFO, property, completions)

    fun enableDebugLogs(debugLogs: Boolean) = BaconLogger.enableDebugLogs(debugLogs)
}
