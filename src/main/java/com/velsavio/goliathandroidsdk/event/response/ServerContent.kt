/*
 * Serializable sealed base type for server content. Each instance carries a type string and a
 * mutable set of source-event strings, which defaults to empty. The companion offers a helper that
 * reads a JSON element as a string.
 */
package com.velsavio.goliathandroidsdk.event.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable
internal sealed class ServerContent(
    open val type: String
) {
    abstract fun clone(): ServerContent
    var sourceEvents: Set<String> = setOf()

    companion object {

        /**
         * Try to deserialise and return null on failure
         */
        fun decodeString(element: JsonElement?): String? {
            // Both a null element and a decode failure, such as an object or array given where a
            // string is expected, yield null.
            element ?: return null
            return Result.runCatching {
                Json.Default.decodeFromJsonElement<String>(element)
            }.getOrNull()
        }
    }
}
