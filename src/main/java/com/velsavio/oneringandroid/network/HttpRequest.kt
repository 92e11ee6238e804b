package com.velsavio.oneringandroid.network

import com.velsavio.oneringandroid.network.HttpHandler.HttpRequestMethod
import kotlinx.serialization.serializer
import java.net.URI

/**
 * One HTTP request. Without a method set, a request with a body is a POST and one without is a GET.
 */
class HttpRequest private constructor(
    val uri: URI?,
    val method: HttpRequestMethod,
    val headers: Map<String, String>,
    val bodyString: String?
) {
    class Builder {
        private var uri: URI? = null
        private var method: HttpRequestMethod? = null
        private val header = HttpHeader()
        private var body: String? = null

        fun setUri(uri: URI?): Builder = apply { this.uri = uri }

        fun setRequestMethod(method: HttpRequestMethod): Builder = apply { this.method = method }

        /** Adds the given headers to those already set on this builder. */
        fun setHttpHeader(httpHeader: HttpHeader): Builder = apply { header.headers.putAll(httpHeader.headers) }

        fun addJsonContentTypeHeader(): Builder = apply { header.addJsonContentType() }

        fun setBody(body: String?): Builder = apply { this.body = body }

        /** Sends a @Serializable object as its JSON encoding. */
        inline fun <reified T : Any> setBody(body: T): Builder =
            setBody(HttpHandler.jsonFormat.encodeToString(serializer<T>(), body))

        fun build(): HttpRequest = HttpRequest(
            uri,
            method ?: if (body != null) HttpRequestMethod.POST else HttpRequestMethod.GET,
            LinkedHashMap(header.headers),
            body
        )
    }
}
