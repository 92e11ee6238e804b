package com.velsavio.oneringandroid.network

import java.net.URI
import java.net.URLEncoder

/**
 * Builds endpoint + path segments + query. A segment may hold several path parts ("v4.0/consent")
 * and keeps a trailing '/'; characters not allowed in a path are percent-encoded, '/' is not.
 */
class URIBuilder {
    private var endpoint = ""
    private val segments = mutableListOf<String>()
    private val queryParameters = mutableListOf<Pair<String, String>>()

    fun setEndpoint(endpoint: String) {
        this.endpoint = endpoint
    }

    fun addPathSegment(segment: String) {
        segments.add(segment)
    }

    /** A null value leaves the parameter out. */
    fun addQueryParameter(name: String, value: String?) {
        if (value != null) queryParameters.add(name to value)
    }

    /** The URI, or null when the endpoint is empty or the result is not a valid URI. */
    fun tryBuild(): URI? {
        if (endpoint.isEmpty()) return null
        return try {
            val base = URI(endpoint)
            var path = base.rawPath.orEmpty()
            for (segment in segments) {
                path = path.trimEnd('/') + "/" + URI(null, null, segment.trimStart('/'), null).rawPath
            }
            val query = queryParameters.joinToString("&") { (name, value) ->
                URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
            }
            URI(base.scheme + "://" + base.rawAuthority + path + if (query.isEmpty()) "" else "?$query")
        } catch (e: Exception) {
            null
        }
    }
}
