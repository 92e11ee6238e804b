package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.DataStore

/**
 * Repository over a backing [DataStore] with an in-memory `cachedValue`: [save] writes
 * through to the store, [readOrDefault] reads the store, [getCached] returns the cached
 * value or caches a fresh default from [uninitializedDataSupplier], [refresh] reloads the
 * cache from the store and [clear] drops both.
 *
 * Every method synchronizes on the same internal lock, so the cache field
 * and store access can't interleave across threads.
 */
internal open class CachedRepository<T>(
    private val dao: DataStore<T>,
    private val uninitializedDataSupplier: () -> T
){
    private var cachedValue: T? = null
    private val lock = Any()

    fun save(data: T){
        synchronized(lock){
            cachedValue = data
            dao.save(data)
        }
    }

    /**
     * Reads the store directly and neither reads nor updates `cachedValue`. With an empty store,
     * each call builds a fresh default.
     */
    fun readOrDefault(): T{
        synchronized(lock){
            return dao.load() ?: uninitializedDataSupplier.invoke()
        }
    }

    @get:JvmName("cached") val cached: T get() = getCached()

    fun getCached(): T{
        synchronized(lock){
            // The default is cached in memory only. A later refresh() on an empty store replaces
            // it with another fresh default.
            return cachedValue ?: uninitializedDataSupplier.invoke().also { cachedValue = it }
        }
    }

    fun refresh(): T{
        synchronized(lock){
            val value = dao.load() ?: uninitializedDataSupplier.invoke()
            cachedValue = value
            return value
        }
    }

    fun clear(){
        synchronized(lock){
            cachedValue = null
            dao.clear()
        }
    }
}
