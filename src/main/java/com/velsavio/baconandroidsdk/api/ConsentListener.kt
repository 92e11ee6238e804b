/*
 * Each consent call gets a success and a failure callback. The two form calls (show if required,
 * manage) also get an Externally variant that receives only the consent type. Their failure
 * callbacks still carry the consent data next to the Failure.
 */
package com.velsavio.baconandroidsdk.api

import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType

/**
 * Results of the consent API calls, delivered on the main thread.
 */
interface ConsentListener {
    fun onSetupSuccess(consentData: ConsentData)
    fun onSetupFailure(failure: Failure)
    fun onConsentDataSuccess(consentData: ConsentData)
    fun onConsentDataFailure(failure: Failure)
    fun onShowConsentFormIfRequiredSuccess(consentType: ConsentType, consentData: ConsentData)
    fun onShowConsentFormIfRequiredFailure(consentType: ConsentType, consentData: ConsentData, failure: Failure)
    fun onShowConsentFormIfRequiredExternally(consentType: ConsentType)
    fun onManageConsentFormSuccess(consentType: ConsentType, consentData: ConsentData)
    fun onManageConsentFormFailure(consentType: ConsentType, consentData: ConsentData, failure: Failure)
    fun onManageConsentFormExternally(consentType: ConsentType)
    /**
     * This call reports only failure; no success callback for a set answer exists here.
     */
    fun onSetUserAnswerFailure(failure: Failure)
}
