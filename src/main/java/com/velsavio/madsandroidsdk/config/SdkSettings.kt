/*
 * Holds optional SDK-wide settings, each null when absent from the payload, and is encoded through
 * SdkSettingsSerializer.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable

@SuppressLint("UnsafeOptInUsageError")
@Serializable(with = SdkSettingsSerializer::class)
data class SdkSettings(
  val liveOpsConnectionTimeout: Double? = null,
  val debugLogs: Boolean? = null,
  val mediationTestMode: Boolean? = null,
  val dataDogSampleRate: Int? = null,
  val dataDeletion: Boolean? = null,
)
