/*
 * Tests the Goliath telemetry queue and its server-response handling. The first test queues events
 * under two bulk keys that differ only in the secret, against a local backend that knows one
 * secret. It then waits past the queue's delay and checks that one post arrived and that the other
 * bulk is kept as failed after a checksum error. Saving writes the failed bulks to shared
 * preferences and empties them in memory. The second test sends the response handler bodies and
 * status codes and records the failure reason each one maps to.
 */
package com.velsavio.goliathandroidsdk.event

import android.content.Context
import backend.LocalBackend
import backend.TelemetryPaths
import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.coroutines.CoroutineDispatchers
import com.velsavio.goliathandroidsdk.event.response.ErrorResponse
import com.velsavio.goliathandroidsdk.http.HttpRequester
import com.velsavio.goliathandroidsdk.http.NetworkModule
import com.velsavio.goliathandroidsdk.http.ServerResponseHandler
import com.velsavio.goliathandroidsdk.storage.LocalStorage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class QueueTest {
    @After
    fun stopBackend() = LocalBackend.stop()

    private fun logged(message: String) = ShadowLog.getLogsForTag("Goliath").any { it.msg == message }

    @Test
    fun queuedEventsGoOutAsOneSignedPostAfterTheDelayAndTheQueueIsSaved() {
        val context = RuntimeEnvironment.getApplication()
        LocalStorage.init(context)
        // telemetryUrl is a global setting; start(0) gives the local backend a free port.
        Goliath.telemetryUrl = LocalBackend.start(0) + "/telemetry"
        // Only game-secret is registered with the backend, so the bulk signed with other-secret
        // comes back as a checksum mismatch.
        TelemetryPaths.addApp("game-key", "game-secret")
        val queue = Queue(CoroutineDispatchers())
        val key = BulkKey("game-key", "game-secret", "session-1", "user-1")
        // Both events share one key and so travel in one post, grouped by event name under
        // "events"; the server answers {"received":2}.
        queue.enqueue(key, Event("level_start", """{"level":3}""", 1000))
        queue.enqueue(key, Event("level_end", """{"level":3,"won":true}""", 2000))
        queue.enqueue(BulkKey("game-key", "other-secret", "session-1", "user-1"), Event("level_start", "{}", 3000))

        // After 4 s nothing has been posted yet, which shows the queue holds events for at least
        // that long.
        Thread.sleep(4000)
        assertTrue(TelemetryPaths.received().isEmpty())
        val deadline = System.currentTimeMillis() + 15000
        // Wait until the rejected bulk is failed, the accepted post has arrived and nothing is
        // pending; the assert stops the test after 15 s.
        while (queue.queueData.failedBulks.isEmpty() || TelemetryPaths.received().isEmpty() ||
            queue.queueData.pendingBulks.isNotEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(100)
        }

        val posts = TelemetryPaths.received()
        assertEquals(1, posts.size)
        assertEquals("user-1", posts[0].getJSONObject("global_parameters").getString("user_id"))
        val events = posts[0].getJSONObject("events")
        assertEquals(3, events.getJSONArray("level_start").getJSONObject(0).getInt("level"))
        // The timestamp field carries the Event's third argument, 2000 for level_end.
        assertEquals(2000, events.getJSONArray("level_end").getJSONObject(0).getLong("timestamp"))
        assertTrue(logged("Event sent successfully: {\"received\":2}"))
        assertTrue(logged("Event sent with error: {\"error\":\"checksum mismatch\"}"))
        assertEquals("other-secret", queue.queueData.failedBulks.single().key.apiSecret)

        // saveToDevice suspends, hence runBlocking. Afterwards the "goliath" preferences hold one
        // failed bulk under queueData, and the in-memory failed list is empty.
        runBlocking { saveToDevice(queue) }
        val saved = context.getSharedPreferences("goliath", Context.MODE_PRIVATE).getString("queueData", null)
        assertEquals(1, JSONObject(saved).getJSONArray("failedBulks").length())
        assertTrue(queue.queueData.failedBulks.isEmpty())
    }

    @Test
    fun repliesAreSortedIntoTheirFailureReasons() {
        val reasons = mutableListOf<ErrorResponse.Reason?>()
        // The lambda records each reported error; the successful reply reports null.
        val handler = ServerResponseHandler(NetworkModule(), { reasons.add(it.error) }, "{}")
        handler(HttpRequester.HttpResponse("{\"ok\":true}", 200))
        // A 200 with a body that is not JSON is InvalidResponse, 400 is InvalidSchema, 503 is
        // ServerError, a missing status is ConnectionTimedOut, and 302 is UnknownError.
        handler(HttpRequester.HttpResponse("not json", 200))
        handler(HttpRequester.HttpResponse("{}", 400))
        handler(HttpRequester.HttpResponse("busy", 503))
        handler(HttpRequester.HttpResponse("", null))
        handler(HttpRequester.HttpResponse("", 302))
        assertEquals(listOf(null, ErrorResponse.Reason.InvalidResponse, ErrorResponse.Reason.InvalidSchema,
            ErrorResponse.Reason.ServerError, ErrorResponse.Reason.ConnectionTimedOut, ErrorResponse.Reason.UnknownError),
            reasons)
        // For a server error, the raw body "busy" is logged as the error text.
        assertTrue(logged("Event sent with error: busy"))
    }
}
