/*
 * Names, metric types, tag names and the serializable payload shape: a DatadogPayload holds one
 * DatadogGlobal and a list of DatadogMetric, each holding DatadogInstance values with their tags.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

enum class DatadogEventName(val value: String) {
    ImpressionRegisteredLost("mads.impression_registered_lost"),
    BannerDownscale("mads.banner_downscale")
}

/**
 * Written through DatadogMetricSerializer. Note that Histogram's value is "sample", not
 * "histogram".
 */
@Serializable(with = DatadogMetricSerializer::class)
enum class DatadogMetricType(val value: String) {
    Counter("counter"),
    Histogram("sample")
}

@Serializable
enum class DatadogTagName {
    /**
     * The SerialName is the tag key written into the payload; for example, AdFormat becomes
     * ad_format.
     */
    @SerialName("bundle_id") BundleId,
    @SerialName("client_version") ClientVersion,
    @SerialName("mads_sdk_version") SdkVersion,
    @SerialName("ad_format") AdFormat,
    @SerialName("mediation") Mediation
}

@Serializable
data class DatadogInstance(val tags: List<DatadogTag>, val value: Double)

@Serializable
data class DatadogMetric(val instances: List<DatadogInstance>, val type: DatadogMetricType, val name: String)

@Serializable
data class DatadogGlobal(val service: String, val platform: String, @SerialName("app_key") val appKey: String)

@Serializable
data class DatadogPayload(val global: DatadogGlobal, val events: List<DatadogMetric>)
