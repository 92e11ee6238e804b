/*
 * Each public helper fixes a LogLevel and forwards to the single private log function. The prefix
 * format therefore lives in one place, and level filtering is left to the Logger.
 */
package com.velsavio.oneringandroid.logger.base

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger

/**
 * Level helpers: each writes the message through the logger, prefixed with the calling class.
 */
fun verbose(logger: Logger, message: String, className: String) = log(logger, LogLevel.VERBOSE, message, className)

fun debug(logger: Logger, message: String, className: String) = log(logger, LogLevel.DEBUG, message, className)

fun info(logger: Logger, message: String, className: String) = log(logger, LogLevel.INFO, message, className)

fun warn(logger: Logger, message: String, className: String) = log(logger, LogLevel.WARN, message, className)

fun error(logger: Logger, message: String, className: String) = log(logger, LogLevel.ERROR, message, className)

private fun log(logger: Logger, level: LogLevel, message: String, className: String) {
    // An empty className leaves the message as it is; className "Ads" and message "ready" give
    // "[Ads] ready".
    logger.log(level, if (className.isEmpty()) message else "[$className] $message")
}
