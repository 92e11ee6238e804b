package com.velsavio.goliathandroidsdk.event.response

import com.velsavio.goliathandroidsdk.coroutines.CoroutineDispatchers

/** What StoreContentCoroutine stores against: the hash of each key's stored content, and its dispatchers. */
class ServerContentPersistence(val dispatchers: CoroutineDispatchers) {
    val hashes: MutableMap<String, Int> = mutableMapOf()
}
