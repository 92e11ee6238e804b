/*
 * Wraps kotlinx.serialization encoding and decoding behind one object, with both KSerializer-based
 * and reified variants. Methods without "Json" in their name use the library's default Json.
 * decodeFromJsonString and decodeReifiedWithJson use the configured json instance instead.
 */
package com.velsavio.baconandroidsdk.internal.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializer

/**
 * Central kotlinx.serialization configuration used by the SDK.
 */
internal object JsonCodec {

    private fun configureJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    /**
     * Uses the default Json, which throws on keys that the target type does not declare.
     */
    fun <T> decodeFromString(serializer: KSerializer<T>, string: String): T {
        return Json.decodeFromString(serializer, string)
    }

    fun <T> decodeFromJsonString(serializer: KSerializer<T>, string: String): T {
        return json.decodeFromString(serializer, string)
    }

    fun <T> encodeToString(serializer: KSerializer<T>, value: T): String {
        return Json.encodeToString(serializer, value)
    }

    /**
     * Because it is inline and reified, the serializer is resolved at each call site, and the body
     * can only reference public members such as json.
     */
    inline fun <reified T> decodeReified(string: String): T {
        return Json.decodeFromString<T>(string)
    }

    inline fun <reified T> decodeReifiedWithJson(string: String): T {
        return json.decodeFromString<T>(string)
    }

    inline fun <reified T> encodeReified(value: T): String {
        return Json.encodeToString(serializer<T>(), value)
    }

    /** Shared [Json] instance that ignores unknown keys. */
    val json = Json { configureJson(this) }
}
