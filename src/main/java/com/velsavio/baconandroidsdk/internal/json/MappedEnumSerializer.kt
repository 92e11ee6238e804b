/*
 * Serializes an enum as a single string through two caller-supplied mapping functions. When a
 * string maps to nothing, it falls back to a fixed default.
 */
package com.velsavio.baconandroidsdk.internal.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.reflect.KClass

open class MappedEnumSerializer<T : Enum<T>>(
    clazz: KClass<T>,
    val default: T,
    val serialNameToValueMapper: (String) -> T?,
    val valueToSerialNameMapper: (T) -> String
) : KSerializer<T> {

    /**
     * Describes the value as a primitive string named after the enum's qualified class name.
     */
    final override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        clazz.qualifiedName!!,
        PrimitiveKind.STRING
    )

    final override fun serialize(encoder: Encoder, value: T) = encodeValue(encoder, value)

    fun encodeValue(encoder: Encoder, value: T) = encoder.encodeString(valueToSerialNameMapper(value))

    final override fun deserialize(decoder: Decoder): T {
        val str = decoder.decodeString()
        // A null from the mapper yields default instead of an error, so unrecognized incoming
        // values decode without throwing.
        return serialNameToValueMapper(str) ?: default
    }
}
