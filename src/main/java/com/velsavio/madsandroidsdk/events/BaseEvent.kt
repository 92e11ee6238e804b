/*
 * Models one metric event and turns it into the JSON body for the metrics endpoint. BaseEvent
 * keeps its inputs in an EventProperties map keyed by EventProperty, and payload() reads them
 * back. It adds bundle, client version and SDK version tags, then wraps the metric in a
 * DatadogPayload with the app id, platform and app key.
 */
package com.velsavio.madsandroidsdk.events

import com.velsavio.madsandroidsdk.events.models.DatadogEventName
import com.velsavio.madsandroidsdk.events.models.DatadogGlobal
import com.velsavio.madsandroidsdk.events.models.DatadogInstance
import com.velsavio.madsandroidsdk.events.models.DatadogMetric
import com.velsavio.madsandroidsdk.events.models.DatadogMetricType
import com.velsavio.madsandroidsdk.events.models.DatadogPayload
import com.velsavio.madsandroidsdk.events.models.DatadogTag
import com.velsavio.madsandroidsdk.events.models.DatadogTagName
import com.velsavio.madsandroidsdk.events.reporter.DatadogEventRouter
import com.velsavio.madsandroidsdk.utils.MediationUtils
import kotlinx.serialization.json.Json

enum class EventProperty { SampleRate, MetricType, Value, Tags }

class EventProperties(val values: Map<EventProperty, Any?>)

/** One metric of the SDK, sent to the metrics endpoint with the app's tags. */
class BaseEvent(
    val eventName: DatadogEventName,
    type: DatadogMetricType,
    value: Double,
    tags: List<DatadogTag>,
    sampleRate: Int
) {
    val properties = EventProperties(
        mapOf(EventProperty.SampleRate to sampleRate, EventProperty.MetricType to type, EventProperty.Value to value, EventProperty.Tags to tags)
    )

    /**
     * The casts hold because the constructor is the only place that fills properties, always with
     * these types under these keys.
     */
    @Suppress("UNCHECKED_CAST")
    fun payload(): String {
        val values = properties.values
        // App tags come first, then the event's own, so an event with one AdFormat tag ends up
        // with four tags.
        val tags = listOf(
            DatadogTag(DatadogTagName.BundleId, MediationUtils.bundleId),
            DatadogTag(DatadogTagName.ClientVersion, MediationUtils.appVersion),
            DatadogTag(DatadogTagName.SdkVersion, MediationUtils.SDKVersion),
        ) + (values[EventProperty.Tags] as List<DatadogTag>)
        val metric = DatadogMetric(
            name = eventName.value,
            type = values[EventProperty.MetricType] as DatadogMetricType,
            instances = listOf(DatadogInstance(tags, values[EventProperty.Value] as Double))
        )
        // A missing app key is sent as an empty string.
        val global = DatadogGlobal(service = MediationUtils.appId, platform = MediationUtils.platform, appKey = DatadogEventRouter.appKey ?: "")
        return Json.encodeToString(DatadogPayload.serializer(), DatadogPayload(global, listOf(metric)))
    }
}
