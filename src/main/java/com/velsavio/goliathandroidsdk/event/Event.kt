package com.velsavio.goliathandroidsdk.event

import kotlinx.serialization.Serializable

/** One queued event: its name, its content as a JSON object text and when it happened. */
@Serializable
internal data class Event(
    val name: String,
    val content: String,
    val timestamp: Long = System.currentTimeMillis(),
)
