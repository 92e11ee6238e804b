/*
 * Caches UserPostData entries in a string-keyed map, stored as one JSON object in
 * post_data_cache.json through FileCacheDao; a failed read yields null, not an empty map.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.post.UserPostData
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

internal class PostDataDao(
    fileManager: FileCache,
) : FileCacheDao<Map<String, UserPostData>>(
    fileManager = fileManager,
    fileNamePrefix = FILE_NAME,
    serializer = MapSerializer(String.serializer(), UserPostData.serializer()),
) {
    companion object {
        private const val FILE_NAME = "post_data"
    }
}
