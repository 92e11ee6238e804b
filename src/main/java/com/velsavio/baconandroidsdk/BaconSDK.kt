/*
 * Public entry point for consent, age gating, feature restrictions and user deletion. Almost every
 * method forwards one-to-one to the BaconSdkApi.instance singleton, so all callers reach the same
 * instance. The two test-device settings go to UmpDebugSettings instead. Several methods are
 * aliases or overloads that fill in false for a flag. Many return Unit and so hand no data back
 * directly.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.api.BaconSdkApi
import com.velsavio.baconandroidsdk.internal.consent.ump.UmpDebugSettings
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.FakeAgeAssessmentConfig
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.config.CmpConfig
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.consent.UMPDebugGeography
import com.velsavio.baconandroidsdk.model.forget.DeletionType

object BaconSDK {
    // General

    fun reset(context: Context): Boolean {
        // The reset is requested, and the method then returns false whatever the outcome.
        BaconSdkApi.instance.resetSdk(context)
        return false
    }

    fun setAgeGatingApiConfig(context: Context, apiConfig: ApiConfig) {
        // Same as setApiConfig: both run initialize on the shared instance with the given config.
        setApiConfig(context, apiConfig)
    }

    fun setApiConfig(context: Context, apiConfig: ApiConfig) {
        return BaconSdkApi.instance.initialize(context, apiConfig)
    }

    fun setJwtToken(context: Context, userId: String, tokenConfig: TokenConfig): Failure? {
        // Opens a session for userId with the token settings. The Failure that initializeSession
        // reports is returned unchanged.
        return BaconSdkApi.instance.initializeSession(context, userId, tokenConfig)
    }

    fun setLoggingDebug(debugLogs: Boolean) {
        return BaconSdkApi.instance.setDebugLogs(debugLogs)
    }

    fun setDebugNetworkOrigin(xForwardedFor: String?, cloudFrontViewerAddress: String?): Boolean {
        // Both header values may be null and are passed on as given. The method reports true in
        // every case.
        BaconSdkApi.instance.setDebugNetworkOrigin(xForwardedFor, cloudFrontViewerAddress)
        return true
    }

    // Consent

    fun setupConsent(activity: Activity, userId: String, tokenConfig: TokenConfig, apiConfig: ApiConfig, cmpConfig: CmpConfig, listener: ConsentListener) {
        // The user, token, API and consent-platform configuration and the listener are all handed
        // to setupSdk in one call.
        return BaconSdkApi.instance.setupSdk(activity, userId, tokenConfig, apiConfig, cmpConfig, listener)
    }

    fun getConsentData() {
        // Returns Unit, so no consent data reaches the caller from this call directly.
        return BaconSdkApi.instance.fetchUserData()
    }

    fun showConsentFormIfRequired(type: ConsentType, activity: Activity) {
        return BaconSdkApi.instance.requestConsent(activity, type)
    }

    fun manageConsentForm(type: ConsentType, activity: Activity) {
        return BaconSdkApi.instance.manageConsent(activity, type)
    }

    fun setUserAnswer(type: ConsentType, answer: Boolean) {
        return BaconSdkApi.instance.setUserAnswer(type, answer)
    }

    fun setTestDeviceAdvertisingIdentifiers(context: Context, deviceIdentifiers: Collection<String>) {
        // Test device ids and geography are stored through UmpDebugSettings with the context, not
        // through BaconSdkApi.
        return UmpDebugSettings.addTestDeviceIds(context, deviceIdentifiers)
    }

    fun setTestDeviceGeography(context: Context, geography: UMPDebugGeography) {
        return UmpDebugSettings.setDebugGeography(context, geography)
    }

    // Age Gating

    fun setupAgeGating(listener: AgeGatingListener) {
        // This overload sets useExternalPopup to false.
        setupAgeGating(listener, false)
    }

    fun setupAgeGating(listener: AgeGatingListener, useExternalPopup: Boolean) {
        return BaconSdkApi.instance.registerAgeListener(listener, useExternalPopup)
    }

    /**
     * Returns whether the store age signals API is available for the given [activity].
     */
    fun isStoreAgeSignalsApiAvailable(activity: Activity): Boolean {
        // The answer comes from checkAgeGating on the shared instance.
        return BaconSdkApi.instance.checkAgeGating(activity)
    }

    fun requestAgeAssessment(activity: Activity) {
        return BaconSdkApi.instance.startAgeCheck(activity)
    }

    fun setUserAgeAnswer(age: Int) {
        return BaconSdkApi.instance.setUserAge(age)
    }

    /**
     * Like getConsentData, this returns Unit and gives the caller no restrictions directly.
     */
    fun getFeatureRestrictions() {
        return BaconSdkApi.instance.fetchFeatureRestrictions()
    }

    // Feature Restrictions

    fun setupFeatureRestrictions(listener: FeatureRestrictionsListener) {
        return BaconSdkApi.instance.registerRestrictionsListener(listener)
    }

    // User Deletion

    fun setupUserDeletion(listener: UserDeletionListener) {
        return BaconSdkApi.instance.registerDeletionListener(listener)
    }

    fun forgetUser(deletionType: DeletionType) {
        return BaconSdkApi.instance.requestForget(deletionType)
    }

    fun cancelForgetUser() {
        return BaconSdkApi.instance.cancelForgetUser()
    }

    fun fetchForgetStatus() {
        return BaconSdkApi.instance.fetchForgetStatus()
    }

    fun showAccountDeletionFormIfRequired(activity: Activity) {
        // This overload sets external to false.
        showAccountDeletionFormIfRequired(activity, false)
    }

    fun showAccountDeletionFormIfRequired(activity: Activity, external: Boolean) {
        return BaconSdkApi.instance.showAccountDeletionForm(activity, external)
    }

    fun closeExternalAccountDeletionForm() {
        return BaconSdkApi.instance.showPendingDeletionForm()
    }

    // Debug commands

    fun setForceCustomAgeUI(force: Boolean) {
        // Alias of setDebugForceCustomAgeUI.
        return setDebugForceCustomAgeUI(force)
    }

    fun setDebugForceCustomAgeUI(force: Boolean) {
        return BaconSdkApi.instance.forceCustomUi(force)
    }

    fun setDebugAgeToDefault() {
        // Calls resetAgeCache, whereas resetAge below calls the separate resetAgeState.
        return BaconSdkApi.instance.resetAgeCache()
    }

    fun setDebugForceAgeGating(force: Boolean) {
        return BaconSdkApi.instance.setForceAgeGating(force)
    }

    fun setDebugFeatureRestrictions(data: FeatureRestrictionsData?) {
        return BaconSdkApi.instance.setRestrictionsDebug(data)
    }

    /**
     * Makes the same call as setDebugFakeAgeAssessmentConfig, and a null config is passed through
     * as given.
     */
    fun setDebugFakeSignalsConfig(config: FakeAgeAssessmentConfig?) {
        return BaconSdkApi.instance.setFakeAgeAssessment(config)
    }

    fun setDebugFakeAgeAssessmentConfig(config: FakeAgeAssessmentConfig?) {
        return BaconSdkApi.instance.setFakeAgeAssessment(config)
    }

    fun setAutoUnderageDeletion(enabled: Boolean) {
        return BaconSdkApi.instance.setDebugEnabled(enabled)
    }

    fun resetAge() {
        return BaconSdkApi.instance.resetAgeState()
    }
}
