package com.velsavio.goliathandroidsdk.event

import kotlinx.serialization.Serializable

/**
 * Events with equal keys go out in one bulk. userId is a var so that bulks queued under the
 * pending placeholder can take the user's id.
 */
@Serializable
internal data class BulkKey(
    val apiKey: String,
    val apiSecret: String,
    val sessionId: String,
    var userId: String,
)
