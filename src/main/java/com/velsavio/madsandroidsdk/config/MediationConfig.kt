/*
 * Pairs one mediation's identity with its ad units per format, decoded from snake_case JSON keys.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class MediationConfig(
    @SerialName("ad_units_per_format")
    val adUnitsPerFormat: AdUnitsPerFormat,
    @SerialName("mediation")
    val mediationInfo: MediationInfo
)
