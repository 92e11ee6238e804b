/*
 * Fronts an AgeGatingDao with an in-memory copy: save writes both, load reads the DAO only when
 * nothing is cached, and clear empties both, all under one lock.
 */
package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.AgeGatingDao
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.age.AgeGatingData

internal class AgeGatingRepository(
    private val dao: AgeGatingDao
) {

    constructor(fileManager: FileCache) : this(AgeGatingDao(fileManager))
    private var cachedData: AgeGatingData? = null
    private val lock = Any()

    fun save(data: AgeGatingData) {
        synchronized(lock) {
            cachedData = data
            dao.save(data)
        }
    }

    fun load(): AgeGatingData? {
        synchronized(lock) {
            // A null from the DAO is not remembered, so each load repeats the read until something
            // is saved.
            if (cachedData == null) {
                cachedData = dao.load()
            }
            return cachedData
        }
    }

    fun clear() {
        synchronized(lock) {
            cachedData = null
            dao.clear()
        }
    }

}
