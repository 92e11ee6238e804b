/*
 * Holds the one shared Logger that every SDK log call writes through, tagged "BaconSDK" and kept
 * at NONE until enableDebugLogs(true) raises it to DEBUG.
 */
package com.velsavio.baconandroidsdk.internal.log

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger

internal object BaconLogger {

    private const val DEFAULT_TAG = "BaconSDK"
    private val ENABLED_LEVEL = LogLevel.DEBUG
    private val DISABLED_LEVEL = LogLevel.NONE

    val logger: Logger = Logger().apply {
        defaultTag = DEFAULT_TAG
        logLevel = DISABLED_LEVEL
    }

    fun enableDebugLogs(debugLogs: Boolean) {
        logger.logLevel = if (debugLogs) ENABLED_LEVEL else DISABLED_LEVEL
    }

    /**
     * These resolve to the Any extensions in LogUtils.kt, so the class name logged is the
     * sender's, not BaconLogger's.
     */
    fun info(sender: Any, message: String) = sender.info(message)
    fun verbose(sender: Any, message: String) = sender.verbose(message)
    fun warn(sender: Any, message: String) = sender.warn(message)
}
