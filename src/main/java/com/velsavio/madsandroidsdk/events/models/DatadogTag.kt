/*
 * Serializable tag pair whose serialized keys are tagName and tagVal, not the property names.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DatadogTag(
    @SerialName(value = "tagName")
    val name: DatadogTagName,
    @SerialName(value = "tagVal")
    val value: String
)
