/*
 * Wraps one MatchEventReporter; as a data class it gains equality, copy and component functions
 * over it.
 */
package com.velsavio.goliathandroidsdk.businesslayer

import reporting.MatchEventReporter

data class MatchDelegate(
    val reportMatchEvent: MatchEventReporter
)
