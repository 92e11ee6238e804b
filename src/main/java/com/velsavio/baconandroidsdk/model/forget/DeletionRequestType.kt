package com.velsavio.baconandroidsdk.model.forget

/**
 * No else branch, so every new DeletionType must be mapped here.
 */
internal fun DeletionType.toDeletionRequestType(): DeletionRequestType {
    return when (this) {
        DeletionType.UserRequested -> DeletionRequestType.UserRequested
        DeletionType.UnderAge -> DeletionRequestType.UnderAge
    }
}
