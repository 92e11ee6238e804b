/*
 * Pairs session timing values and an initialized flag, which start at zero and false, with the
 * session and handler delegates.
 */
package com.velsavio.goliathandroidsdk.businesslayer

/**
 * Holds the mutable session tracking state.
 */
internal class SessionContext(
    val sessionDelegate: SessionDelegate,
    val handlerDelegate: HandlerDelegate
) {
    var sessionStartMillis: Long = 0L
    var lastPingMillis: Long = 0L
    var isInitialized: Boolean = false
}
