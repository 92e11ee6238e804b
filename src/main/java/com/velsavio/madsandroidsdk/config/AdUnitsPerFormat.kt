/*
 * Groups the optional per-format ad unit settings, which AdUnitsPerFormatSerializer encodes and
 * decodes.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any format left out of the payload stays null; rewardedVideo reads the rewarded_video key.
 */
@SuppressLint("UnsafeOptInUsageError")
@Serializable(with = AdUnitsPerFormatSerializer::class)
data class AdUnitsPerFormat(
  val banner: AdUnitFormat? = null,
  val mrec: AdUnitFormat? = null,
  val interstitial: AdUnitFormat? = null,
  @SerialName("rewarded_video")
  val rewardedVideo: AdUnitFormat? = null,
)
