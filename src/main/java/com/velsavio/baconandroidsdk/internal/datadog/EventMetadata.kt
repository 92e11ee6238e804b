package com.velsavio.baconandroidsdk.internal.datadog

import kotlinx.serialization.Serializable

/**
 * The "global" part of a metrics payload: where the events come from. Serialized with these
 * property names; a null version is sent as null.
 */
@Serializable
internal data class EventMetadata(
    val env: String,
    val version: String?,
    val platform: String,
    val sdkVersion: String,
    val service: String
)
