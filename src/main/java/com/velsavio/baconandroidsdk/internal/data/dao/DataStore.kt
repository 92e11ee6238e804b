/*
 * Save, load and clear contract for the stores, plus the preferences file name.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

internal interface DataStore<T> {
    fun save(data: T)
    fun load(): T?
    fun clear()

    companion object {
        internal const val PREFS_NAME = "com.velsavio.baconandroidsdk.prefs"
    }
}
