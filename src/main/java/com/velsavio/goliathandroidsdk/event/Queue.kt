/*
 * Collects events into bulks grouped by BulkKey and sends each bulk as one signed JSON POST.
 * enqueue appends an event to its key's bulk on the queue's scope, then launches
 * SchedulePostContinuation to decide on a post. sendBulk records the bulk as pending, builds a
 * body grouping events by name under shared user and session parameters, signs it with the bulk's
 * secret and posts it. Any failure to build the body goes to FailureHandler with BrokenPayload.
 * The queued, pending and failed bulks live in queueData.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.coroutines.CoroutineDispatchers
import com.velsavio.goliathandroidsdk.event.response.ErrorResponse
import com.velsavio.goliathandroidsdk.event.response.PendingResponse
import com.velsavio.goliathandroidsdk.http.HttpRequester
import com.velsavio.goliathandroidsdk.http.NetworkModule
import com.velsavio.goliathandroidsdk.http.ServerResponseHandler
import com.velsavio.goliathandroidsdk.logger.LogLevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

internal class Queue(
    val dispatchers: CoroutineDispatchers
) {
    var bulkLimit: Int = 20
    /**
     * Job of the currently scheduled post; CancelPostContinuation cancels it and sets it back to
     * null.
     */
    var scheduledPost: Job? = null
    /**
     * Supplies both the signer for the checksum header and the requester that performs the POST.
     */
    private val httpClient = NetworkModule()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later enqueues still
     * run. Its coroutines run one at a time, so no two threads change queueData at once.
     */
    val scope = CoroutineScope(dispatchers.io().limitedParallelism(1) + SupervisorJob())
    /**
     * Decoding skips unknown keys, while isLenient false keeps strict JSON syntax.
     */
    val json = Json {
        isLenient = false
        ignoreUnknownKeys = true
        // the bulk maps have class keys
        allowStructuredMapKeys = true
    }

    var queueData: QueueData = QueueData()

    /**
     * The fixed SerialName keeps the serialized type name independent of the Kotlin class name.
     */
    @Serializable
    @SerialName("com.velsavio.goliathandroidsdk.event.Queue.QueueData")
    data class QueueData(
        val queuedBulks: MutableMap<BulkKey, Bulk> = mutableMapOf(),
        val pendingBulks: MutableMap<PendingKey, Bulk> = mutableMapOf(),
        val failedBulks: MutableSet<Bulk> = mutableSetOf()
    )

    /**
     * A null reason or either listed reason gives true; every other reason gives false, so
     * BrokenPayload is not retriable.
     */
    fun isRetriable(reason: ErrorResponse.Reason?) =
        reason == null ||
                reason == ErrorResponse.Reason.UserIdOutdated ||
                reason == ErrorResponse.Reason.TransmitWithResponseTimeout

    /**
     * Returns at once; the append and the scheduling happen later on the queue's scope.
     */
    fun enqueue(key: BulkKey, content: Event) {
        scope.launch {
            // The first event for a key creates its Bulk, and later events with that key join the
            // same bulk.
            queueData.queuedBulks.getOrPut(key) {
                Bulk(key)
            }.add(content)

            scheduleNextBulk()
        }
    }

    internal fun sendBulk(bulk: Bulk, response : PendingResponse) {
        // Created up front so every failure path below reports with the same bulk and response.
        val failureHandler = FailureHandler(this, bulk, response)

        // Registered as pending before the body is built, so a bulk whose payload fails is already
        // recorded when failureHandler runs.
        queueData.pendingBulks[bulk.pendingKey] =  bulk

        val key = bulk.key
        // An empty event list or any blank credential field gives a null body, which ends in a
        // BrokenPayload failure below.
        val requestBody: String? = if (bulk.events.isEmpty() ||
            key.apiKey.isBlank() || key.apiSecret.isBlank() || key.sessionId.isBlank() || key.userId.isBlank()
        ) {
            Goliath.logger.log(
                LogLevel.ERROR,
                "Internal error: failed to create request body due to invalid parameters provided!"
            )
            null
        } else {
            // events are grouped by their name, each one extended with its age and timestamp
            val eventsByName = LinkedHashMap<String, MutableList<JsonObject>>()
            for (event in bulk.events) {
                // Content that fails to parse is logged and skipped, and the remaining events in
                // the bulk are still sent.
                val eventContent = try {
                    Json.decodeFromString<JsonObject>(event.content)
                } catch (e: SerializationException) {
                    Goliath.logger.log(
                        LogLevel.ERROR,
                        "Failed to decode event json content ${event.content}, SerializationException exception: ${e.message}"
                    )
                    continue
                }
                val eventJson = buildJsonObject {
                    for ((name, value) in eventContent) {
                        put(name, value)
                    }
                    // If now is 5000 ms and the event's timestamp is 2000, event_age is 3000.
                    // These two keys replace any same-named keys copied from the content.
                    put("event_age", JsonPrimitive(System.currentTimeMillis() - event.timestamp))
                    put("timestamp", JsonPrimitive(event.timestamp))
                }
                // Names keep the order in which they were first seen, and events sharing a name
                // keep their bulk order.
                eventsByName.getOrPut(event.name) { ArrayList() }.add(eventJson)
            }
            // The bulk is known to be non-empty here, so this is empty only when every event
            // failed to decode.
            val events = if (eventsByName.isEmpty()) {
                Goliath.logger.log(
                    LogLevel.ERROR,
                    "Failed to build json from events, there was no event with a valid Json!"
                )
                null
            } else {
                buildJsonObject {
                    for ((name, list) in eventsByName) {
                        put(name, JsonArray(list))
                    }
                }
            }
            if (events == null) {
                null
            } else {
                // The result has the form
                // {"global_parameters":{"user_id","session_id","timestamp"},"events":{name:[...]}},
                // where this timestamp is the send time.
                val payload = buildJsonObject {
                    put("global_parameters", buildJsonObject {
                        put("user_id", JsonPrimitive(key.userId))
                        put("session_id", JsonPrimitive(key.sessionId))
                        put("timestamp", JsonPrimitive(System.currentTimeMillis()))
                    })
                    put("events", events)
                }
                // An encoding failure also becomes a null body and is handled like the other build
                // failures.
                runCatching { Json.encodeToString(payload) }.getOrNull()
            }
        }

        if (requestBody == null) {
            failureHandler(NetworkModule.InternalServerResponse(error = ErrorResponse.Reason.BrokenPayload))
        } else {
            val headers = if (requestBody.isBlank()) {
                Goliath.logger.log(LogLevel.ERROR, "Invalid request body for event delivery")
                null
            } else {
                mapOf(
                    "Content-Type" to "application/json; charset=utf-8",
                    "Accept" to "application/json",
                    "sender" to "client",
                    "apikey" to bulk.key.apiKey,
                    // checksum of the request body, keyed with the bulk's secret
                    "checksum" to httpClient.signer.sign(requestBody, bulk.key.apiSecret)
                )
            }
            if (headers == null) {
                failureHandler(
                    NetworkModule.InternalServerResponse(error = ErrorResponse.Reason.BrokenPayload, requestBody = requestBody)
                )
            } else {
                // Goliath.telemetryUrl, when set, replaces the default host built from the apiKey.
                // The response goes to ServerResponseHandler along with the same failureHandler
                // and body.
                httpClient.requester.post(
                    requestBody,
                    HttpRequester.ContentType.Json,
                    Goliath.telemetryUrl ?: ("https://" + bulk.key.apiKey + ".telemetry.example"),
                    headers,
                    ServerResponseHandler(httpClient, failureHandler, requestBody)
                )
            }
        }
    }

    /**
     * Runs the scheduling logic on the queue's single-parallelism scope instead of the caller's
     * thread.
     */
    internal fun scheduleNextBulk() {
        scope.launch(block = SchedulePostContinuation(this))
    }
}
