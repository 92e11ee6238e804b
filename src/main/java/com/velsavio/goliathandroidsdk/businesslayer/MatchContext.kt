/*
 * Holds mutable match state, which starts empty, zero or false, alongside the delegates used for
 * reporting and handler calls.
 */
package com.velsavio.goliathandroidsdk.businesslayer

internal class MatchContext(
    val matchDelegate: MatchDelegate,
    val handlerDelegate: HandlerDelegate
) {
    var currentMatchId: String = ""
    var matchStartMillis: Long = 0L
    var lastUpdateMillis: Long = 0L
    var isMatchActive: Boolean = false
}
