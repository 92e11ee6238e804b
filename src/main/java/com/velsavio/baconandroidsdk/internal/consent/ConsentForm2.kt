package com.velsavio.baconandroidsdk.internal.consent

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.Consent

/**
 * One consent's form, as ConsentManager drives it: the fixed form, the in-house popup
 * (ConsentFormController) or the UMP form (UmpConsentManager2).
 */
interface ConsentForm2 {
    fun getConsent(): Consent

    fun initialize(context: Context) {}

    fun reset(context: Context) {}

    fun syncConsent(activity: Activity, isFirstConsentSync: Boolean, onSuccess: () -> Unit, onFailure: (Failure) -> Unit)

    /** Shows the form if the consent requires it. */
    fun showConsentForm(activity: Activity, onSuccess: () -> Unit, onFailure: (Failure) -> Unit, onExternalizeConsent: () -> Unit)

    /** Shows the form so the user can change the consent. */
    fun changeConsent(activity: Activity, onSuccess: () -> Unit, onFailure: (Failure) -> Unit, onExternalizeConsent: () -> Unit)

    /** Sets the user's answer; true when the stored consent changed. */
    fun canChangeConsent(value: Boolean): Boolean
}
