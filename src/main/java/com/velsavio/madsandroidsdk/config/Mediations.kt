/*
 * Holds the standard and post-bid mediation lists; either may be null, which Configs reads as
 * empty.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable

@SuppressLint("UnsafeOptInUsageError")
@Serializable
data class Mediations(
    val standardMediations: List<MediationConfig>? = null,
    val postBidMediations: List<MediationConfig>? = null
)
