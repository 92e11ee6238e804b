/*
 * Declares the contract for working with Google's User Messaging Platform: loading and showing
 * consent forms, refreshing consent information, and reading consent state for a Context. loadForm
 * reports a ConsentForm through its success listener, and showLoadedForm displays that form.
 * showForm and showOptionsForm take only an activity and a dismissal listener. The internal alias
 * gives the same interface a second name.
 */
package com.velsavio.baconandroidsdk.internal.consent.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.baconandroidsdk.model.consent.ConsentMode

interface UmpConsentManager {
    fun showForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )

    fun loadForm(
        context: Context,
        onFormLoadSuccess: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        onFormLoadFailure: UserMessagingPlatform.OnConsentFormLoadFailureListener
    )

    /**
     * Takes a form obtained beforehand, such as the one delivered to loadForm's success listener.
     */
    fun showLoadedForm(
        consentForm: ConsentForm,
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener,
    )

    /**
     * The caller supplies the ConsentInformation instance to update, for example one from
     * getConsentInformation.
     */
    fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener,
    )

    fun isConsentGiven(context: Context): Boolean
    /**
     * Status is given as a String, not as the UMP status constant.
     */
    fun getConsentStatus(context: Context): String
    fun getConsentMode(context: Context): ConsentMode
    fun getConsentInformation(context: Context): ConsentInformation
    fun showOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    )
}

/** The name UmpConsentSdk and UmpConsentManager2 know this contract by. */
internal typealias UmpConsentApi = UmpConsentManager
