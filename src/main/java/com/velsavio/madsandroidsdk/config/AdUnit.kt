/*
 * Holds one ad unit's configuration as decoded by StandardAdUnitSerializer. Each property maps to
 * the snake_case key in its @SerialName, and the price floor list is read through the shared
 * serializer slot in the companion.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Only adUnitId has no default, so a decoded payload must carry ad_unit_id; every other property
 * stays null when its key is absent.
 */
@SuppressLint("UnsafeOptInUsageError")
@Serializable(with = StandardAdUnitSerializer::class)
data class AdUnit(
  @SerialName("ad_unit_id")
  val adUnitId: String,
  @SerialName("standard_retry_limit")
  val retryLimit: Int? = null,
  @SerialName("load_timeout")
  val loadTimeout: Double? = null,
  @SerialName("admob_preload_buffer_size")
  val adMobPreloadBuffer: Int? = null,
  @SerialName("admob_preload_wait_timeout")
  val adMobPreloadTimeoutSeconds: Double? = null,
  @SerialName("price_floor_percentages")
  val priceFloorPercentages: List<Double>? = null,
  @SerialName("amazon_publisher_services_uuid")
  val amazonAdUnitId: String? = null,
  @SerialName("amazon_publisher_services_leader_uuid")
  val amazonLeaderAdUnitId: String? = null,
  @SerialName("amazon_publisher_services_banner_uuid")
  val amazonBannerAdUnitId: String? = null) {
  /**
   * Slot positions mirror the nine descriptor indices of StandardAdUnitSerializer, so slot 5 lines
   * up with price_floor_percentages. PUBLICATION mode lets racing threads each build the list
   * serializer, and the first one published is kept.
   */
  companion object {
    // Per-element serializers that are built lazily; only the price floor list needs one
    @JvmField
    val serializers: Array<Lazy<KSerializer<List<Double>>>?> = arrayOf<Lazy<KSerializer<List<Double>>>?>(
      null, null, null, null, null,
      lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Double.serializer()) },
      null, null, null)
  }
}
