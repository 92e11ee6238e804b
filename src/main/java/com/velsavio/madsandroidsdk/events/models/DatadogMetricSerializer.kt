/*
 * Converts DatadogMetricType to and from a bare string in serialized form. Encoding writes the
 * type's own value field. Decoding accepts only the two literals below. Any other input fails.
 */
package com.velsavio.madsandroidsdk.events.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class DatadogMetricSerializer : KSerializer<DatadogMetricType> {
    override fun serialize(encoder: Encoder, value: DatadogMetricType) {
        encoder.encodeString(value.value)
    }

    /**
     * The descriptor is a primitive STRING, so formats such as JSON write the metric as a plain
     * quoted string rather than an object.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("DatadogModel.DatadogMetric", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): DatadogMetricType = parse(decoder)

    private fun parse(decoder: Decoder): DatadogMetricType {
        val string = decoder.decodeString()
        // The match is exact and case-sensitive, so "Counter", an empty string or any unknown text
        // throws IllegalArgumentException naming the input.
        return when (string) {
            "counter" -> DatadogMetricType.Counter
            "sample" -> DatadogMetricType.Histogram
            else -> throw IllegalArgumentException("DatadogModel.DatadogMetric could not parse: $string")
        }
    }
}
