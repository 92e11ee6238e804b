package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.Goliath
import kotlinx.serialization.Serializable

/** The events queued under one key, sent as one request. */
@Serializable
internal class Bulk(
    val key: BulkKey,
    val events: MutableList<Event> = mutableListOf(),
    val pendingKey: PendingKey = PendingKey(Goliath.generateUniqueIdentifier()),
) {
    fun add(event: Event) {
        events.add(event)
    }
}
