/*
 * Encodes and decodes AdUnit by hand in the shape kotlinx.serialization's plugin produces, mapping
 * nine snake_case keys to its properties. Serialize writes ad_unit_id unconditionally and writes
 * each optional key only when it is set or when defaults are requested. Deserialize gathers values
 * into nullable locals, either in fixed order or key by key, then closes the structure and builds
 * AdUnit, failing when ad_unit_id was absent. The price floor list borrows its serializer from
 * AdUnit.serializers, so that array and this descriptor must keep the same index layout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx.serialization keeps these plugin classes internal

package com.velsavio.madsandroidsdk.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object StandardAdUnitSerializer : GeneratedSerializer<AdUnit> {
  /**
   * There are nine elements. Index n here must match index n in serialize, deserialize,
   * childSerializers and AdUnit.serializers.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
    kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.StandardAdUnit", StandardAdUnitSerializer, 9).apply {
      // Only this element is marked non-optional, and the serial name given to the descriptor is
      // what the MissingFieldException in deserialize reports.
      addElement("ad_unit_id", false)
      addElement("standard_retry_limit", true)
      addElement("load_timeout", true)
      addElement("admob_preload_buffer_size", true)
      addElement("admob_preload_wait_timeout", true)
      addElement("price_floor_percentages", true)
      addElement("amazon_publisher_services_uuid", true)
      addElement("amazon_publisher_services_leader_uuid", true)
      addElement("amazon_publisher_services_banner_uuid", true)
    }
  
  /**
   * adUnitId is non-null in AdUnit, so it goes out through encodeStringElement with no presence
   * check.
   */
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AdUnit) {
    val compositeOutput = encoder.beginStructure(descriptor)
    compositeOutput.encodeStringElement(this.descriptor, 0, value.adUnitId)
    // With default encoding off, retryLimit = null leaves standard_retry_limit out of the output,
    // while retryLimit = 3 writes it; every optional slot below follows the same test.
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 1) || value.retryLimit != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 1, Int.serializer(), value.retryLimit)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 2) || value.loadTimeout != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 2, Double.serializer(), value.loadTimeout)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 3) || value.adMobPreloadBuffer != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 3, Int.serializer(), value.adMobPreloadBuffer)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 4) || value.adMobPreloadTimeoutSeconds != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 4, Double.serializer(), value.adMobPreloadTimeoutSeconds)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 5) || value.priceFloorPercentages != null) {
      // The list serializer comes from slot 5 of AdUnit.serializers. The !! relies on that
      // slot being non-null.
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 5, AdUnit.serializers[5]!!.value, value.priceFloorPercentages)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 6) || value.amazonAdUnitId != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 6, String.serializer(), value.amazonAdUnitId)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 7) || value.amazonLeaderAdUnitId != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 7, String.serializer(), value.amazonLeaderAdUnitId)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 8) || value.amazonBannerAdUnitId != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 8, String.serializer(), value.amazonBannerAdUnitId)
    }
    compositeOutput.endStructure(descriptor)
  }
  
  /**
   * Decoding can fail on content in three ways: a missing ad_unit_id, an unknown key, or a value
   * the element serializer cannot read as its type.
   */
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AdUnit {
    // Bit n marks element n as read, so nine elements reach 0b100000000 (256). The result is not
    // checked; ad_unit_id is verified through adUnitId instead.
    var bitMask0 = 0
    // Every local starts null, so once reading ends, a null adUnitId shows that the required key
    // was missing.
    var adUnitId: String? = null
    var retryLimit: Int? = null
    var loadTimeout: Double? = null
    var adMobPreloadBuffer: Int? = null
    var adMobPreloadTimeoutSeconds: Double? = null
    var priceFloorPercentages: List<Double>? = null
    var amazonAdUnitId: String? = null
    var amazonLeaderAdUnitId: String? = null
    var amazonBannerAdUnitId: String? = null
    // beginStructure opens the object against this descriptor, which gives the decoder the nine
    // keys and their indices.
    val compositeInput = decoder.beginStructure(descriptor)
    // Formats that promise every element in descriptor order take this branch, reading all nine
    // indices directly with no key lookup.
    if (compositeInput.decodeSequentially()) {
      adUnitId = compositeInput.decodeStringElement(descriptor, 0)
      bitMask0 = bitMask0 or 0b1
      retryLimit = compositeInput.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), retryLimit)
      bitMask0 = bitMask0 or 0b10
      loadTimeout = compositeInput.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), loadTimeout)
      bitMask0 = bitMask0 or 0b100
      adMobPreloadBuffer = compositeInput.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), adMobPreloadBuffer)
      bitMask0 = bitMask0 or 0b1000
      adMobPreloadTimeoutSeconds = compositeInput.decodeNullableSerializableElement(descriptor, 4, Double.serializer(), adMobPreloadTimeoutSeconds)
      bitMask0 = bitMask0 or 0b10000
      // Slot 5 of AdUnit.serializers is the same list serializer that serialize uses, so the list
      // is read with the serializer that wrote it.
      priceFloorPercentages = compositeInput.decodeNullableSerializableElement(descriptor, 5, AdUnit.serializers[5]!!.value, priceFloorPercentages)
      bitMask0 = bitMask0 or 0b100000
      amazonAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 6, String.serializer(), amazonAdUnitId)
      bitMask0 = bitMask0 or 0b1000000
      amazonLeaderAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 7, String.serializer(), amazonLeaderAdUnitId)
      bitMask0 = bitMask0 or 0b10000000
      amazonBannerAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 8, String.serializer(), amazonBannerAdUnitId)
      bitMask0 = bitMask0 or 0b100000000
    } else {
      // Otherwise keys arrive in any order, and decodeElementIndex turns each one into a
      // descriptor index until DECODE_DONE.
      while(true) {
        val index = compositeInput.decodeElementIndex(descriptor)
        when(index) {
          0 -> {
              adUnitId = compositeInput.decodeStringElement(this.descriptor, 0)
              bitMask0 = bitMask0 or 0b1
          }
          1 -> {
              // The current value is passed in as the previous one; for a repeated Int key the
              // later decode replaces the earlier result.
              retryLimit = compositeInput.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), retryLimit)
              bitMask0 = bitMask0 or 0b10
          }
          2 -> {
              loadTimeout = compositeInput.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), loadTimeout)
              bitMask0 = bitMask0 or 0b100
          }
          3 -> {
              adMobPreloadBuffer = compositeInput.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), adMobPreloadBuffer)
              bitMask0 = bitMask0 or 0b1000
          }
          4 -> {
              adMobPreloadTimeoutSeconds = compositeInput.decodeNullableSerializableElement(descriptor, 4, Double.serializer(), adMobPreloadTimeoutSeconds)
              bitMask0 = bitMask0 or 0b10000
          }
          5 -> {
              priceFloorPercentages = compositeInput.decodeNullableSerializableElement(descriptor, 5, AdUnit.serializers[5]!!.value, priceFloorPercentages)
              bitMask0 = bitMask0 or 0b100000
          }
          6 -> {
              amazonAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 6, String.serializer(), amazonAdUnitId)
              bitMask0 = bitMask0 or 0b1000000
          }
          7 -> {
              amazonLeaderAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 7, String.serializer(), amazonLeaderAdUnitId)
              bitMask0 = bitMask0 or 0b10000000
          }
          8 -> {
              amazonBannerAdUnitId = compositeInput.decodeNullableSerializableElement(descriptor, 8, String.serializer(), amazonBannerAdUnitId)
              bitMask0 = bitMask0 or 0b100000000
          }
          // DECODE_DONE ends the loop, and an index outside 0 to 8 cannot belong to this
          // descriptor, so it throws UnknownFieldException.
          kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
          else -> throw kotlinx.serialization.UnknownFieldException(index)
        }
      }
    }
    // endStructure runs before AdUnit is built, so the decoder finishes the object even when
    // construction then fails.
    compositeInput.endStructure(descriptor)
    // If ad_unit_id never appeared, adUnitId is still null and decoding fails with
    // MissingFieldException, naming the key and this class's serial name.
    return AdUnit(
      adUnitId = adUnitId ?: throw kotlinx.serialization.MissingFieldException("ad_unit_id", descriptor.serialName),
      retryLimit = retryLimit,
      loadTimeout = loadTimeout,
      adMobPreloadBuffer = adMobPreloadBuffer,
      adMobPreloadTimeoutSeconds = adMobPreloadTimeoutSeconds,
      priceFloorPercentages = priceFloorPercentages,
      amazonAdUnitId = amazonAdUnitId,
      amazonLeaderAdUnitId = amazonLeaderAdUnitId,
    	amazonBannerAdUnitId = amazonBannerAdUnitId
    )
  }
  
  /**
   * Entries follow descriptor order. Only element 0 is non-nullable, matching the one required
   * key, and slot 5 wraps the shared list serializer in nullable.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(String.serializer(), Int.serializer().nullable, Double.serializer().nullable, Int.serializer().nullable, Double.serializer().nullable, AdUnit.serializers[5]!!.value.nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
}
