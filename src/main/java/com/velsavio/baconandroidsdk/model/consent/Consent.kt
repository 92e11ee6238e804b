/*
 * Describes one consent entry that kotlinx.serialization can encode and decode, built on
 * BaseDataDateExpiryValidation.
 */
package com.velsavio.baconandroidsdk.model.consent

import com.velsavio.baconandroidsdk.model.validation.BaseDataDateExpiryValidation
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class Consent(
    val consentType: ConsentType,
    @EncodeDefault val popupType: ConsentPopupType = ConsentPopupType.Unknown,
    @EncodeDefault val regulationPolicy: RegulationPolicyType = RegulationPolicyType.Unknown,
    @EncodeDefault val behaviour: ConsentFormBehaviourType = ConsentFormBehaviourType.ALWAYS_YES,
    @EncodeDefault var userConsent: UserConsent = UserConsent.UNKNOWN,
    @EncodeDefault var boolConsent: Boolean = false,
    @EncodeDefault var readOnly: Boolean = false,
    @EncodeDefault var consentMode: ConsentMode = ConsentMode(),
    @EncodeDefault var tcfString: String = "",
) : BaseDataDateExpiryValidation()
