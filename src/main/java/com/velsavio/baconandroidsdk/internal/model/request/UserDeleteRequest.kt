/*
 * Serializable body of a user deletion request: a deletion type and a platform, plus an age range
 * that is left out unless given.
 */
package com.velsavio.baconandroidsdk.internal.model.request

import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserDeleteRequest(
    @SerialName(deletionTypeKey) val deletionType: DeletionRequestType,
    @SerialName(platformKey) val platform: Platform,
    @SerialName(ageRangeKey) val ageRange: UserDeleteAgeRange? = null,
) {
    companion object {
        const val deletionTypeKey = "deletion_type"
        const val platformKey = "platform"
        const val ageRangeKey = "age_range"
    }
}
