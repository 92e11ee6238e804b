/*
 * Stores AgeGatingData as JSON in the file cache, using FileCacheDao for saving, loading and
 * clearing; the file is age_gating_cache_cache.json.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.age.AgeGatingData

internal class AgeGatingDao(
    fileManager: FileCache,
) : FileCacheDao<AgeGatingData>(
    fileManager = fileManager,
    fileNamePrefix = FILE_NAME,
    serializer = AgeGatingData.serializer(),
) {
    companion object {
        private const val FILE_NAME = "age_gating_cache"
    }
}
