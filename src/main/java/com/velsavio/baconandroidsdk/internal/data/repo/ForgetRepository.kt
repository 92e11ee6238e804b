/*
 * Stores one user's deletion request as an entry in a shared map keyed by user id, read and
 * written whole through a CachedRepository. Every change reads the map from storage, edits only
 * this user's key and saves the whole map back, so other users' entries survive. requestDeletion
 * writes a Pending entry with a deadline counted from now; updateStatus copies a given status in,
 * storing Processing as Pending; getStatus turns the entry back into a ForgetUserStatus.
 */
package com.velsavio.baconandroidsdk.internal.data.repo

import com.velsavio.baconandroidsdk.internal.data.dao.RequestedDeletionDao
import com.velsavio.baconandroidsdk.internal.data.model.RequestedDeletionCacheEntry
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.baconandroidsdk.model.forget.ForgetState
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus

/**
 * Repository + status mapping over the per-user requested-deletion cache.
 *
 * [currentTimeEpochSeconds] supplies the current time used for new deletion deadlines.
 */
internal class ForgetRepository(
    private val userId: String,
    fileManager: FileCache,
    private val currentTimeEpochSeconds: () -> Long = { System.currentTimeMillis() / 1000 },
) {
    // The map is read from storage through readOrDefault, never from the in-memory cache, so each
    // call sees the latest saved map.
    private val cache =
        CachedRepository(RequestedDeletionDao(fileManager), { HashMap<String, RequestedDeletionCacheEntry>() })

    fun removeEntry() {
        val map = cache.readOrDefault()
        // With no entry there is nothing to remove, so the file is left untouched.
        if (!map.containsKey(userId)) return
        map.remove(userId)
        cache.save(map)
    }
    fun getEntry(): RequestedDeletionCacheEntry? =
        cache.readOrDefault()[userId]

    fun getStatus(): ForgetUserStatus? =
        getEntry()?.let {
            ForgetUserStatus(
                deadlineEpochSeconds = it.deadlineEpochSeconds,
                state = it.state,
                deletionType = it.deletionType
            )
        }

    /**
     * Stores [status] for this user. Without a type in [status], the type of the existing
     * entry is kept; if there is no entry either, nothing is stored.
     */
    fun updateStatus(status: ForgetUserStatus){
        // Example: a status with a null type and an existing UserRequested entry keeps
        // UserRequested; with no entry either, the elvis returns early.
        val type = status.deletionType ?: getEntry()?.deletionType ?: return
        saveEntry(
            RequestedDeletionCacheEntry(
                deadlineEpochSeconds = status.deadlineEpochSeconds,
                deletionType = type,
                state = toCacheState(status.state)
            )
        )
    }

    fun requestDeletion(deletionType: DeletionRequestType) {
        // Any earlier entry for this user is replaced. Example: at time 1000, UnderAge gives a
        // deadline of 1000 + 2_592_000 = 2_593_000.
        saveEntry(
            RequestedDeletionCacheEntry(
                deadlineEpochSeconds = currentTimeEpochSeconds() + deadlineSeconds(deletionType),
                deletionType = deletionType,
                state = ForgetState.Pending
            )
        )
    }

    private fun saveEntry(entry: RequestedDeletionCacheEntry) {
        val map = cache.readOrDefault()
        map[userId] = entry
        cache.save(map)
    }

    private fun deadlineSeconds(deletionType: DeletionRequestType): Long = when (deletionType) {
        DeletionRequestType.UserRequested -> SEVEN_DAYS_SECONDS
        DeletionRequestType.Manual -> SEVEN_DAYS_SECONDS
        DeletionRequestType.UnderAge -> THIRTY_DAYS_SECONDS
    }

    // Cache holds only Pending and Deleted; Processing is stored as Pending.
    private fun toCacheState(state: ForgetState): ForgetState = when (state) {
        ForgetState.Pending, ForgetState.Processing -> ForgetState.Pending
        ForgetState.Deleted -> ForgetState.Deleted
    }

    private companion object ForgetRepositoryCompanion{
        /**
         * 7 * 24 * 60 * 60 = 604_800 seconds.
         */
        const val SEVEN_DAYS_SECONDS = 7L * 24 * 60 * 60
        const val THIRTY_DAYS_SECONDS: Long = 30 * 24 * 60 * 60   // 2_592_000
    }
}
