/*
 * Reads and writes SdkSettings by hand, with five optional fields under snake_case keys. The
 * descriptor fixes each field's index from 0 to 4. childSerializers, both decode paths, the
 * constructor call and serialize all use those same indices in the same order, so adding or
 * reordering a field means changing every one of them together. Missing keys decode to null, and
 * null values are left out on encode unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx.serialization keeps these plugin classes internal

package com.velsavio.madsandroidsdk.config

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * Implementing GeneratedSerializer requires childSerializers, which lists the element serializers
 * in descriptor index order.
 */
@OptIn(InternalSerializationApi::class)
object SdkSettingsSerializer : GeneratedSerializer<SdkSettings> {
    /**
     * The serial name is the fully qualified name of SdkSettings. Element names are the wire keys,
     * such as live_ops_connect_timeout for liveOpsConnectionTimeout.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.velsavio.madsandroidsdk.config.SdkSettings") {
            element("live_ops_connect_timeout", Double.serializer().nullable.descriptor, isOptional = true)
            element("debug_logs", Boolean.serializer().nullable.descriptor, isOptional = true)
            element("mediation_test_mode", Boolean.serializer().nullable.descriptor, isOptional = true)
            element("datadog_sample_rate", Int.serializer().nullable.descriptor, isOptional = true)
            element("velsavio_ads_data_deletion", Boolean.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Double.serializer().nullable, Boolean.serializer().nullable,
        Boolean.serializer().nullable, Int.serializer().nullable,
        Boolean.serializer().nullable
    )
    override fun deserialize(decoder: Decoder): SdkSettings = decoder.decodeStructure(descriptor) {
        var timeout: Double? = null
        var logs: Boolean? = null
        var testMode: Boolean? = null
        var sampleRate: Int? = null
        var dataDeletion: Boolean? = null
        // The sequential path runs only when the decoder reports that all elements come in
        // descriptor order, so each index is read once without any key lookup.
        if (decodeSequentially()) {
            timeout = decodeNullableSerializableElement(descriptor, 0, Double.serializer().nullable)
            logs = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer().nullable)
            testMode = decodeNullableSerializableElement(descriptor, 2, Boolean.serializer().nullable)
            sampleRate = decodeNullableSerializableElement(descriptor, 3, Int.serializer().nullable)
            dataDeletion = decodeNullableSerializableElement(descriptor, 4, Boolean.serializer().nullable)
        } else {
            var done = false
            // Keys may arrive in any order. Each known index stores its value and passes in the
            // previous one, so a repeated key sees it; a key that never appears leaves its
            // variable null.
            while (!done) {
                when (val idx = decodeElementIndex(descriptor)) {
                    0 -> timeout = decodeNullableSerializableElement(descriptor, 0, Double.serializer().nullable, timeout)
                    1 -> logs = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer().nullable, logs)
                    2 -> testMode = decodeNullableSerializableElement(descriptor, 2, Boolean.serializer().nullable, testMode)
                    3 -> sampleRate = decodeNullableSerializableElement(descriptor, 3, Int.serializer().nullable, sampleRate)
                    4 -> dataDeletion = decodeNullableSerializableElement(descriptor, 4, Boolean.serializer().nullable, dataDeletion)
                    // DECODE_DONE ends the loop; any other index outside 0..4 throws
                    // UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> done = true
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // Arguments are passed by position in index order: timeout, logs, test mode, sample rate,
        // data deletion.
        SdkSettings(timeout, logs, testMode, sampleRate, dataDeletion)
    }

    /**
     * Each field is written only when it is non-null or the format asks for defaults. With Json's
     * default settings, debugLogs = true and everything else null encodes as just
     * {"debug_logs":true}.
     */
    override fun serialize(encoder: Encoder, value: SdkSettings) {
        encoder.encodeStructure(descriptor) {
            if (shouldEncodeElementDefault(descriptor, 0) || value.liveOpsConnectionTimeout != null)
                encodeNullableSerializableElement(descriptor, 0, Double.serializer().nullable, value.liveOpsConnectionTimeout)
            if (shouldEncodeElementDefault(descriptor, 1) || value.debugLogs != null)
                encodeNullableSerializableElement(descriptor, 1, Boolean.serializer().nullable, value.debugLogs)
            if (shouldEncodeElementDefault(descriptor, 2) || value.mediationTestMode != null)
                encodeNullableSerializableElement(descriptor, 2, Boolean.serializer().nullable, value.mediationTestMode)
            if (shouldEncodeElementDefault(descriptor, 3) || value.dataDogSampleRate != null)
                encodeNullableSerializableElement(descriptor, 3, Int.serializer().nullable, value.dataDogSampleRate)
            if (shouldEncodeElementDefault(descriptor, 4) || value.dataDeletion != null)
                encodeNullableSerializableElement(descriptor, 4, Boolean.serializer().nullable, value.dataDeletion)
        }
    }
}
