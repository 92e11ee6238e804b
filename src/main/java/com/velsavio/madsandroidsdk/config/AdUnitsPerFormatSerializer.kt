/*
 * Encodes and decodes AdUnitsPerFormat by hand in the shape kotlinx.serialization's plugin
 * produces, handing each of the four format slots to AdUnitFormatSerializer. The descriptor fixes
 * each key's index, and serialize, deserialize and childSerializers all address indices 0 to 3 in
 * banner, mrec, interstitial, rewarded_video order. Decoding collects values into locals and
 * builds the data class only after endStructure, so a change to one slot must be made in all four
 * places.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx.serialization keeps these plugin classes internal

package com.velsavio.madsandroidsdk.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object AdUnitsPerFormatSerializer : GeneratedSerializer<AdUnitsPerFormat> {
  /**
   * All four elements are added as optional, so a payload with any subset of the keys, including
   * none, decodes.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
    kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.velsavio.madsandroidsdk.config.AdUnitsPerFormat", AdUnitsPerFormatSerializer, 4).apply {
      addElement("banner", true)
      addElement("mrec", true)
      addElement("interstitial", true)
      addElement("rewarded_video", true)
    }
  
  /**
   * A slot is written when it is non-null or when the format asks for defaults to be encoded; with
   * default encoding off, a value holding only banner emits just the banner key.
   */
  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AdUnitsPerFormat) {
    val compositeOutput = encoder.beginStructure(descriptor)
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 0) || value.banner != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 0, AdUnitFormatSerializer, value.banner)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 1) || value.mrec != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 1, AdUnitFormatSerializer, value.mrec)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 2) || value.interstitial != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 2, AdUnitFormatSerializer, value.interstitial)
    }
    if (compositeOutput.shouldEncodeElementDefault(this.descriptor, 3) || value.rewardedVideo != null) {
      compositeOutput.encodeNullableSerializableElement(this.descriptor, 3, AdUnitFormatSerializer, value.rewardedVideo)
    }
    compositeOutput.endStructure(descriptor)
  }
  
  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AdUnitsPerFormat {
    var bitMask0 = 0
    var banner: AdUnitFormat? = null
    var mrec: AdUnitFormat? = null
    var interstitial: AdUnitFormat? = null
    var rewardedVideo: AdUnitFormat? = null
    val compositeInput = decoder.beginStructure(descriptor)
    // Formats that promise every element in descriptor order take this branch and read indices 0
    // to 3 directly, without asking for keys.
    if (compositeInput.decodeSequentially()) {
      banner = compositeInput.decodeNullableSerializableElement(this.descriptor, 0, AdUnitFormatSerializer, banner)
      bitMask0 = bitMask0 or 0b1
      mrec = compositeInput.decodeNullableSerializableElement(this.descriptor, 1, AdUnitFormatSerializer, mrec)
      bitMask0 = bitMask0 or 0b10
      interstitial = compositeInput.decodeNullableSerializableElement(this.descriptor, 2, AdUnitFormatSerializer, interstitial)
      bitMask0 = bitMask0 or 0b100
      rewardedVideo = compositeInput.decodeNullableSerializableElement(this.descriptor, 3, AdUnitFormatSerializer, rewardedVideo)
      bitMask0 = bitMask0 or 0b1000
    } else {
      // Otherwise keys may arrive in any order; decodeElementIndex maps each to its index until
      // DECODE_DONE, and an index outside 0 to 3 throws UnknownFieldException.
      while(true) {
        val index = compositeInput.decodeElementIndex(this.descriptor)
        when(index) {
          0 -> {
              // Each branch sets its own bit, 0b1 for banner up to 0b1000 for rewardedVideo, so a
              // payload with all four keys ends at 0b1111 (15).
              banner = compositeInput.decodeNullableSerializableElement(this.descriptor, 0, AdUnitFormatSerializer, banner)
              bitMask0 = bitMask0 or 0b1
          }
          1 -> {
              mrec = compositeInput.decodeNullableSerializableElement(this.descriptor, 1, AdUnitFormatSerializer, mrec)
              bitMask0 = bitMask0 or 0b10
          }
          2 -> {
              interstitial = compositeInput.decodeNullableSerializableElement(this.descriptor, 2, AdUnitFormatSerializer, interstitial)
              bitMask0 = bitMask0 or 0b100
          }
          3 -> {
              rewardedVideo = compositeInput.decodeNullableSerializableElement(this.descriptor, 3, AdUnitFormatSerializer, rewardedVideo)
              bitMask0 = bitMask0 or 0b1000
          }
          kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
          else -> throw kotlinx.serialization.UnknownFieldException(index)
        }
      }
    }
    // endStructure follows the last read so that the decoder finishes the object before the values
    // are used.
    compositeInput.endStructure(descriptor)
    return AdUnitsPerFormat(
      banner = banner,
      mrec = mrec,
      interstitial = interstitial,
      rewardedVideo = rewardedVideo
    )
  }
  
  /**
   * The order must match the descriptor indices, and each entry is nullable because every slot may
   * hold null.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(AdUnitFormatSerializer.nullable, AdUnitFormatSerializer.nullable, AdUnitFormatSerializer.nullable, AdUnitFormatSerializer.nullable)
}
