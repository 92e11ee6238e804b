package com.velsavio.goliathandroidsdk

import com.velsavio.goliathandroidsdk.logger.Logger
import java.util.UUID

/**
 * The SDK's shared state: its logger, the current user and session, and the telemetry endpoint.
 */
object Goliath {
    val logger: Logger = LoggerFactory()

    /** The current user's id; blank until the game sets it. */
    var userId: String = ""

    /**
     * Where event bulks are posted. Null keeps the company host named by the api key; a run on
     * this machine points it at the local backend.
     */
    var telemetryUrl: String? = null

    private var sessionId: String = ""

    /** A session ends after this long in the background. */
    private const val BACKGROUND_SESSION_TIME_LIMIT_MILLIS = 30L * 60 * 1000

    fun setSessionId(newSessionId: String) {
        sessionId = newSessionId
    }

    fun getSessionId(): String = sessionId

    fun generateUniqueIdentifier(): String = UUID.randomUUID().toString()

    fun getBackgroundSessionTimeLimitMillis(): Long = BACKGROUND_SESSION_TIME_LIMIT_MILLIS
}
