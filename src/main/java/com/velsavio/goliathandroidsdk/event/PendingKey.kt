package com.velsavio.goliathandroidsdk.event

import kotlinx.serialization.Serializable

/** Names a sent bulk while its reply is awaited. */
@Serializable
internal data class PendingKey(val id: String)
