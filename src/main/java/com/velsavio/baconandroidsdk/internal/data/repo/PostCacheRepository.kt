package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.DataStore
import com.velsavio.baconandroidsdk.internal.data.dao.PostDataDao
import com.velsavio.baconandroidsdk.internal.post.UserPostData
import com.velsavio.baconandroidsdk.internal.storage.FileCache

/**
 * Map of [UserPostData], persisted by [PostDataDao].
 *
 * Repository-owns-its-backing-file overload like [TokenCacheRepository]'s:
 * builds [PostDataDao] from the shared [FileCache].
 */
internal class PostCacheRepository(
    dao: DataStore<Map<String, UserPostData>>,
    uninitializedDataSupplier: () -> Map<String, UserPostData> = { LinkedHashMap() }
) : CachedRepository<Map<String, UserPostData>>(dao, uninitializedDataSupplier) {

    /**
     * Repository-owns-its-backing-file overload: builds [PostDataDao] from the shared
     * [fileManager].
     */
    constructor(fileManager: FileCache) : this(PostDataDao(fileManager))
}
