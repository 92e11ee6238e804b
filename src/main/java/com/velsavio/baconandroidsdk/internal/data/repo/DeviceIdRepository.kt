package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.DataStore
import com.velsavio.baconandroidsdk.internal.data.dao.DeviceIdDao
import com.velsavio.baconandroidsdk.internal.data.dao.SharedPrefsRepo
import java.util.UUID

/**
 * Device id repository; a missing id is replaced by a new random UUID.
 *
 * Two paths: the DAO-injecting primary and a `sharedPrefsRepo`
 * secondary that builds a [DeviceIdDao] over [SharedPrefsRepo].
 */
internal class DeviceIdRepository(
    dao: DataStore<String>,
    uninitializedDataSupplier: () -> String = { getNewDeviceId() }
) : CachedRepository<String>(dao, uninitializedDataSupplier){

    /**
     * SharedPrefs overload: builds a [DeviceIdDao] over [sharedPrefsRepo].
     */
    constructor(sharedPrefsRepo: SharedPrefsRepo) : this(
        DeviceIdDao(sharedPrefsRepo)
    )

    companion object {
        // A new id is cached by getCached() but not persisted. Until save() runs, refresh() or
        // readOrDefault() on an empty store yields a different UUID.
        private fun getNewDeviceId(): String = UUID.randomUUID().toString()
    }
}
