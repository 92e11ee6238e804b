/*
 * Tests HttpHandler against the in-process LocalBackend and checks how URIBuilder joins and
 * encodes URIs. send turns the callback of makeRequest into a blocking call, so each test reads
 * one HttpResponse directly. consentRequest builds a URI from the endpoint returned by
 * LocalBackend.start(0) plus the given path segments, and adds a JSON Accept header and an
 * x-api-key header. The backend is stopped after every test.
 */
package com.velsavio.oneringandroid.network

import backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HttpHandlerTest {

    @After
    fun stopBackend() = LocalBackend.stop()

    private fun send(request: HttpRequest): HttpResponse {
        val result = CompletableFuture<HttpResponse>()
        HttpHandler().makeRequest(request) { result.complete(it) }
        // get throws a TimeoutException after 10 seconds, so a callback that never fires fails the
        // test instead of hanging it.
        return result.get(10, TimeUnit.SECONDS)
    }

    private fun consentRequest(method: HttpHandler.HttpRequestMethod, vararg path: String): HttpRequest {
        val uri = URIBuilder().apply {
            setEndpoint(LocalBackend.start(0))
            path.forEach { addPathSegment(it) }
        }.tryBuild()
        val header = HttpHeader().apply { addJsonAccept(); addHeader("x-api-key", "key") }
        return HttpRequest.Builder().setRequestMethod(method).setHttpHeader(header).setUri(uri).build()
    }

    @Test
    fun requestReachesTheBackendAndItsResponseComesBack() {
        // The POST stores consent "ta" for "user 1". The following GET on the v4.0 path is
        // expected to return it as JSON, so the backend must keep its data between the two
        // requests of one test. The space in "user 1" goes through URIBuilder's encoding.
        val posted = send(consentRequest(HttpHandler.HttpRequestMethod.POST, "v1.0/consent", "user 1", "ta"))
        assertTrue(posted.isSuccessful)

        val response = send(consentRequest(HttpHandler.HttpRequestMethod.GET, "v4.0/consent", "user 1"))
        assertEquals(200, response.responseCode)
        // The body is passed as the assertion message, so a failed match prints what came back.
        assertTrue(response.content, response.content!!.contains("{\"c\":\"ta\",\"ro\":false,\"s\":true,\"client_replied\":true}"))
        assertEquals(listOf("application/json"), response.headers["Content-Type"])
        assertNull(response.exception)
    }

    @Test
    fun errorStatusKeepsItsBody() {
        // An error status must still carry its response body in content.
        val response = send(consentRequest(HttpHandler.HttpRequestMethod.DELETE, "v1.0/user", "u2", "pending_delete"))
        assertEquals(404, response.responseCode)
        assertFalse(response.isSuccessful)
        assertTrue(response.content!!.contains("not_found"))
    }

    @Test
    fun closedPortComesBackAsFailure() {
        // ServerSocket(0) binds a free port and use closes it again, so the request goes to a port
        // with no listener. The failure is expected as a null code with an exception, not as a
        // thrown error.
        val port = ServerSocket(0).use { it.localPort }
        val response = send(HttpRequest.Builder().setUri(URI("http://127.0.0.1:$port/x")).setBody("{}").build())
        assertNull(response.responseCode)
        assertNotNull(response.exception)
        assertFalse(response.isSuccessful)

        // A null URI is also reported through exception.
        val noUri = send(HttpRequest.Builder().setUri(null).build())
        assertNotNull(noUri.exception)
    }

    @Test
    fun uriBuilderKeepsSlashesAndEncodesTheRest() {
        val uri = URIBuilder().apply {
            setEndpoint("http://127.0.0.1:8080/")
            // The slashes inside and at the end of the segment are kept. In the query, "a b&c"
            // becomes "a+b%26c", and the parameter with a null value is left out.
            addPathSegment("v2.1/feature_restrictions/")
            addQueryParameter("location", "a b&c")
            addQueryParameter("skipped", null)
        }.tryBuild()
        assertEquals("http://127.0.0.1:8080/v2.1/feature_restrictions/?location=a+b%26c", uri.toString())
        // With no endpoint set, tryBuild returns null instead of a URI.
        assertNull(URIBuilder().apply { addPathSegment("x") }.tryBuild())
    }
}
