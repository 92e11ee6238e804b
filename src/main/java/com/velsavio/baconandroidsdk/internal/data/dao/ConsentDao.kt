/*
 * Caches ConsentData per user in the file cache; the user id is part of the file name, so user
 * "u1" maps to consent_data_u1_cache.json.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.consent.ConsentData

internal class ConsentDao(
    userId: String,
    fileManager: FileCache,
) : FileCacheDao<ConsentData>(
    fileManager = fileManager,
    fileNamePrefix = "${KEY}_$userId",
    serializer = ConsentData.serializer(),
) {
    companion object {
        private const val KEY = "consent_data"
    }
}
