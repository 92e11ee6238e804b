/*
 * Serialises each user-property group to JSON and saves it to local storage on the IO dispatcher,
 * under one key per group. Groups whose hash matches the one recorded in persistence are skipped.
 */
package com.velsavio.goliathandroidsdk.event.response

import com.velsavio.goliathandroidsdk.storage.LocalStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class StoreContentCoroutine(
    private val scope: CoroutineScope,
    private val properties: Map<String, Map<String, UserProperty>>,
    private val persistence: ServerContentPersistence,
) {
    fun store() {
        // A key with no recorded hash compares unequal, so it is always saved. If encoding fails,
        // the entry is silently skipped.
        properties.forEach { (key, value) ->
            val hash = value.hashCode()
            // Only persist entries whose content changed since the stored hash
            if (hash != persistence.hashes[key]) {
                val content = runCatching { Json.encodeToString(value) }.getOrNull()

                content?.let {
                    scope.launch(persistence.dispatchers.io()) {
                        LocalStorage.save(it, "GOLIATH_CONTENT_PERSISTENCE_$key")
                    }
                }
            }
        }
    }
}
