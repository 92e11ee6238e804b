/*
 * Serializable payload that pairs one global metadata block with a list of age-gating events.
 */
package com.velsavio.baconandroidsdk.internal.datadog

import kotlinx.serialization.Serializable

@Serializable
internal data class AgeGatingDatadogModel(
    val global: EventMetadata,
    val events: List<AgeGatingDatadogEvent>
)
