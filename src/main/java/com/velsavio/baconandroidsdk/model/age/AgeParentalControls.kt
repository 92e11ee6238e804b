package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Parental control flags. Both flags default to false and are always encoded.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class AgeParentalControls(
    @JvmField
    @EncodeDefault
    val communicationLimits: Boolean = false,
    @JvmField
    @EncodeDefault
    val significantAppChangeApprovalRequired: Boolean = false
) {
    /**
     * True only when both flags are false, which is the same state as a default-constructed
     * instance.
     */
    fun isEmpty(): Boolean =
        !communicationLimits &&
            !significantAppChangeApprovalRequired
}
