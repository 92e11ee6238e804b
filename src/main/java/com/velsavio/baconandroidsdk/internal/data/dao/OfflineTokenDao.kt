/*
 * Caches offline tokens as one string-keyed map in offline_token_data_cache.json. The whole map is
 * saved and loaded as a single JSON object through FileCacheDao.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.internal.token.OfflineToken
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

internal class OfflineTokenDao(
    fileManager: FileCache,
) : FileCacheDao<Map<String, OfflineToken>>(
    fileManager = fileManager,
    fileNamePrefix = FILE_NAME,
    serializer = MapSerializer(String.serializer(), OfflineToken.serializer()),
) {
    companion object {
        private const val FILE_NAME = "offline_token_data"
    }
}
