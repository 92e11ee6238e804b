/*
 * Serializable metric event that pairs a name and type with its metric points.
 */
package com.velsavio.baconandroidsdk.internal.datadog

import kotlinx.serialization.Serializable

@Serializable
internal data class AgeGatingDatadogEvent(
    val instances: List<MetricPoint>,
    val type: String,
    val name: String
)
