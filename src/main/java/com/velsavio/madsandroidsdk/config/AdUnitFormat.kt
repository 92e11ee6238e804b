/*
 * Describes the ad units one mediation serves for a single ad format: a list of standard units and
 * an optional post-bid unit. Either one is null when the serialized config leaves it out.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SuppressLint("UnsafeOptInUsageError")
@Serializable
data class AdUnitFormat(
    @SerialName("standard_ad_units")
    val standardAdUnits: List<AdUnit>? = null,
    @SerialName("post_bid_ad_unit")
    val postBidAdUnit: AdUnit? = null
)

/** AdUnitsPerFormatSerializer's name for the plugin serializer of AdUnitFormat. */
internal val AdUnitFormatSerializer: KSerializer<AdUnitFormat> = AdUnitFormat.serializer()
