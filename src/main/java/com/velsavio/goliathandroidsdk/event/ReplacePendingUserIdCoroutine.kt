package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.Goliath

/**
 * Bulks queued under a placeholder user id are moved to the current id, then the queue is flushed.
 */
internal fun replacePendingUserId(q: Queue) {
    val localPendingUserId = "_GOLIATH_LOCAL_PENDING_USERID_"
    val foundQueued = q.queueData
        .queuedBulks
        .filter { (k, _) -> k.userId == localPendingUserId }
    // Re-key bulks queued before the user id was known under the current user id
    foundQueued.forEach { kv ->
        q.queueData.queuedBulks.remove(kv.value.key)
        // Removed before userId changes, because the key is mutated in place and would no longer
        // match its map entry.
        kv.value.key.userId = Goliath.userId
        q.queueData.queuedBulks[kv.value.key] = kv.value
    }
    q.flushQueue()
}
