/*
 * Encodes the queue state to JSON before replacing it with an empty state, so the stored snapshot
 * holds exactly the entries that were cleared from memory; the write to "queueData" runs in a
 * launched coroutine.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.storage.LocalStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

internal class SaveToDeviceAction(
    private val scope: CoroutineScope,
    private val queue: Queue
) {
    fun run() {
        val data = queue.json.encodeToString(queue.state)
        queue.state = Queue.QueueState()
        scope.launch(queue.dispatcherProvider.dispatcher()) {
            LocalStorage.save(data, "queueData")
        }
    }
}
