/*
 * Turns a raw HTTP response into an internal result with an error reason, then records the status
 * code to Datadog and logs the outcome. The callback is optional, and tracking and logging happen
 * whether or not it is set.
 */
package com.velsavio.goliathandroidsdk.http

import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.datadog.DatadogAttributes
import com.velsavio.goliathandroidsdk.datadog.DatadogTracker
import com.velsavio.goliathandroidsdk.event.response.ErrorResponse
import com.velsavio.goliathandroidsdk.logger.LogLevel
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection

internal class ServerResponseHandler(
        private val network: NetworkModule,
        private val callback: ((NetworkModule.InternalServerResponse) -> Unit)?,
        private val requestBody: String,
) : (HttpRequester.HttpResponse) -> Unit {
    override fun invoke(response: HttpRequester.HttpResponse) {
        callback?.let {
            // Checks run in this order. 400 gives InvalidSchema. A null status, meaning no
            // response arrived, gives ConnectionTimedOut. 2xx needs a parseable JSON body. 5xx
            // gives ServerError. Anything else, such as 404 or 302, gives UnknownError.
            val error = when {
                response.statusCode == HttpURLConnection.HTTP_BAD_REQUEST -> ErrorResponse.Reason.InvalidSchema

                response.statusCode == null -> ErrorResponse.Reason.ConnectionTimedOut
                response.statusCode in 200..299 -> {
                    // Only parseability is checked. An empty 204 body fails to parse, so it
                    // becomes InvalidResponse.
                    val json = runCatching { Json.parseToJsonElement(response.content) }.getOrNull()
                    if (json == null) {
                        DatadogTracker.track("invalid_event_response", listOf(DatadogAttributes.DatadogAttribute("reason", "invalid_json")))
                        Goliath.logger.log(LogLevel.ERROR, "Could not parse Server Response: Invalid JSON.")
                        ErrorResponse.Reason.InvalidResponse
                    } else {
                        null
                    }
                }

                response.statusCode in 500..599 -> ErrorResponse.Reason.ServerError
                else -> ErrorResponse.Reason.UnknownError
            }

            // The body text is passed on even when an error reason was chosen.
            it(
                NetworkModule.InternalServerResponse(
                    error = error,
                    content = response.content,
                    requestBody = requestBody,
                ),
            )
        }
        response.statusCode?.let {
            DatadogTracker.track("evt_http_req_status", listOf(DatadogAttributes.DatadogAttribute("status_code", it.toString())))
        }
        response.statusCode?.let {
            // Integer division maps 200 through 299 to 2, so this matches the success range above.
            if (it / 100 == 2) {
                Goliath.logger.log(LogLevel.INFO, "Event sent successfully: ${response.content}")
            } else {
                Goliath.logger.log(LogLevel.ERROR, "Event sent with error: ${response.content}")
            }
        }
    }
}
