package com.velsavio.baconandroidsdk.internal.datadog

import kotlinx.serialization.Serializable

/**
 * One counted point of a metric event: its tags and the count to add.
 */
@Serializable
internal data class MetricPoint(
    val tags: List<AgeGatingDatadogTag>,
    val value: Int
)
