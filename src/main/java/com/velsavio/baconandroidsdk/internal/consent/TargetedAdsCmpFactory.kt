/*
 * Picks the targeted ads consent form from that type's entry in ConsentData and from the CMP
 * config. A missing entry or ALWAYS_YES behaviour yields a fixed form. GDPR with an Iab popup
 * yields a UMP-backed manager. A Mc popup yields a ConsentFormController. Any other combination
 * falls back to a fixed form with a warning. Every form shares the one onConsentChanged callback.
 */
package com.velsavio.baconandroidsdk.internal.consent

import com.velsavio.baconandroidsdk.internal.consent.ump.UmpConsentManager2
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.config.CmpConfig
import com.velsavio.baconandroidsdk.model.config.CmpType
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentFormBehaviourType
import com.velsavio.baconandroidsdk.model.consent.ConsentPopupType
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.consent.RegulationPolicyType

internal class TargetedAdsCmpFactory(
    private val onConsentChanged: (Consent) -> Unit
) {
    val consentType: ConsentType = ConsentType.TargetedAds

    fun createDefaultCmp(): ConsentForm2 {
        return FixedConsentCmp(consentType, onConsentChanged)
    }

    fun createCmp(
        consentData: ConsentData,
        cmpConfig: CmpConfig
    ): ConsentForm2 {
        val consent = consentData.consents[consentType]
        // Either case skips both popup checks below, whatever the regulation policy or popup type
        // is.
        if (consent == null  || consent.behaviour == ConsentFormBehaviourType.ALWAYS_YES) {
            LogUtils.info(this, "💎 No targeted ads configuration required for this user / region.")
            return FixedConsentCmp(consentType, onConsentChanged)
        }
        // Both conditions must hold. For example, GDPR with a Mc popup makes this false but
        // requiresMcPopup true, giving a ConsentFormController. A non-GDPR Iab popup makes both
        // false, so it lands in the fallback.
        val requiresCmp = consent.regulationPolicy == RegulationPolicyType.GDPR && consent.popupType == ConsentPopupType.Iab
        val requiresMcPopup = consent.popupType == ConsentPopupType.Mc
        LogUtils.info(this, "ℹ️ Should use CMP for $consentType? $requiresCmp.")
        LogUtils.info(this, "ℹ️ Should use MC popup for $consentType? $requiresMcPopup.")
        return when {
            requiresCmp -> {
                // Changes the consent object taken from consentData itself, so anything else
                // holding that ConsentData sees the flag set.
                consent.disableExpiryValidation = true
                // The when is used as a value, so it must cover every CmpType; a new enum value
                // will not compile until it gets a branch here.
                when (cmpConfig.cmpType) {
                    CmpType.UMP -> UmpConsentManager2(cmpConfig.underAgeOfConsent, consent, onConsentChanged)
                }
            }
            requiresMcPopup -> ConsentFormController(consent, onConsentChanged)
            else -> {
                LogUtils.warn(this, "❓ Unknown if targeted ads configuration is required for this user / region, assuming not required.")
                FixedConsentCmp(consentType, onConsentChanged)
            }
        }
    }
}
