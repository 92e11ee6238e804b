/*
 * Routes the host app's consent, age-gating, feature-restriction and user-deletion calls into
 * internal managers, and hands each result back to the listener registered for that area. Most
 * public methods pass ApiStateMachine.instance.execute an ApiEndpoint, a success lambda that does
 * the work, and a failure lambda that reports to the matching listener wrapper; some success paths
 * then call finish on that endpoint themselves. Age-check results are cached in
 * cachedAgeGatingData, which forget requests read and both age resets clear. An external
 * deletion-form status waits in pendingForgetStatus until showPendingDeletionForm consumes it.
 * initialize, setupSdk and initializeSession each call obtainPreferences on the shared
 * SharedPrefsRepo before building a DeviceIdRepository over it.
 */
package com.velsavio.baconandroidsdk.internal.api

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.age.AgeGatingManager
import com.velsavio.baconandroidsdk.internal.age.AgeInitializer
import com.velsavio.baconandroidsdk.internal.api.age.AgeGatingApi
import com.velsavio.baconandroidsdk.internal.api.consent.ConsentApi
import com.velsavio.baconandroidsdk.internal.api.consent.DefaultConsentWrapperFactory
import com.velsavio.baconandroidsdk.internal.api.deletion.DefaultDeletionListenerWrapper
import com.velsavio.baconandroidsdk.internal.api.restrictions.DefaultFeatureRestrictionsListenerWrapper
import com.velsavio.baconandroidsdk.internal.consent.ConsentManager
import com.velsavio.baconandroidsdk.internal.data.dao.AgeGatingTimestampDao
import com.velsavio.baconandroidsdk.internal.data.dao.SharedPrefsRepo
import com.velsavio.baconandroidsdk.internal.data.repo.DeviceIdRepository
import com.velsavio.baconandroidsdk.internal.datadog.AgeMetricReporter
import com.velsavio.baconandroidsdk.internal.forget.AgeGatingResolver
import com.velsavio.baconandroidsdk.internal.forget.ForgetDialog
import com.velsavio.baconandroidsdk.internal.forget.UnderAgeDeletionManager
import com.velsavio.baconandroidsdk.internal.http.ConsentHttpClient
import com.velsavio.baconandroidsdk.internal.log.BaconLogger
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.age.AgePolicy
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus
import com.velsavio.baconandroidsdk.model.age.FakeAgeAssessmentConfig
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData
import com.velsavio.baconandroidsdk.model.config.ApiConfig
import com.velsavio.baconandroidsdk.model.config.CmpConfig
import com.velsavio.baconandroidsdk.model.config.TokenConfig
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.forget.DeletionType
import com.velsavio.baconandroidsdk.model.forget.ForgetUserResult
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus
import com.velsavio.baconandroidsdk.model.forget.toDeletionRequestType

/**
 * With a private constructor and the companion's eager instance, every caller shares the single
 * object created when the companion is initialized.
 */
@Suppress("unused")
internal class BaconSdkApi private constructor() {
    /**
     * Success path for FEATURE_RESTRICTIONS_SETUP: registering the listener is the only work, so
     * the endpoint is finished with true at once.
     */
    private fun markRestrictionsSetup() {
        ApiStateMachine.instance.finish(ApiEndpoint.FEATURE_RESTRICTIONS_SETUP, true)
    }

    /**
     * Shared preference store; setup paths call obtainPreferences on it before a
     * DeviceIdRepository is built over it.
     */
    private val dataStore = SharedPrefsRepo()
    private val ageManager = AgeGatingApi()
    private val consentManager = ConsentApi(
        wrapper = DefaultConsentWrapperFactory(
            { readConsentData() },
            { recordAgeAssessment() },
        )
    )
    private val restrictionsManager = DefaultFeatureRestrictionsListenerWrapper()
    private val deletionManager = DefaultDeletionListenerWrapper()
    /**
     * The same controller is given to consentFlow, used for deletion request, status and cancel
     * calls, and passed as baconService to both UnderAgeDeletionManager calls.
     */
    private val forgetUserManager: ForgetUserController = ForgetUserController()
    private val consentFlow: ConsentManager = ConsentManager(forgetUserManager, consentManager)

