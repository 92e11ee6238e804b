package com.velsavio.baconandroidsdk.model.forget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The deletion type sent to the server ("deletion_type") and read back from it ("t").
 */
@Serializable
enum class DeletionRequestType(val code: Int) {
    @SerialName("user_requested")
    UserRequested(0),

    @SerialName("manual")
    Manual(1),

    @SerialName("under_age")
    UnderAge(2),
}

/**
 * No else branch, so every new DeletionType must be mapped here.
 */
internal fun DeletionType.toDeletionRequestType(): DeletionRequestType {
    return when (this) {
        DeletionType.UserRequested -> DeletionRequestType.UserRequested
        DeletionType.UnderAge -> DeletionRequestType.UnderAge
    }
}
