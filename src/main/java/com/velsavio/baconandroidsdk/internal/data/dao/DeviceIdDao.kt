/*
 * Persists a single device id string under one fixed key in the shared preferences held by
 * SharedPrefsRepo. Unlike the age-gating timestamp, the key does not depend on any user id. A
 * missing preferences reference is logged as an error. In that case load returns null, and save
 * and clear treat it as a failed commit instead of throwing.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.log.LogUtils

internal class DeviceIdDao(
    private val sharedPreferencesRepo: SharedPrefsRepo,
) : DataStore<String> {
    override fun load(): String? {
        val preferences = sharedPreferencesRepo.preferencesRef.get()
        if (preferences == null) {
            LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
        }
        // A null result covers both a lost preferences reference and an id that was never saved.
        return preferences?.getString(KEY, null)
    }

    override fun clear() {
        // remove followed by commit deletes synchronously; commit returns false when the write
        // does not succeed, which selects the error log.
        val committed = sharedPreferencesRepo.preferencesRef.get()?.edit()?.remove(KEY)?.commit()
            ?: run {
                LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
                false
            }
        if (committed) {
            LogUtils.debug(
                this,
                "✅ Finished deleting $KEY from " +
                    "shared preferences file ${DataStore.PREFS_NAME}...",
            )
        } else {
            LogUtils.error(
                this,
                "❌ Failed deleting $KEY from " +
                    "shared preferences file ${DataStore.PREFS_NAME}. ",
            )
        }
        LogUtils.debug(
            this,
            "✅ Finished deleting $KEY from " +
                "shared preferences file ${DataStore.PREFS_NAME}.",
        )
    }

    override fun save(data: String) {
        LogUtils.debug(
            this,
            "⬇\uFE0F Writing $KEY=$data to " +
                "shared preferences file ${DataStore.PREFS_NAME}...",
        )
        // putString replaces any device id stored before, and the new value appears in full in the
        // debug log messages before and after the write.
        val committed = sharedPreferencesRepo.preferencesRef.get()
            ?.edit()
            ?.putString(KEY, data)
            ?.commit() ?: run {
            LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
            false
        }
        if (committed) {
            LogUtils.debug(
                this,
                "✅ Finished writing $KEY=$data to " +
                    "shared preferences file ${DataStore.PREFS_NAME}...",
            )
        } else {
            LogUtils.error(
                this,
                "❌ Failed writing $KEY=$data to " +
                    "shared preferences file ${DataStore.PREFS_NAME}. ",
            )
        }
        LogUtils.debug(
            this,
            "✅ Finished writing $KEY=$data to " +
                "shared preferences file ${DataStore.PREFS_NAME}.",
        )
    }

    companion object {
        private const val KEY = "device_id"
    }
}
