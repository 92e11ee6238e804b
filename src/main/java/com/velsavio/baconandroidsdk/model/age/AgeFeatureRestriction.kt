package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * A single feature restriction entry as delivered by the server.
 */
@Serializable
data class AgeFeatureRestriction(
    /** Feature identifier. */
    val featureId: String,
    /** Minimum age required to access this feature, or null when not set. */
    val minimumAge: Int? = null,
    /** Account date threshold for this feature, or null when not set. */
    val accountDateAfterString: String? = null,
)
