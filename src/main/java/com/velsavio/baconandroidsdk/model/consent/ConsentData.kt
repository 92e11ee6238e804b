/*
 * Serializable record pairing a per-type consent map with optional Facebook LDU data;
 * @EncodeDefault keeps the empty map and null in encoded output.
 */
package com.velsavio.baconandroidsdk.model.consent

import com.velsavio.baconandroidsdk.model.validation.BaseDataDateExpiryValidation
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ConsentData @JvmOverloads constructor(
    @EncodeDefault val consents: Map<ConsentType, Consent> = mutableMapOf(),
    @EncodeDefault val facebookLDUData: FacebookLDUData? = null
) : BaseDataDateExpiryValidation() {
    override fun isValid(): Boolean {
        // Short-circuits on the inherited check first; an empty map passes here, since all() is
        // true with no elements.
        return super.isValid() && consents.values.all { it.isValid() }
    }
}
