/*
 * Sends POST requests asynchronously with OkHttp and reports each outcome through one callback
 * that carries the body text and the status code. post builds the request, enqueues it and hands
 * completion to ResponseCallback. Failures reach the caller as an empty body with a null status
 * code.
 */
package com.velsavio.goliathandroidsdk.http

import com.velsavio.goliathandroidsdk.Goliath
import com.velsavio.goliathandroidsdk.logger.LogLevel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class HttpRequester {
    private val client = OkHttpClient()

    fun post(content: String, type: ContentType, endpoint: String, headers: Map<String, String>, callback: (HttpResponse) -> Unit) {
        try {
            client.newCall(buildRequest(content, type, endpoint, headers)).enqueue(ResponseCallback(content, callback))
        } catch (e: IllegalStateException) {
            Goliath.logger.log(LogLevel.ERROR, "Failed to post request with content  $content, IllegalStateException exception: ${e.message}")
            callback(HttpResponse("", null))
        }
    }

    fun buildRequest(
        content: String,
        type: ContentType,
        endpoint: String,
        headers: Map<String, String>,
    ): Request {
        val requestBuilder = Request.Builder()
            .url(endpoint)
            .post(content.toRequestBody(type.mediaType))

        // addHeader keeps repeated names instead of replacing earlier values.
        headers.forEach { header ->
            requestBuilder.addHeader(header.key, header.value)
        }
        return requestBuilder.build()
    }

    data class HttpResponse(
        val content: String,
        val statusCode: Int?,
    )

    private class ResponseCallback(
        private val requestContent: String,
        private val callback: (HttpResponse) -> Unit,
    ) : Callback {
        /**
         * OkHttp calls this on its own worker thread, so the callback must not assume it runs on
         * the caller's thread.
         */
        override fun onFailure(call: Call, e: IOException) {
            Goliath.logger.log(LogLevel.ERROR, "Failed to post request with content  $requestContent, IOException exception: ${e.message}")
            callback(HttpResponse("", null))
        }

        override fun onResponse(call: Call, response: Response) {
            // use closes the response after the body is read. A missing body becomes an empty
            // string, and any status, including 4xx and 5xx, arrives here as a response.
            response.use {
                callback(HttpResponse(it.body?.string().orEmpty(), it.code))
            }
        }
    }

    enum class ContentType(val mediaType: MediaType) {
        Json("application/json; charset=utf-8".toMediaType()),
    }
}
