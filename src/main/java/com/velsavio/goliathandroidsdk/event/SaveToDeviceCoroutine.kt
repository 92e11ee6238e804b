/*
 * Snapshots the queue data to JSON, clears the in-memory queue, then persists the JSON on the IO
 * dispatcher.
 */
package com.velsavio.goliathandroidsdk.event

import com.velsavio.goliathandroidsdk.storage.LocalStorage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

internal fun CoroutineScope.saveToDevice(q: Queue) {
    var queueDataSaved = q.queueData
    // Encoding runs synchronously before the reset, so the saved JSON holds exactly the data being
    // cleared.
    val json = q.json.encodeToString(queueDataSaved)

    // The in-memory queue starts over; the serialized snapshot is persisted
    q.queueData = Queue.QueueData()
    launch(q.dispatchers.io()) {
        LocalStorage.save(json, "queueData")
    }
}
