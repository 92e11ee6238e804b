/*
 * Converts a serialized country and subdivision code pair into the public FacebookLDUData model,
 * turning absent values into empty strings.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import com.velsavio.baconandroidsdk.model.consent.FacebookLDUData
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal data class FbLduDto(
    @EncodeDefault @SerialName("country_code") val countryCode: String? = null,
    @EncodeDefault @SerialName("subdivision_code") val subdivisionCode: String? = null
) {
    fun toFacebookLDUData(): FacebookLDUData {
        // Null codes become empty strings, so both arguments passed to FacebookLDUData are
        // non-null.
        return FacebookLDUData(countryCode ?: "", subdivisionCode ?: "")
    }
}
