package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.DataStore
import com.velsavio.baconandroidsdk.internal.data.dao.OfflineTokenDao
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.internal.token.OfflineToken

/**
 * Offline-token map, persisted by [OfflineTokenDao].
 *
 * Implemented as a thin subclass of [CachedRepository] with a `Map<String,OfflineToken>` as
 * the element type, so every token-map read/write goes through CachedRepository's
 * synchronized access.
 */
internal class TokenCacheRepository(
    dao: DataStore<Map<String, OfflineToken>>,
    uninitializedDataSupplier: () -> Map<String, OfflineToken> = { LinkedHashMap() }
) : CachedRepository<Map<String, OfflineToken>>(dao, uninitializedDataSupplier) {

    /**
     * Repository-owns-its-backing-file overload: builds [OfflineTokenDao] from the shared
     * [fileManager].
     */
    constructor(fileManager: FileCache) : this(OfflineTokenDao(fileManager))
}
