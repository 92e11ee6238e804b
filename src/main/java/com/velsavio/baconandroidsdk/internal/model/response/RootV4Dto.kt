/*
 * Decoded kotlinx.serialization response holding per-country policies, consents, an optional
 * fb_ldu block, a cache TTL and the popup type.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import com.velsavio.baconandroidsdk.model.consent.ConsentPopupType
import com.velsavio.baconandroidsdk.model.consent.RegulationPolicyType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except facebookLdu has no default, so JSON missing any of them fails to decode.
 */
@Serializable
internal data class RootV4Dto(

    @SerialName("country_dp_policies")
    val countryPolicies: Collection<RegulationPolicyType>,

    val consents: Collection<ConsentV2Dto>,

    @SerialName("fb_ldu")
    val facebookLdu: FbLduDto? = null,

    @SerialName("cache_ttl")
    val cacheTtl: Float,

    @SerialName("consent_popup")
    val consentPopup: ConsentPopupType,
)
