/*
 * Drives the UMP consent flow for the SDK and mirrors its result into a shared Consent object.
 * syncConsent must run first: it refreshes consent information through the UmpConsentApi, then
 * reads the stored state through loadConsent. showConsentForm and changeConsent open forms on the
 * main thread. After a form closes without error, Consent is refreshed and, when the status is
 * obtained with a non-blank TC string, passed to onConsentChanged. The formShown flag decides
 * whether changeConsent loads a fresh form or opens the privacy options form; syncConsent clears
 * it and an error-free form dismissal sets it.
 */
package com.velsavio.baconandroidsdk.internal.consent.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.velsavio.baconandroidsdk.internal.consent.ConsentForm2
import com.velsavio.baconandroidsdk.internal.log.LogMessage
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.Failure.Companion.fromUMPError
import com.velsavio.baconandroidsdk.model.Failure.FailureType
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.UserConsent

/**
 * Consent is changed in place by loadConsent and returned as is by getConsent, so any holder of
 * that object sees each refresh; underAgeOfConsent is copied into UmpDebugSettings on every sync.
 */
internal class UmpConsentManager2(
    private val underAgeOfConsent: Boolean,
    private val consent: Consent,
    private val onConsentChanged: (Consent) -> Unit,
) : ConsentForm2 {

    /**
     * Every UMP call and preference read in this class goes through this object.
     */
    private var sdk: UmpConsentApi = UmpConsentSdk()

    /**
     * True once a consent form has been shown without error since the last setup. While true,
     * changeConsent opens the privacy options form instead of loading a new form.
     */
    var formShown = false

    override fun getConsent() = consent

    /**
     * Clears only the UMP consent information; the Consent fields and formShown keep their values.
     */
    override fun reset(context: Context) {
        LogUtils.info(LogMessage.UMP_FLOW_RESET_START)
        sdk.getConsentInformation(context).reset()
        LogUtils.info(LogMessage.UMP_FLOW_RESET_END)
    }

    override fun syncConsent(
        activity: Activity,
        isFirstConsentSync: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        LogUtils.info(LogMessage.UMP_FLOW_SETUP_START)
        // Set before updateConsentInfo builds its request parameters from UmpDebugSettings.
        UmpDebugSettings.underAgeOfConsent = underAgeOfConsent
        // Cleared on every setup, so the first changeConsent after it always loads the full
        // form.
        formShown = false
        updateConsentInfo(
            activity,
            sdk.getConsentInformation(activity),
            { failure ->
                LogUtils.warn(LogMessage.UMP_FLOW_SETUP_END_FAILURE)
                onFailure(failure)
            },
            {
                LogUtils.info(LogMessage.UMP_FLOW_SETUP_END_SUCCESS)
                // Consent is refreshed before onSuccess runs, so the caller reads the new values;
                // on failure Consent keeps its earlier values.
                loadConsent(activity)
                onSuccess.invoke()
            }
        )
    }

    override fun showConsentForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit,
    ) {
        val information = sdk.getConsentInformation(activity)
        // Returns early when consent is already obtained or not required: success is reported
        // without scheduling a form, without refreshing Consent and without touching formShown.
        if (
            containsStatus(information, setOf(ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.ConsentStatus.NOT_REQUIRED))
        ) {
            LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_NOT_REQUIRED)
            onSuccess.invoke()
            return
        }

        LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_START)
        ThreadHandler.scheduleToMainThreadWithValidActivity(activity, {
            // showForm loads and shows the form only if UMP still requires it; a dismissal with a
            // null error counts as success.
            sdk.showForm(activity) { formError ->
                if (formError != null) {
                    LogUtils.warn(
                        LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_FAILURE,
                        formError.errorCode,
                        formError.message
                    )
                    onFailure.invoke(fromUMPError(FailureType.UMP_CONSENT_FORM_SHOW_FAILURE, formError))
                    return@showForm
                }
                // Set only when the callback has no error. After a failure, the next
                // changeConsent loads the form again.
                formShown = true
                LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_AND_SHOW_REQUIRED_END_SUCCESS)
                loadConsent(activity)
                onSuccess.invoke()
            }
        }, onFailure)
    }

    override fun changeConsent(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit,
    ) {
        // Both branches refresh Consent after the form closes and then call onSuccess; a failure
        // skips the refresh.
        val onConsentLoaded = {
            loadConsent(activity)
            onSuccess.invoke()
        }
        // Example: right after a sync formShown is false, so the first call loads and presents a
        // form. Once that form closes without error, the next call opens the privacy options form
        // instead.
        if (formShown) {
            showPrivacyOptions(activity, onConsentLoaded, onFailure)
        } else {
            loadFormAndShow(activity, onConsentLoaded, onFailure)
        }
    }

    /**
     * Whatever value is passed, this logs and returns false, so consent cannot be set directly
     * through this path.
     */
    override fun canChangeConsent(value: Boolean): Boolean {
        LogUtils.info(this, "🗑️ Ignoring consent setting since SDK is in an IAB region with TCF consent management. Targeted Ads consent is already set when closing the form. This is not an error.")
        return false
    }

    private fun showPrivacyOptions(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_START)
        // The caller's onFailure goes to the scheduler and is also used for form errors.
        ThreadHandler.scheduleToMainThreadWithValidActivity(activity, {
            sdk.showOptionsForm(activity) { formError ->
                if (formError != null) {
                    LogUtils.warn(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_FAILURE, formError.errorCode, formError.message)
                    onFailure.invoke(fromUMPError(FailureType.UMP_CONSENT_FORM_SHOW_FAILURE, formError))
                    return@showOptionsForm
                }
                LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_MANAGE_END_SUCCESS)
                // formShown is not changed here, so it stays true even after the options form
                // fails.
                onSuccess.invoke()
            }
        }, onFailure)
    }

    private fun loadFormAndShow(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        // Runs in two steps, load and then present. A load failure reaches onFailure as
        // UMP_CONSENT_FORM_LOAD_FAILURE, and no form is shown.
        loadConsentForm(activity, { consentForm ->
            presentForm(activity, consentForm, onSuccess, onFailure)
        }, onFailure)
    }

    private fun presentForm(
        activity: Activity,
        consentForm: ConsentForm,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
    ) {
        LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_START)
        ThreadHandler.scheduleToMainThreadWithValidActivity(activity, {
            sdk.showLoadedForm(consentForm, activity) { formError ->
                if (formError == null) {
                    // Only a dismissal with no error sets formShown.
                    formShown = true
                    LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_SUCCESS)
                    onSuccess.invoke()
                    return@showLoadedForm
                }
                LogUtils.warn(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_PRESENT_END_FAILURE, formError.errorCode, formError.message)
                onFailure.invoke(fromUMPError(FailureType.UMP_CONSENT_FORM_SHOW_FAILURE, formError))
            }
        }, onFailure)
    }

    private fun loadConsentForm(activity: Activity, onSuccess: (ConsentForm) -> Unit, onFailure: (Failure) -> Unit) {
        LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_START)
        ThreadHandler.scheduleToMainThreadWithValidActivity(activity, {
            sdk.loadForm(activity, { consentForm ->
                LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_SUCCESS)
                onSuccess(consentForm)
            }, { formError ->
                LogUtils.warn(LogMessage.UMP_FLOW_UMP_CONSENT_FORM_LOAD_END_FAILURE, formError.errorCode, formError.message)
                onFailure.invoke(fromUMPError(FailureType.UMP_CONSENT_FORM_LOAD_FAILURE, formError))
            })
        }, onFailure)
    }

    private fun updateConsentInfo(
        activity: Activity,
        consentInformation: ConsentInformation,
        onFailure: (Failure) -> Unit,
        onSuccess: () -> Unit,
    ) {
        LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_UPDATE_START)
        sdk.requestConsentInfoUpdate(
            consentInformation,
            activity,
            UmpDebugSettings.createRequestParameters(activity), {
                LogUtils.info(LogMessage.UMP_FLOW_UMP_CONSENT_UPDATE_END_SUCCESS)
                onSuccess.invoke()
            }, { formError ->
                LogUtils.warn(LogMessage.UMP_FLOW_UMP_CONSENT_UPDATE_END_FAILURE, formError.errorCode, formError.message)
                // Update errors map to UMP_CONSENT_INFO_UPDATE_FORM_UNAVAILABLE, unlike the load
                // and show failure types used by the form methods.
                onFailure(fromUMPError(FailureType.UMP_CONSENT_INFO_UPDATE_FORM_UNAVAILABLE, formError))
            }
        )
    }

    /**
     * Reads all four values fresh from UMP and the default SharedPreferences on each call and
     * overwrites the fields of the shared Consent.
     */
    private fun loadConsent(context: Context) {
        val information = sdk.getConsentInformation(context)
        consent.userConsent = mapUserConsent(information)
        // isConsentGiven is true only when every purpose in IABTCF_PurposeConsents is '1'.
        consent.boolConsent = sdk.isConsentGiven(context)
        consent.consentMode = sdk.getConsentMode(context)
        consent.tcfString = sdk.getConsentStatus(context)
        // onConsentChanged fires only when the status maps to TCF (OBTAINED) and a TC string is
        // stored. For example, NOT_REQUIRED gives BOOL_IMPLICITLY_GIVEN and no callback, though
        // the fields are still updated.
        if (consent.userConsent == UserConsent.TCF && consent.tcfString.isNotBlank()) {
            onConsentChanged.invoke(consent)
        }
    }

    /**
     * Any status other than these three, such as UNKNOWN, maps to UserConsent.UNKNOWN.
     */
    private fun mapUserConsent(information: ConsentInformation): UserConsent = when (information.consentStatus) {
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> UserConsent.BOOL_IMPLICITLY_GIVEN
        ConsentInformation.ConsentStatus.REQUIRED -> UserConsent.REQUIRED_PRESENTING
        ConsentInformation.ConsentStatus.OBTAINED -> UserConsent.TCF
        else -> UserConsent.UNKNOWN
    }

    private fun mapPrivacyOptionsStatus(information: ConsentInformation): UmpConsentRequirement = when (information.privacyOptionsRequirementStatus) {
        ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED -> UmpConsentRequirement.NOT_REQUIRED
        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> UmpConsentRequirement.REQUIRED
        else -> UmpConsentRequirement.UNKNOWN
    }

    /**
     * Tests whether the current consent status is in the given set of ConsentStatus constants.
     */
    private fun containsStatus(information: ConsentInformation, statuses: Set<Int>): Boolean {
        return statuses.contains(information.consentStatus)
    }
}
