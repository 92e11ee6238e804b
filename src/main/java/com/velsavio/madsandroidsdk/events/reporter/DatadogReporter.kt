/*
 * Sends a Datadog event as JSON to the client metrics endpoint. It takes the event's payload()
 * string, logs it at debug level, builds a request with a JSON content-type header and the payload
 * as body, and hands it to HttpHandler. The handler and URI are built on first use and reused for
 * later reports.
 */
package com.velsavio.madsandroidsdk.events.reporter

import com.velsavio.madsandroidsdk.events.BaseEvent
import com.velsavio.madsandroidsdk.events.models.DatadogEventName
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import java.net.URI

internal class DatadogReporter : EventReporter {
    /**
     * The handler is created lazily on the first non-empty report and then shared by all later
     * reports from this instance.
     */
    private val httpHandler by lazy { createHttpHandler() }
    /**
     * The URI is resolved through MediationUtils.backendUri only once, the first time a request is
     * built.
     */
    private val metricsUri by lazy { metricsUri() }

    private fun createHttpHandler(): HttpHandler {
        return HttpHandler()
    }

    private fun metricsUri(): URI {
        return MediationUtils.backendUri("https://metrics.example/client_metrics")
    }

    override fun report(baseEvent: BaseEvent) {
        val json: String = baseEvent.payload()
        // An empty payload is skipped entirely, with no log and no request.
        if (json.isNotEmpty()) {
            logEvent(LogLevel.DEBUG, "MAds SDK - DatadogEvent - " + (baseEvent.eventName as DatadogEventName).value + " - Payload: " + json)
            val request = HttpRequest.Builder().addJsonContentTypeHeader().setUri(metricsUri).setBody(json).build()
            httpHandler.makeRequest(request)
        }
    }
}
