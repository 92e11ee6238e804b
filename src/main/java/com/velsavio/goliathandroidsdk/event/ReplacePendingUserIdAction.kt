/*
 * Finds queue entries whose key label is still the local pending-user placeholder, relabels them
 * with the current user id from Goliath, and then saves the whole queue.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.Goliath

internal class ReplacePendingUserIdAction(
    private val queue: Queue
) {
    fun run() {
        // Matches are copied into a separate map first, so the removals and re-insertions below
        // don't modify queue.state.entries while it is being iterated.
        val pendingUserEvent = mutableMapOf<QueueKey, QueueEntry>()
        queue.state.entries.forEach {
            if (it.key.label == "_GOLIATH_LOCAL_PENDING_USERID_") {
                pendingUserEvent[it.key] = it.value
            }
        }
        // Keys are re-inserted after mutation so the map stays consistent with the new hash
        pendingUserEvent.forEach { value ->
            queue.state.entries.remove(value.value.key)
            value.value.key.label = Goliath.getUserId()
            queue.state.entries[value.value.key] = value.value
        }
        Queue.saveQueue(queue)
    }
}
