/*
 * Holds a consent that never changes: one Consent built from the given type at construction,
 * returned on every query. Sync, show and change calls complete at once with no UI. Sync reports
 * success every time but passes the fixed consent to onConsentChanged only on the first sync, so
 * listeners get the value once. Change requests always fail, and canChangeConsent always says no.
 */
package com.velsavio.baconandroidsdk.internal.consent

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentType

internal class FixedConsentCmp(
    consentType: ConsentType,
    private val onConsentChanged: (Consent) -> Unit
) : ConsentForm2 {
    private val consentValue = Consent(consentType)
    override fun getConsent(): Consent {
        return consentValue
    }
    /**
     * Returns false whatever allowedOnceDetermined is, matching the always-failing changeConsent.
     */
    override fun canChangeConsent(allowedOnceDetermined: Boolean): Boolean {
        return false
    }

    override fun initialize(context: Context) {
        // nop
    }

    override fun syncConsent(
        activity: Activity,
        isFirstConsentSync: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        // Success is reported before the first-sync consent callback runs.
        onSuccess()
        if (isFirstConsentSync) {
            onConsentChanged(consentValue)
        }
    }

    override fun showConsentForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit,
    ) {
        onSuccess()
    }

    override fun changeConsent(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit,
    ) {
        onFailure(Failure(Failure.FailureType.CONSENT_CANNOT_BE_CHANGED))
    }
}