    // --- Age-gating ---
    private val ageGatingController = AgeGatingManager(AgePolicy.DEFAULT)

    /** Last age-gating payload received; used for under-age deletion requests. */
    @Volatile
    private var cachedAgeGatingData: AgeGatingData? = null

    /** Forget-user status handed to the host for an external deletion form, awaiting [showPendingDeletionForm]. */
    @Volatile
    private var pendingForgetStatus: ForgetUserStatus? = null

    /** Passed on to the under-age deletion handling. */
    @Volatile
    private var debugEnabled: Boolean = false

    /**
     * Configured in initialize, attached to the activity in runSetup, fed each successful age
     * result, and cleared by both age resets.
     */
    private val datadogLogger = AgeMetricReporter()

    /**
     * Delegate built anew for each age check; it keeps the activity so the success metric can be
     * emitted against it.
     */
    private inner class AgeGatingCallback(
        private val activity: Activity,
    ) : AgeGatingManager.AgeGatingDelegate {
        // Order matters: the data is cached first so a later forget request can use it without
        // reloading. Then the metric is emitted, the cancel and schedule under-age deletion calls
        // run with the same data, and last exactly one age listener callback fires.
        override fun onSuccess(data: AgeGatingData) {
            cachedAgeGatingData = data
            datadogLogger.emitMetric(activity, data)
            instance.forwardAgeData(data)
            instance.propagateAgeData(data)
            // For example, a status of UNDER_13 reaches onUserMustBeBlockedDueToAge; any other
            // status, including one above 13, reaches onAgeGatingDataAvailable instead.
            if (data.assessment.status == AgeUserStatus.UNDER_13) {
                ageManager.readWrapped().onUserMustBeBlockedDueToAge(data)
            } else {
                ageManager.readWrapped().onAgeGatingDataAvailable(data)
            }
        }

        // Uses the same listener method as a rejected AGE_CHECK (reportAgeFailed), so the host
        // sees one failure callback whichever side failed.
        override fun onFailure(failure: Failure) {
            ageManager.readWrapped().onAgeAssessmentFailed(failure)
        }
    }

    /**
     * Passes the current debugEnabled value, read at call time, along with the deletion listener
     * as it is wrapped at that moment.
     */
    private fun forwardAgeData(data: AgeGatingData) {
        UnderAgeDeletionManager.cancelUnderAgeDeletion(
            enabled = debugEnabled,
            data = data,
            baconService = forgetUserManager,
            listener = deletionManager.readWrapped(),
        )
    }

    /**
     * Runs after forwardAgeData in onSuccess, with the same data, flag, service and listener.
     */
    private fun forwardForgetAgeData(data: AgeGatingData) {
        UnderAgeDeletionManager.scheduleUnderAgeDeletion(
            enabled = debugEnabled,
            data = data,
            baconService = forgetUserManager,
            listener = deletionManager.readWrapped(),
        )
    }

    private fun readConsentData() = consentFlow.consentData

    /**
     * The success path only notifies consent-data success; a rejected DATA call goes to
     * onConsentDataFailure.
     */
    fun fetchUserData() {
        ApiStateMachine.instance.execute(
            ApiEndpoint.DATA,
            { runConsentSetup() },
            { reportConsentDataFailure(it) }
        )
    }

    /**
     * A non-null value is stored as the controller's restriction override and logged with its
     * region and restriction count; null clears the override.
     */
    fun setRestrictionsDebug(data: FeatureRestrictionsData?) {
        ageGatingController._featureRestrictionsOverride = data
        if (data != null) {
            BaconLogger.info(
                this,
                "⚒️ DEBUG feature restrictions override enabled for region ${data.region} with ${data.restrictions.size} restriction(s)",
            )
        } else {
            BaconLogger.info(this, "⚒️ DEBUG feature restrictions override disabled")
        }
    }

