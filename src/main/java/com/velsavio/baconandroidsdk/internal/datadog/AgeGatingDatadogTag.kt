/*
 * Serializable name-value tag whose properties are written under the keys tagName and tagVal, not
 * their Kotlin names.
 */
package com.velsavio.baconandroidsdk.internal.datadog

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AgeGatingDatadogTag(
    @SerialName("tagName") val name: String,
    @SerialName("tagVal") val value: String
)
