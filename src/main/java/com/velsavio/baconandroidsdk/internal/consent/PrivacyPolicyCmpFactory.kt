/*
 * Picks the privacy policy consent form. If the consent data has an entry for that type, a
 * ConsentFormController is built for it; otherwise a FixedConsentCmp is used. Both receive the
 * same onConsentChanged callback.
 */
package com.velsavio.baconandroidsdk.internal.consent

import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType

internal class PrivacyPolicyCmpFactory(private val onConsentChanged: (Consent) -> Unit) {
    val consentType = ConsentType.PrivacyPolicy

    /**
     * Builds a fixed form without looking at any consent data.
     */
    fun createDefaultCmp(): ConsentForm2 {
        return FixedConsentCmp(consentType, onConsentChanged)
    }

    fun createCmp(consentData: ConsentData): ConsentForm2 {
        val consent = consentData.consents[consentType]
        return if (consent != null) {
            ConsentFormController(consent, onConsentChanged)
        } else {
            LogUtils.info(this, "No privacy policy popup configuration required for this user / region.")
            FixedConsentCmp(consentType, onConsentChanged)
        }
    }
}
