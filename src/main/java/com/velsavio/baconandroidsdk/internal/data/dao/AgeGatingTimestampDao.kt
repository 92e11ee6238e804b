/*
 * Keeps a per-user timestamp as a Long in shared preferences, using the preferences that
 * SharedPrefsRepo holds through a weak reference. Each user id gets its own key, so different
 * users' timestamps do not overwrite each other, and a null user id uses one shared anonymous key.
 * When the weak reference is empty, load returns -1, and save and clear count as uncommitted. In
 * each of these cases an error is logged and no exception is thrown.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.log.LogUtils

internal class AgeGatingTimestampDao(
    private val sharedPrefsRepo: SharedPrefsRepo,
    userId: String?,
) : DataStore<Long> {

    /**
     * For example, userId "42" gives agegating.store_age_range.last_timestamp.42, and null gives
     * agegating.store_age_range.last_timestamp.anonymous.
     */
    private val key = KEY_PREFIX + (userId ?: ANONYMOUS_USER)

    override fun load(): Long {
        // -1 is returned both when nothing is stored under the key and when the preferences are
        // gone, so callers cannot tell these two cases apart.
        val lastTimestamp = sharedPrefsRepo.preferencesRef.get()?.getLong(key, -1) ?: run {
            LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
            -1L
        }

        return lastTimestamp
    }

    override fun clear() {
        // commit() writes synchronously and returns whether it succeeded, which picks the log
        // branch below; a lost preferences reference is handled the same as a failed commit.
        val committed = sharedPrefsRepo.preferencesRef.get()?.edit()?.remove(key)?.commit() ?: run {
            LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
            false
        }
        if (committed) {
            LogUtils.debug(
                this,
                "✅ Finished deleting $key from " +
                    "shared preferences file ${DataStore.PREFS_NAME}...",
            )
        } else {
            LogUtils.error(
                this,
                "❌ Failed deleting $key from " +
                    "shared preferences file ${DataStore.PREFS_NAME}. ",
            )
        }
        LogUtils.debug(
            this,
            "✅ Finished deleting $key from " +
                "shared preferences file ${DataStore.PREFS_NAME}.",
        )
    }

    override fun save(data: Long) {
        LogUtils.debug(
            this,
            "⬇\uFE0F Writing $key=$data to " +
                "shared preferences file ${DataStore.PREFS_NAME}...",
        )
        // putLong replaces any earlier timestamp stored under this user's key.
        val committed = sharedPrefsRepo.preferencesRef.get()
            ?.edit()
            ?.putLong(key, data)
            ?.commit() ?: run {
            LogUtils.error(this, "❓Context required for shared preferences access was was lost.")
            false
        }
        if (committed) {
            LogUtils.debug(
                this,
                "✅ Finished writing $key=$data to " +
                    "shared preferences file ${DataStore.PREFS_NAME}...",
            )
        } else {
            LogUtils.error(
                this,
                "❌ Failed writing $key=$data to " +
                    "shared preferences file ${DataStore.PREFS_NAME}. ",
            )
        }
        LogUtils.debug(
            this,
            "✅ Finished writing $key=$data to " +
                "shared preferences file ${DataStore.PREFS_NAME}.",
        )
    }

    companion object {
        private const val KEY_PREFIX = "agegating.store_age_range.last_timestamp."
        private const val ANONYMOUS_USER = "anonymous"
    }
}
