/*
 * Top-level live-ops configuration decoded by kotlinx.serialization, nesting mediation and SDK
 * settings.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without defaults, decoding requires all four keys.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class LiveOpsConfig(
    @SerialName("m_ads_key")
    val mAdsKey: String,
    val name: String,
    val mediations: Mediations,
    @SerialName("sdk_settings")
    val sdkSettings: SdkSettings
)
