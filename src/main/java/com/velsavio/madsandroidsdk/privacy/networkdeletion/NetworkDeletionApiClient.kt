/*
 * Posts a JSON-encoded RegisterHistoryRequest to the network-history endpoint and suspends until
 * the HTTP callback delivers a response. A CompletableDeferred bridges the callback-based
 * HttpHandler into a coroutine: the callback completes it and registerHistory awaits it. The
 * response is returned whatever its status code, so the caller must check isSuccessful itself.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.oneringandroid.network.HttpResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import com.velsavio.madsandroidsdk.utils.MediationUtils

public class NetworkDeletionApiClient {
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    internal suspend fun registerHistory(request: RegisterHistoryRequest): HttpResponse {
        val body = json.encodeToString<RegisterHistoryRequest>(request)

        val httpRequest = with(HttpRequest.Builder()) {
            setUri(MediationUtils.backendUri("https://mads-backend.example" + "/v1/network/history"))
            setRequestMethod(HttpHandler.HttpRequestMethod.POST)
            setBody(body)
            addJsonContentTypeHeader()
            build()
        }

        val deferred = CompletableDeferred<HttpResponse>()
        // A new HttpHandler is made per call, so no handler state is shared between requests.
        val httpHandler = HttpHandler()

        httpHandler.makeRequest(httpRequest) { httpResponse ->
            completeWithResponse(deferred, httpResponse)
        }

        // Suspends until the callback fires; cancelling the calling coroutine ends the wait with a
        // CancellationException.
        return deferred.await()
    }

    /**
     * complete returns false and changes nothing if the deferred is already completed, so a
     * repeated callback has no effect.
     */
    private fun completeWithResponse(deferred: CompletableDeferred<HttpResponse>, httpResponse: HttpResponse) {
        deferred.complete(httpResponse)
    }
}
