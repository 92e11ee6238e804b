package com.velsavio.oneringandroid.network

/**
 * Request headers in the order they were added; adding a name again replaces its value.
 */
class HttpHeader {
    val headers: MutableMap<String, String> = LinkedHashMap()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    fun addJsonAccept() = addHeader("Accept", JSON_MIME_TYPE)

    fun addJsonContentType() = addHeader("Content-Type", JSON_MIME_TYPE)

    companion object {
        const val JSON_MIME_TYPE = "application/json"
    }
}
