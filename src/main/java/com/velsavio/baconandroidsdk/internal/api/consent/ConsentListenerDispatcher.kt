/*
 * Adapts a nullable ConsentListener to ConsentCallbacks. Each outcome event finishes one
 * ApiStateMachine endpoint (DATA, SET_USER_ANSWER, SETUP, REQUEST or MANAGE) with a success flag,
 * and passes the listener call as the callback lambda. The two external events go only through
 * ThreadHandler.runOnMainThread. Events that report ConsentData read it from consentDataSupplier
 * when the notify method runs, before the handoff, so the listener gets data taken at that point.
 * If the listener is null, the state machine is still told that each endpoint finished.
 */
package com.velsavio.baconandroidsdk.internal.api.consent

import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.internal.api.ApiEndpoint
import com.velsavio.baconandroidsdk.internal.api.ApiStateMachine
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.ConsentData
import com.velsavio.baconandroidsdk.model.consent.ConsentType

/**
 * consentDataSupplier is called once per notify* call and never by the on* methods; only
 * notifySetupSuccess runs onSetupFinishedSuccessfully.
 */
internal class ConsentListenerDispatcher(
    private val consentDataSupplier: () -> ConsentData,
    private val onSetupFinishedSuccessfully: () -> Unit,
    wrappedListener: ConsentListener?
) : ConsentCallbacks {

    private val listener = wrappedListener

    override fun onConsentDataFailure(failure: Failure) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.DATA, false) {
            listener?.onConsentDataFailure(failure)
        }
    }

    /**
     * No endpoint is finished here, so ApiStateMachine is never told about forms that are handled
     * externally.
     */
    override fun onManageConsentFormExternally(consentType: ConsentType) {
        ThreadHandler.instance.runOnMainThread { listener?.onManageConsentFormExternally(consentType) }
    }

    override fun onSetUserAnswerFailure(failure: Failure) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.SET_USER_ANSWER, false) {
            listener?.onSetUserAnswerFailure(failure)
        }
    }

    override fun onSetupFailure(failure: Failure) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.SETUP, false) {
            listener?.onSetupFailure(failure)
        }
    }

    override fun onShowConsentFormIfRequiredExternally(consentType: ConsentType) {
        ThreadHandler.instance.runOnMainThread {
            listener?.onShowConsentFormIfRequiredExternally(consentType)
        }
    }

    /**
     * The hook runs inside the finish callback and is invoked before onSetupSuccess, which gets
     * the data read on the line above.
     */
    override fun notifySetupSuccess() {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.SETUP, true) {
            onSetupFinishedSuccessfully()
            listener?.onSetupSuccess(consentData)
        }
    }

    override fun notifyShowConsentFormIfRequiredSuccess(consentType: ConsentType) {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.REQUEST, true) {
            listener?.onShowConsentFormIfRequiredSuccess(consentType, consentData)
        }
    }

    /**
     * Failure outcomes still attach consent data, read before the failure is forwarded.
     */
    override fun notifyShowConsentFormIfRequiredFailure(consentType: ConsentType, failure: Failure) {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.REQUEST, false) {
            listener?.onShowConsentFormIfRequiredFailure(
                consentType,
                consentData,
                failure
            )
        }
    }

    /**
     * MANAGE failures and successes share one endpoint; only the flag and the listener method
     * differ.
     */
    override fun notifyManageConsentFormFailure(consentType: ConsentType, failure: Failure) {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.MANAGE, false) {
            listener?.onManageConsentFormFailure(
                consentType,
                consentData,
                failure
            )
        }
    }

    override fun notifyManageConsentFormSuccess(consentType: ConsentType) {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.MANAGE, true) {
            listener?.onManageConsentFormSuccess(consentType, consentData)
        }
    }

    /**
     * Both branches of DATA use the same endpoint, but only success reads consent data;
     * onConsentDataFailure passes just the failure.
     */
    override fun notifyConsentDataSuccess() {
        val consentData = consentDataSupplier()
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.DATA, true) {
            listener?.onConsentDataSuccess(consentData)
        }
    }

}
