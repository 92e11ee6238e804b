package com.velsavio.oneringandroid.network

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger

/**
 * The level of the network log that HttpHandler writes (requests, statuses, failures).
 */
object NetworkLoggerConfig {
    internal val logger = Logger().apply { defaultTag = "OneRingNetwork" }

    fun setLogLevel(logLevel: LogLevel) {
        logger.logLevel = logLevel
    }
}
