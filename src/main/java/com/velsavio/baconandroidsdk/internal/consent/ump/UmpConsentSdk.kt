/*
 * Implements UmpConsentApi with direct calls to the UMP UserMessagingPlatform and
 * ConsentInformation APIs, plus reads of the IAB TCF values stored in the app's default
 * SharedPreferences. Form and update methods pass their listeners straight through, so callbacks
 * arrive as UMP delivers them. getConsentStatus returns the stored TC string. isConsentGiven
 * derives a yes or no from the purpose consent string. getConsentMode converts PrivacyHelper's
 * Google consent mode into the SDK's ConsentMode.
 */
package com.velsavio.baconandroidsdk.internal.consent.ump

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.baconandroidsdk.internal.log.LogMessage
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.consent.ConsentMode
import com.velsavio.oneringandroid.privacy.PrivacyHelper

internal class UmpConsentSdk : UmpConsentApi {

    companion object {
        /**
         * Keys under which the TCF values are read from the default SharedPreferences.
         */
        const val PURPOSE_CONSENTS_KEY = "IABTCF_PurposeConsents"
        const val TC_STRING_KEY = "IABTCF_TCString"
        /**
         * Length that readPurposeConsents pads the purpose consent string up to.
         */
        const val PURPOSE_CONSENTS_LENGTH = 11
    }

    private fun readPurposeConsents(context: Context): String {
        // A missing key or a null value becomes an empty string.
        val raw = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "") ?: ""
        // padEnd only lengthens: "1111111111" (10 chars) becomes "11111111110", an empty string
        // becomes eleven '0's, and strings of eleven or more characters come back unchanged.
        return raw.padEnd(PURPOSE_CONSENTS_LENGTH, '0')
    }

    override fun requestConsentInfoUpdate(
        consentInformation: ConsentInformation,
        activity: Activity,
        consentRequestParameters: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) {
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters, onConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener)
    }

    override fun showOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    override fun getConsentInformation(context: Context) = UserMessagingPlatform.getConsentInformation(context)

    /**
     * Despite the name, this returns the stored TC string, or an empty string when none is stored.
     */
    override fun getConsentStatus(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", "") ?: ""

    override fun showLoadedForm(consentForm: ConsentForm, activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        consentForm.show(activity, onConsentFormDismissedListener)
    }

    override fun getConsentMode(context: Context): ConsentMode {
        // Each call builds a new ConsentMode by copying the four fields one by one.
        val googleConsentMode = PrivacyHelper.getGoogleConsentMode(context)
        val mode = ConsentMode(
            analyticsStorage = googleConsentMode.analyticsStorage,
            adStorage = googleConsentMode.adStorage,
            adUserData = googleConsentMode.adUserData,
            adPersonalization = googleConsentMode.adPersonalization
        )
        LogUtils.debug(LogMessage.UMP_IMPL_CONSENT_MODE, mode)
        return mode
    }

    override fun loadForm(
        context: Context,
        successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener
    ) {
        UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)
    }

    override fun showForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        // Unlike the separate loadForm and showLoadedForm steps, this loads and shows in one UMP
        // call, and only when consent is required.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener)
    }

    override fun isConsentGiven(context: Context): Boolean {
        // Because of the padding, fewer than eleven stored purposes always gives false. For
        // example, an empty value becomes "00000000000" and gives false, while eleven '1's give
        // true.
        val purposeConsents = readPurposeConsents(context)
        // True only when no purpose consent is '0'
        return !purposeConsents.contains('0')
    }
}