    /**
     * The state machine decides whether the answer is applied; setConsentAnswer finishes
     * SET_USER_ANSWER only after the value is set.
     */
    fun setUserAnswer(type: ConsentType, answer: Boolean) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.SET_USER_ANSWER,
            { setConsentAnswer(type, answer) },
            { reportSetUserAnswerFailure(it) }
        )
    }

    /**
     * Performs the same three steps as resetAgeState and differs only in the log text. Clearing
     * cachedAgeGatingData makes the next forget request fall back to the repository.
     */
    fun resetAgeCache() {
        ageGatingController.resetAgeCache()
        datadogLogger.clearCache()
        cachedAgeGatingData = null
        BaconLogger.verbose(this, "✅ Finished resetting age cache to default.")
    }

    /**
     * Only stores the flag on the controller; it takes effect on later age checks that read it.
     */
    fun forceCustomUi(force: Boolean) {
        ageGatingController._forceCustomUI = force
        BaconLogger.info(this, "⚒️ forceCustomUI ${if (force) "enabled" else "disabled"}")
    }

    fun setForceAgeGating(force: Boolean) {
        ageGatingController._forceAgeGating = force
        BaconLogger.info(this, "⚒️ DEBUG force age gating ${if (force) "enabled" else "disabled"}")
    }

    /**
     * The age is checked by applyAgeAnswer, which finishes AGE_SET_USER_ANSWER only when submitAge
     * reports no failure.
     */
    fun setUserAge(age: Int) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.AGE_SET_USER_ANSWER,
            { applyAgeAnswer(age) },
            { reportAgeAnswerFailure(it) }
        )
    }

    /**
     * Logs once before and once after the toggle, so the closing message is written under the new
     * log setting.
     */
    fun setDebugLogs(debugLogs: Boolean) {
        BaconLogger.info(
            this,
            "📝 ${if (debugLogs) "Enabling" else "Disabling"} debug logs..."
        )
        LogUtils.enableDebugLogs(debugLogs)
        BaconLogger.info(
            this,
            "✅ ${if (debugLogs) "Enabling" else "Disabling"} debug logs finished."
        )
    }

    /**
     * The listener is registered before execute, so a rejected SETUP is reported through
     * onSetupFailure to this same listener.
     */
    fun setupSdk(
        activity: Activity,
        userId: String,
        tokenConfig: TokenConfig,
        apiConfig: ApiConfig,
        cmpConfig: CmpConfig,
        listener: ConsentListener
    ) {
        consentManager.register(listener)
        ApiStateMachine.instance.execute(
            ApiEndpoint.SETUP,
            { runSetup(activity, apiConfig, userId, tokenConfig, cmpConfig) },
            { reportConsentSetupFailure(it) }
        )
    }

    private fun runConsentSetup() {
        consentManager.readWrapped().notifyConsentDataSuccess()
    }

    /**
     * Order: attach metrics to the activity, load preferences, then hand consentFlow a
     * DeviceIdRepository built over the now-loaded store. This method does not finish SETUP
     * itself.
     */
    private fun runSetup(
        activity: Activity,
        apiConfig: ApiConfig,
        userId: String,
        tokenConfig: TokenConfig,
        cmpConfig: CmpConfig
    ) {
        datadogLogger.attach(activity, apiConfig)
        dataStore.obtainPreferences(activity)
        consentFlow.setup(
            userId,
            tokenConfig,
            cmpConfig,
            apiConfig,
            DeviceIdRepository(dataStore),
            activity
        )
    }

    /**
     * Runs directly on the controller, outside the state machine, and returns its answer at once.
     */
    fun checkAgeGating(activity: Activity): Boolean {
        return ageGatingController.isStoreAvailable(activity)
    }

    /**
     * Sets the two header values on ConsentHttpClient's shared fields; null values are stored as
     * given, and the result is always true.
     */
    fun setDebugNetworkOrigin(xForwardedFor: String?, cloudFrontViewerAddress: String?): Boolean {
        BaconLogger.info(
            this,
            "⚒️ Setting debug network origin. X-Forwarded-For: ${xForwardedFor}, CloudFront-Viewer-Address: ${cloudFrontViewerAddress}",
        )
        ConsentHttpClient.forwardedFor = xForwardedFor
        ConsentHttpClient.viewerAddress = cloudFrontViewerAddress
        BaconLogger.info(this, "✅ Finished setting debug network origin.")
        return true
    }

    /**
     * A rejected AGE_CHECK is reported through onAgeAssessmentFailed; an accepted one starts
     * startAgeAssessment.
     */
    fun startAgeCheck(activity: Activity) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.AGE_CHECK,
            { startAgeAssessment(activity) },
            { reportAgeFailed(it) }
        )
    }

    /**
     * Always shows the consent form; requestConsent below shows it only when consentFlow decides
     * it is required.
     */
    fun manageConsent(activity: Activity, type: ConsentType) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.MANAGE,
            { applyConsent(activity, type) },
            { reportConsentManageFailure(type, it) }
        )
    }

    fun requestConsent(activity: Activity, type: ConsentType) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.REQUEST,
            { runConsentFlow(activity, type) },
            { reportConsentFailure(type, it) }
        )
    }

    /**
     * Failures from the state machine and from the deletion request both end in
     * onForgetUserResultFailure.
     */
    fun requestForget(deletionType: DeletionType) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.FORGET_USER,
            { runForgetRequest(deletionType) },
            { reportStateFailureForDeletion(it) }
        )
    }

    /**
     * Registers first, then finishes DELETION_LISTENER on success; a rejected call is dropped by
     * ignoreFailure.
     */
    fun registerDeletionListener(listener: UserDeletionListener) {
        deletionManager.register(listener)
        ApiStateMachine.instance.execute(
            ApiEndpoint.DELETION_LISTENER,
            { markSetupComplete() },
            { ignoreFailure(it) }
        )
    }

    fun fetchForgetStatus() {
        ApiStateMachine.instance.execute(
            ApiEndpoint.FETCH_FORGET_STATUS,
            { startForgetStatusFetch() },
            { reportFetchForgetStatusFailure(it) }
        )
    }

    /**
     * The accepted path calls confirmDeletion on the forget controller and reports through the
     * cancel-forget callbacks.
     */
    fun cancelForgetUser() {
        ApiStateMachine.instance.execute(
            ApiEndpoint.CANCEL_FORGET_USER,
            { startCancelForget() },
            { reportCancelForgetFailure(it) }
        )
    }

    /**
     * external chooses between handing the status to the host (true) and showing the built-in
     * ForgetDialog (false).
     */
    fun showAccountDeletionForm(activity: Activity, external: Boolean) {
        ApiStateMachine.instance.execute(
            ApiEndpoint.SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED,
            { startDeletionFormFlow(external, activity) },
            { reportDeletionFormIssue(it) }
        )
    }

    /**
     * Runs outside the state machine. Preferences are loaded first because both the timestamp DAO
     * and the DeviceIdRepository are built over dataStore.
     */
    fun initialize(context: Context, apiConfig: ApiConfig) {
        dataStore.obtainPreferences(context)
        datadogLogger.configure(apiConfig, AgeGatingTimestampDao(dataStore, null))
        AgeInitializer.instance.initialize(ageGatingController, context, apiConfig)
        forgetUserManager.setConfig(context, apiConfig, DeviceIdRepository(dataStore))
    }

    fun resetAgeState() {
        ageGatingController.resetAgeCache()
        datadogLogger.clearCache()
        cachedAgeGatingData = null
        BaconLogger.verbose(this, "✅ Finished resetting age cache.")
    }

    /**
     * The recoverable-failure callback is set before the check starts, so failures raised during
     * it reach the listener. Each call replaces the previous callback and delegate.
     */
    private fun startAgeAssessment(activity: Activity) {
        ageGatingController._failureCallback = { reportAgeRecoverableFailure(it) }
        ageGatingController.checkAgeGate(activity, delegate = AgeGatingCallback(activity))
    }

    private fun setConsentAnswer(type: ConsentType, answer: Boolean) {
        consentFlow.setConsentValue(type, answer)
        ApiStateMachine.instance.finish(ApiEndpoint.SET_USER_ANSWER, true)
    }

    private fun applyConsent(activity: Activity, type: ConsentType) {
        consentFlow.showConsentForm(activity, type)
    }

    private fun runConsentFlow(activity: Activity, type: ConsentType) {
        consentFlow.showConsentFormIfRequired(activity, type)
    }

    /**
     * Prefers the in-memory result and falls back to the controller's repository; both can be
     * null. The resolved range is sent only for DeletionType.UnderAge, so any other type sends
     * null even when age data exists.
     */
    private fun runForgetRequest(deletionType: DeletionType) {
        val ageGatingData =
            cachedAgeGatingData ?: ageGatingController._repository?.load()
        val userDeleteAgeRange = AgeGatingResolver.resolveRestriction(ageGatingData)
        forgetUserManager.requestDeletion(
            deletionRequestType = deletionType.toDeletionRequestType(),
            deletionAgeRange = userDeleteAgeRange.takeIf { deletionType == DeletionType.UnderAge },
            onSuccess = { reportForgetSuccess(it) },
            onFailure = { reportForgetUserFailure(it) })
    }

    private fun markSetupComplete() {
        ApiStateMachine.instance.finish(ApiEndpoint.DELETION_LISTENER, true)
    }

    /**
     * Each of the three outcomes maps to one deletion-listener method: scheduled with the status,
     * not scheduled, or failure.
     */
    private fun startForgetStatusFetch() {
        forgetUserManager.getDeletionStatus(
            onScheduled = { reportFetchScheduled(it) },
            onNotScheduled = { reportForgetStatusNotScheduled() },
            onFailure = { reportForgetStatusError(it) })
    }

    /** Sets a fake age assessment config for testing; null disables it. */
    fun setFakeAgeAssessment(config: FakeAgeAssessmentConfig?) {
        // Stored on the controller and used by later age assessments; null turns the fake
        // assessment off.
        ageGatingController._fakeConfig = config
        BaconLogger.info(
            this,
            "⚒️ Fake age assessment " + if (config != null) "enabled — $config" else "disabled",
        )
    }

    private fun startCancelForget() {
        forgetUserManager.confirmDeletion(
            onSuccess = { reportCancelForgetSuccess() },
            onFailure = { reportCancelFailure(it) })
    }

    /**
     * When no cached deletion is found, success is reported with a null status, which the host can
     * tell apart from a found deletion.
     */
    private fun startDeletionFormFlow(external: Boolean, activity: Activity) {
        forgetUserManager.checkCachedDeletion(
            onCachedDeletionFound = { handleDeletionStatus(external, activity, it) },
            onNotRequired = { reportDeletionFormSuccess() },
            onFailure = { reportDeletionFormError(it) },
        )
    }

    /**
     * External path: the status is stored before the listener is told, so a later
     * showPendingDeletionForm can emit it. Internal path: success with the status is reported only
     * when the dialog closes.
     */
    private fun handleDeletionStatus(external: Boolean, activity: Activity, status: ForgetUserStatus) {
        if (external) {
            pendingForgetStatus = status
            deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredExternally(status)
        } else {
            ForgetDialog.showDialog(activity, status,
                onClosed = { reportForgetScheduled(status) },
                onFailure = { reportDeletionFormFailure(it) })
        }
    }

    // --- Listener registration ---

    fun registerAgeListener(listener: AgeGatingListener, useExternalPopup: Boolean = false) {
        // Registering before execute means a rejected AGE_LISTENER reaches this listener through
        // onAgeAssessmentFailed.
        ageManager.register(listener)
        ApiStateMachine.instance.execute(
            ApiEndpoint.AGE_LISTENER,
            { applyExternalAgeGating(useExternalPopup) },
            { reportAgeAssessmentFailure(it) },
        )
    }

    /**
     * Enables or disables custom UI and installs the callback that tells the age listener to show
     * its own popup, then finishes AGE_LISTENER.
     */
    private fun applyExternalAgeGating(useExternalPopup: Boolean) {
        ageGatingController._customUIEnabled = useExternalPopup
        ageGatingController._customUICallback = { notifyAgeGatingExternally() }
        ApiStateMachine.instance.finish(ApiEndpoint.AGE_LISTENER, true)
    }

    private fun notifyAgeGatingExternally() {
        ageManager.readWrapped().onAgeGatingExternally()
    }

    /** Emits the pending external deletion-form status to the deletion listener. */
    fun showPendingDeletionForm() {
        // Consumes the status once: it is cleared before emitting, so a second call with nothing
        // pending returns without a callback.
        val status = pendingForgetStatus ?: return
        pendingForgetStatus = null
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredSuccess(status)
    }

    fun registerRestrictionsListener(listener: FeatureRestrictionsListener) {
        restrictionsManager.register(listener)
        ApiStateMachine.instance.execute(
            ApiEndpoint.FEATURE_RESTRICTIONS_SETUP,
            { markRestrictionsSetup() },
            { reportRestrictionsFailure(it) },
        )
    }

    fun fetchFeatureRestrictions() {
        ApiStateMachine.instance.execute(
            ApiEndpoint.FEATURE_RESTRICTIONS,
            { loadAgeGatingData() },
            { reportRestrictionsError(it) },
        )
    }

    /**
     * Success and failure go to the restrictions listener directly, without finishing
     * FEATURE_RESTRICTIONS here.
     */
    private fun loadAgeGatingData() {
        ageGatingController.fetchFeatureRestrictions(
            onSuccess = { reportRestrictionsAvailable(it) },
            onFailure = { reportFeatureRestrictionsError(it) },
        )
    }

    // --- Internal helpers ---

    private fun recordAgeAssessment() {
        // Reached through the consent wrapper factory lambda; it passes the age controller and
        // whether the age listener wrapper is enabled.
        datadogLogger.probeStoreSignals(ageGatingController, ageManager.isEnabled())
    }

    private fun reportAgeFailed(failure: Failure) {
        ageManager.readWrapped().onAgeAssessmentFailed(failure)
    }

    private fun reportAgeRecoverableFailure(failure: Failure) {
        ageManager.readWrapped().onAgeAssessmentRecoverableFailure(failure)
    }

    private fun propagateAgeData(data: AgeGatingData) {
        forwardForgetAgeData(data)
    }

    /**
     * submitAge returns a Failure or null. For example, a returned failure goes to
     * onSetUserAgeAnswerFailure and leaves the endpoint unfinished; null finishes
     * AGE_SET_USER_ANSWER with true.
     */
    private fun applyAgeAnswer(age: Int) {
        ageGatingController.submitAge(age)?.let {
            ageManager.readWrapped().onSetUserAgeAnswerFailure(it)
        } ?: ApiStateMachine.instance.finish(ApiEndpoint.AGE_SET_USER_ANSWER, true)
    }

    private fun ignoreFailure(@Suppress("UNUSED_PARAMETER") failure: Failure) {
        // Failures of the deletion listener registration are not reported.
    }

    // --- Listener reporting helpers ---

    private fun reportConsentSetupFailure(failure: Failure) {
        // The helpers from here on only forward a failure to the wrapped listener for their area;
        // several different endpoints share the same listener method.
        consentManager.readWrapped().onSetupFailure(failure)
    }

    private fun reportConsentDataFailure(failure: Failure) {
        consentManager.readWrapped().onConsentDataFailure(failure)
    }

    private fun reportConsentManageFailure(consentType: ConsentType, failure: Failure) {
        consentManager.readWrapped().notifyManageConsentFormFailure(consentType, failure)
    }

    private fun reportConsentFailure(consentType: ConsentType, failure: Failure) {
        consentManager.readWrapped().notifyShowConsentFormIfRequiredFailure(consentType, failure)
    }

    private fun reportSetUserAnswerFailure(failure: Failure) {
        consentManager.readWrapped().onSetUserAnswerFailure(failure)
    }

    private fun reportAgeAnswerFailure(failure: Failure) {
        ageManager.readWrapped().onSetUserAgeAnswerFailure(failure)
    }

    private fun reportFeatureRestrictionsError(failure: Failure) {
        restrictionsManager.readWrapped().onFeatureRestrictionsFailed(failure)
    }

    private fun reportRestrictionsError(failure: Failure) {
        restrictionsManager.readWrapped().onFeatureRestrictionsFailed(failure)
    }

    private fun reportForgetStatusError(failure: Failure) {
        deletionManager.readWrapped().onFetchForgetStatusFailure(failure)
    }

    private fun reportForgetStatusNotScheduled() {
        deletionManager.readWrapped().onFetchForgetStatusNotScheduled()
    }

    private fun reportFetchForgetStatusFailure(failure: Failure) {
        deletionManager.readWrapped().onFetchForgetStatusFailure(failure)
    }

    private fun reportStateFailureForDeletion(failure: Failure) {
        deletionManager.readWrapped().onForgetUserResultFailure(failure)
    }

    private fun reportCancelForgetFailure(failure: Failure) {
        deletionManager.readWrapped().onCancelForgetUserResultFailure(failure)
    }

    private fun reportAgeAssessmentFailure(failure: Failure) {
        ageManager.readWrapped().onAgeAssessmentFailed(failure)
    }

    private fun reportRestrictionsFailure(failure: Failure) {
        restrictionsManager.readWrapped().onFeatureRestrictionsFailed(failure)
    }

    private fun reportDeletionFormFailure(failure: Failure) {
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredFailure(failure)
    }

    private fun reportDeletionFormError(failure: Failure) {
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredFailure(failure)
    }

    private fun reportDeletionFormIssue(failure: Failure) {
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredFailure(failure)
    }

    private fun reportForgetUserFailure(failure: Failure) {
        deletionManager.readWrapped().onForgetUserResultFailure(failure)
    }

    // --- Listener success reporting helpers ---

    private fun reportRestrictionsAvailable(data: FeatureRestrictionsData) {
        // The success helpers likewise forward a result to the wrapped listener, each tied to one
        // success lambda above.
        restrictionsManager.readWrapped().onFeatureRestrictionsAvailable(data)
    }

    private fun reportDeletionFormSuccess() {
        // A null status signals that no cached deletion required the form.
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredSuccess(null)
    }

    private fun reportForgetScheduled(status: ForgetUserStatus) {
        deletionManager.readWrapped().onShowAccountDeletionFormIfRequiredSuccess(status)
    }

    private fun reportForgetSuccess(result: ForgetUserResult) {
        deletionManager.readWrapped().onForgetUserResultSuccess(result)
    }

    private fun reportFetchScheduled(status: ForgetUserStatus) {
        deletionManager.readWrapped().onFetchForgetStatusScheduled(status)
    }

    private fun reportCancelForgetSuccess() {
        deletionManager.readWrapped().onCancelForgetUserResultSuccess()
    }

    private fun reportCancelFailure(failure: Failure) {
        deletionManager.readWrapped().onCancelForgetUserResultFailure(failure)
    }

    /**
     * Only logs and returns false; no state is reset and context is not used.
     */
    fun resetSdk(context: Context): Boolean {
        BaconLogger.verbose(this, "\uD83C\uDF00 Resetting BaconSDK...")
        BaconLogger.warn(this, "❌ Unexpected API call 'reset' on non debug build.")
        return false
    }

    /**
     * Read at the moment of each successful age check, when both under-age deletion calls receive
     * it.
     */
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    /**
     * Loads preferences before the DeviceIdRepository is built, then returns whatever Failure?
     * initializeOffline produces, without going through the state machine.
     */
    fun initializeSession(context: Context, userId: String, tokenConfig: TokenConfig): Failure? {
        dataStore.obtainPreferences(context)
        return forgetUserManager.initializeOffline(
            context, userId, tokenConfig,
            DeviceIdRepository(dataStore)
        )
    }

    /**
     * Created eagerly when the companion is initialized; AgeGatingCallback also calls through this
     * instance.
     */
    companion object {
        val instance: BaconSdkApi = BaconSdkApi()
    }

}
