package com.velsavio.baconandroidsdk.internal.data.model

import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.baconandroidsdk.model.forget.ForgetState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * On-disk record of one user's deletion request, keyed by user id inside a
 * `Map<String, RequestedDeletionCacheEntry>` persisted by `RequestedDeletionDao`.
 */
@Serializable
internal data class RequestedDeletionCacheEntry(
    @SerialName("deadline") val deadlineEpochSeconds: Long,
    @SerialName("type") val deletionType: DeletionRequestType,
    val state: ForgetState,
)
