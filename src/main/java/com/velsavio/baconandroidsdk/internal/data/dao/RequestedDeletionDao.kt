/*
 * Caches requested-deletion entries as a string-keyed HashMap in requested_deletion_cache.json;
 * the serializer is resolved from the reified HashMap type when the object is constructed.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.data.model.RequestedDeletionCacheEntry
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import kotlinx.serialization.serializer

internal class RequestedDeletionDao(
    fileManager: FileCache,
) : FileCacheDao<HashMap<String, RequestedDeletionCacheEntry>>(
    fileManager = fileManager,
    fileNamePrefix = FILE_NAME,
    serializer = serializer<HashMap<String, RequestedDeletionCacheEntry>>(),
) {
    companion object {
        private const val FILE_NAME = "requested_deletion"
    }
}
