package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.ConsentDao
import com.velsavio.baconandroidsdk.internal.data.dao.DataStore
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.consent.ConsentData

/**
 * Per-user consent bundle ([ConsentData]).
 *
 * Repository-owns-its-backing-file: [ConsentDao] is constructed here from `userId` and the
 * shared [FileCache].
 */
internal class ConsentRepository(
    dao: DataStore<ConsentData>,
    uninitializedDataSupplier: () -> ConsentData = { ConsentData() }
) : CachedRepository<ConsentData>(dao, uninitializedDataSupplier) {

    /**
     * Repository-owns-its-backing-file overload: builds [ConsentDao] from [userId] and the
     * shared [fileManager].
     */
    constructor(userId: String, fileManager: FileCache) : this(ConsentDao(userId, fileManager))
}
