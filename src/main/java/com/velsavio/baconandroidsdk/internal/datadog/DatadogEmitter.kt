/*
 * Turns one age-gating data record into a JSON counter payload and sends it by POST. emit calls
 * buildPayload to build the model, encodes it with JsonCodec, and sends it through the single
 * HttpHandler that each emitter keeps. The response then goes to handleResponse in a callback.
 * buildPayload gives every event the same tag list. It always yields the flag-received counter and
 * adds an under-13 counter only when the record is flagged under 13.
 */
package com.velsavio.baconandroidsdk.internal.datadog

import com.velsavio.baconandroidsdk.internal.json.JsonCodec
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpHeader
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse
import com.velsavio.oneringandroid.network.URIBuilder

/**
 * Posts age-gating counters to the client_metrics path; the outcome is only reported through logs
 * in the response callback. A non-null endpointSetting replaces the default metrics host.
 */
internal class DatadogEmitter(private val endpointSetting: String? = null) {
    private val httpHandler = HttpHandler()

    fun emit(data: AgeGatingDatadogMetricData) {
        val model = buildPayload(data)

        val header = HttpHeader()
        header.addJsonAccept()
        header.addJsonContentType()

        // The encoded string is kept so that handleResponse can log the exact payload if the
        // server rejects it.
        val payload = JsonCodec.encodeToString(AgeGatingDatadogModel.serializer(), model)

        val request = HttpRequest.Builder()
            .setRequestMethod(HttpHandler.HttpRequestMethod.POST)
            .setHttpHeader(header)
            .setUri(URIBuilder().apply {
                // A non-null endpointSetting takes precedence; otherwise the default host in the
                // companion is used.
                setEndpoint(endpointSetting ?: endpoint)
                addPathSegment(DatadogConstants.clientMetrics)
            }.tryBuild())
            .setBody(payload)
            .build()

        // The callback captures both the payload and the data, so a failure log can show what was
        // sent.
        httpHandler.makeRequest(request) { response ->
            handleResponse(payload, data, response)
        }
    }

    private fun toEventName(rawEventName: String): String {
        // For example, age_store_under13 becomes bacon.age_store_under13.
        return "${DatadogConstants.bacon}.${rawEventName}"
    }

    internal fun buildPayload(data: AgeGatingDatadogMetricData): AgeGatingDatadogModel {
        val baseTags = listOf(
            AgeGatingDatadogTag(DatadogTagKey.BUNDLE_ID.value, data.appId),
            AgeGatingDatadogTag(DatadogTagKey.CLIENT_VERSION.value, data.appVersion),
            AgeGatingDatadogTag(DatadogTagKey.BACON_SDK_VERSION.value, data.sdkVersion),
            AgeGatingDatadogTag(DatadogTagKey.REGION.value, data.region),
            AgeGatingDatadogTag(DatadogTagKey.AGE_SOURCE.value, data.ageSource),
            AgeGatingDatadogTag(DatadogTagKey.AGE_STATUS.value, data.ageStatus),
            AgeGatingDatadogTag(DatadogTagKey.ANDROID_OS_VERSION.value, data.androidOsVersion),
            AgeGatingDatadogTag(DatadogTagKey.ANDROID_API_LEVEL.value, data.androidApiLevel),
            AgeGatingDatadogTag(DatadogTagKey.GRADLE_VERSION.value, data.gradleVersion),
            AgeGatingDatadogTag(DatadogTagKey.AGP_VERSION.value, data.agpVersion),
            AgeGatingDatadogTag(DatadogTagKey.UNDER13.value, if (data.isUnder13) "true" else "false")
        )
        // The reason tag is appended last and only when reason is non-null, so the list holds 11
        // tags without a reason and 12 with one.
        val tags = baseTags + (data.reason?.let { listOf(
            AgeGatingDatadogTag(DatadogTagKey.REASON.value, it)
        )} ?: emptyList())

        // The list is mutable so that the under-13 counter can be added below; each point reports
        // a count of 1.
        val events = mutableListOf(
            AgeGatingDatadogEvent(
                instances = listOf(MetricPoint(tags, 1)),
                type = DatadogConstants.counter,
                name = toEventName(DatadogConstants.ageStoreFlagReceived)
            )
        )

        // When isUnder13 is true, the payload carries two counters with identical tags, each
        // counting 1; otherwise it carries only the flag-received counter.
        if (data.isUnder13) {
            events.add(
                AgeGatingDatadogEvent(
                instances = listOf(MetricPoint(tags, 1)),
                type = DatadogConstants.counter,
                name = toEventName(DatadogConstants.ageStoreUnder13)
            )
            )
        }

        // version is left null here. service reuses appId, which is the same value as the bundle
        // id tag.
        return AgeGatingDatadogModel(
            global = EventMetadata(
                env = data.environment,
                version = null,
                platform = data.platform,
                sdkVersion = data.sdkVersion,
                service = data.appId
            ),
            events = events
        )
    }

    private fun handleResponse(payload: String, data: AgeGatingDatadogMetricData, response: HttpResponse) {
        val statusCode = response.getResponseCode()
        val body = response.getContent()

        // Status summaries are built for each outcome but not stored anywhere.
        if (response.getException() != null) {
            // A transport exception is handled first and returns early, so no status code is
            // checked in that case.
            LogUtils.error(this, "Datadog emit failed: ${response.getException()?.message}")
            val errorMessage = response.getException()?.message ?: "request failed"
            "error: $errorMessage"
            return
        }

        // Only codes 200 to 299 count as success. A null code falls to the error branch, where it
        // is reported as -1; a 404, for example, logs the body and the full payload.
        if (statusCode != null && statusCode in 200..299) {
            LogUtils.info(this, "Datadog emit success")
            "sent: source=${data.ageSource}, status=${data.ageStatus}, reason=${data.reason ?: "none"}, " +
                "under13=${data.isUnder13}, android=${data.androidOsVersion} (api ${data.androidApiLevel}), " +
                "gradle=${data.gradleVersion}, agp=${data.agpVersion}"
        } else {
            // A null body is logged as <empty>.
            val responseBody = body ?: "<empty>"
            LogUtils.error(
                this,
                "Datadog emit failed with status code: $statusCode, body: $responseBody, payload: $payload"
            )
            "error: http ${statusCode ?: -1}"
        }
    }

    companion object {
        /** The application meta-data key that points the metrics at another host. */
        const val ENDPOINT_SETTING = "com.velsavio.metrics.endpoint"
        /**
         * This host is used whenever no endpointSetting was passed to the constructor.
         */
        private const val endpoint = "https://metrics.example"
        private const val devEndpoint = "https://metrics-dev.example"
    }

}
