/*
 * Lists the internal events that consent code raises; ConsentListenerDispatcher maps each one onto
 * a ConsentListener call. The notify* methods carry no ConsentData, because the dispatcher reads
 * the data from its supplier at call time. The companion's create() gives an implementation in
 * which every method does nothing.
 */
package com.velsavio.baconandroidsdk.internal.api.consent

import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.ConsentType

internal interface ConsentCallbacks {

    fun onConsentDataFailure(failure: Failure)

    /**
     * The external events take only the consent type, and the dispatcher forwards them without
     * finishing any endpoint.
     */
    fun onManageConsentFormExternally(consentType: ConsentType)

    fun onSetUserAnswerFailure(failure: Failure)

    fun onSetupFailure(failure: Failure)

    fun onShowConsentFormIfRequiredExternally(consentType: ConsentType)

    /**
     * Besides finishing SETUP, the dispatcher calls its onSetupFinishedSuccessfully hook before
     * the listener.
     */
    fun notifySetupSuccess()

    fun notifyShowConsentFormIfRequiredSuccess(consentType: ConsentType)

    fun notifyShowConsentFormIfRequiredFailure(consentType: ConsentType, failure: Failure)

    fun notifyConsentDataSuccess()

    fun notifyManageConsentFormSuccess(consentType: ConsentType)

    fun notifyManageConsentFormFailure(consentType: ConsentType, failure: Failure)
    /**
     * The no-op object returned by create() implements every member, so adding a method to the
     * interface means adding it here as well.
     */
    companion object {
        // Returns callbacks that ignore every event
        fun create(): ConsentCallbacks = object : ConsentCallbacks {
            override fun onConsentDataFailure(failure: Failure) {}
            override fun onManageConsentFormExternally(consentType: ConsentType) {}
            override fun onSetUserAnswerFailure(failure: Failure) {}
            override fun onSetupFailure(failure: Failure) {}
            override fun onShowConsentFormIfRequiredExternally(consentType: ConsentType) {}

            override fun notifySetupSuccess() {}
            override fun notifyShowConsentFormIfRequiredSuccess(consentType: ConsentType) {}
            override fun notifyShowConsentFormIfRequiredFailure(consentType: ConsentType, failure: Failure) {}
            override fun notifyConsentDataSuccess() {}
            override fun notifyManageConsentFormSuccess(consentType: ConsentType) {}
            override fun notifyManageConsentFormFailure(consentType: ConsentType, failure: Failure) {}
        }
    }
}
