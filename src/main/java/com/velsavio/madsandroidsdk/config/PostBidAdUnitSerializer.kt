/*
 * Maps an AdUnit to and from a structure with a required ad_unit_id string and optional
 * load_timeout and price_floor_percentages fields. The descriptor fixes the element names and
 * indices 0 to 2. childSerializers lists one serializer per index in that same order, and both
 * deserialize and serialize address elements by those indices, so all three must change together.
 * Decoding accepts fields in any order for formats that report indices, and encoding leaves out
 * null optional fields unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx.serialization keeps these plugin classes internal

package com.velsavio.madsandroidsdk.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object PostBidAdUnitSerializer : GeneratedSerializer<AdUnit> {
    /**
     * Shared by the descriptor, childSerializers and both decode paths, so element 2 always uses
     * the same list-of-doubles format.
     */
    private val priceFloorPercentagesSerializer =
        ListSerializer(Double.serializer())

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.velsavio.madsandroidsdk.config.PostBidAdUnit") {
            element<String>("ad_unit_id")
            // Optional elements may be absent from the input; absent values then stay null in
            // deserialize.
            element<Double?>("load_timeout", isOptional = true)
            element(
                elementName = "price_floor_percentages",
                descriptor = priceFloorPercentagesSerializer.nullable.descriptor,
                isOptional = true
            )
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            Double.serializer().nullable,
            priceFloorPercentagesSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): AdUnit {
        return decoder.decodeStructure(descriptor) {
            var adUnitId: String? = null
            var loadTimeout: Double? = null
            var priceFloor: List<Double>? = null

            if (decodeSequentially()) {
                // Formats that decode in order: read every element once
                adUnitId = decodeStringElement(descriptor, 0)
                loadTimeout = decodeNullableSerializableElement(descriptor, 1, Double.serializer(), null)
                priceFloor = decodeNullableSerializableElement(
                    descriptor,
                    2,
                    priceFloorPercentagesSerializer,
                    null
                )
            } else {
                // Reads indices until DECODE_DONE; any index outside 0 to 2 throws
                // UnknownFieldException.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> adUnitId = decodeStringElement(descriptor, index)
                        1 -> loadTimeout =
                            decodeNullableSerializableElement(descriptor, index, Double.serializer(), loadTimeout)
                        2 -> priceFloor = decodeNullableSerializableElement(
                            descriptor,
                            index,
                            priceFloorPercentagesSerializer,
                            priceFloor
                        )

                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // A missing ad_unit_id fails here; for example, JSON input {"load_timeout":5.0}
            // decodes the timeout and then throws MissingFieldException.
            AdUnit(
                adUnitId = adUnitId ?: throw MissingFieldException("ad_unit_id", descriptor.serialName),
                loadTimeout = loadTimeout,
                priceFloorPercentages = priceFloor
            )
        }
    }

    override fun serialize(encoder: Encoder, value: AdUnit) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.adUnitId)

            // A null loadTimeout is skipped unless the format requests defaults; for example,
            // AdUnit("a", null, null) encodes as {"ad_unit_id":"a"} with default JSON settings.
            if (shouldEncodeElementDefault(descriptor, 1) || value.loadTimeout != null) {
                encodeNullableSerializableElement(descriptor, 1, Double.serializer(), value.loadTimeout)
            }

            // Same rule for price floors: an empty list is non-null, so it is still written.
            if (shouldEncodeElementDefault(descriptor, 2) || value.priceFloorPercentages != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    2,
                    priceFloorPercentagesSerializer,
                    value.priceFloorPercentages
                )
            }
        }
    }
}
