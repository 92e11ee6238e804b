/*
 * Serializable country and subdivision codes, both empty strings by default and still encoded
 * through @EncodeDefault.
 */
package com.velsavio.baconandroidsdk.model.consent

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FacebookLDUData @JvmOverloads constructor(
    @EncodeDefault val countryCode: String = "",
    @EncodeDefault val subdivisionCode: String = ""
) {
    /**
     * Labels subdivisionCode as subDivCode, so log text differs from the serialized field name.
     */
    override fun toString() :String {
        return "{countryCode: ${countryCode}, " +
                "subDivCode: ${subdivisionCode}}"
    }
}
