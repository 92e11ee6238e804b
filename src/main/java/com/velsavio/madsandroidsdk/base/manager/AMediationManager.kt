/*
 * Runs the shared lifecycle of one mediation SDK integration: subclasses supply the SDK calls, and
 * this base orders them. initialize checks the context and parameters, passes on logging, user id,
 * privacy, segments and test mode synchronously, then starts initMediation in a main-thread
 * coroutine. The subclass then calls mediationInitializationSuccess or
 * mediationInitializationFailure to finish. Those three methods share managerState and listener,
 * and the get*Ad methods wrap the create hooks for the ad handlers.
 */
package com.velsavio.madsandroidsdk.base.manager

import android.content.Context
import com.velsavio.madsandroidsdk.base.interfaces.IBannerAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IInterstitialAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IMRECAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyHandler
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One mediation SDK: it hands it the setup, privacy and user id, starts it, reports the outcome to
 * the initialization listener and makes its ads.
 */
abstract class AMediationManager {
    /**
     * A validation failure in initialize sets Failed without ever passing through Initializing.
     */
    enum class ManagerState { NotInitialized, Initializing, Initialized, Failed }

    var managerState: ManagerState = ManagerState.NotInitialized
        private set
    /**
     * Failed counts as neither initializing nor initialized, so both flags are false after a
     * failure.
     */
    val isInitializing: Boolean
        get() = managerState == ManagerState.Initializing
    val isInitialized: Boolean
        get() = managerState == ManagerState.Initialized

    abstract val mediation: Mediation
    abstract val version: String

    /**
     * Assigned only by setUserId, so it always matches the last id passed to the SDK.
     */
    var userId: String? = null
        private set
    /**
     * Stored by initialize and read later by the success and failure callbacks. While it is null,
     * those callbacks only update the state and log.
     */
    private var listener: IMAdsInitializationListener? = null
    /**
     * Lazy, so the handler is built only once a GDPR or do-not-sell policy is applied.
     */
    private val dataProtectionPolicyHandler by lazy { DataProtectionPolicyHandler(this) }

    /**
     * Attached to the coroutine that runs initMediation.
     */
    internal val coroutineExceptionHandler: CoroutineExceptionHandler =
        AMediationManagerCoroutineExceptionHandler(CoroutineExceptionHandler, this)

    abstract fun getMediationTestDeviceId(initParameters: MediationInitParameters): String
    abstract fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean
    abstract suspend fun initMediation(context: Context, parameters: MediationInitParameters)
    abstract fun setMediationLoggingDebug(isEnabled: Boolean)
    abstract fun setMediationSegments(segmentName: String, segments: Map<*, *>)
    abstract fun setMediationUserId(userId: String)
    abstract fun setMediationTestMode(deviceId: String)
    abstract fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy)
    abstract fun setMediationChildrenOnlinePrivacyProtection(isMarkedForChildren: Boolean)
    abstract fun showMediationDebugger()
    abstract fun createMediationBannerAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdBanner
    abstract fun createMediationMRECAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdMREC
    abstract fun createMediationInterstitialAd(adUnitId: String, adEventListener: IMediationAdEventListener): IMediationAdInterstitial
    abstract fun createMediationRewardedVideoAd(adUnitId: String, adEventListener: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo

    /**
     * The listener is saved before validation, so a parameter failure still reaches it. Context is
     * checked first: a null context gives "Context not available." even when the parameters are
     * also invalid.
     */
    fun initialize(params: MediationInitParameters, listener: IMAdsInitializationListener) {
        this.listener = listener
        val context = MediationUtils.context
        if (context == null || !validateMediationInitParameters(params)) {
            val message = if (context == null) "Context not available." else "Invalid mediation parameters."
            mediationInitializationFailure(FailureReason.InvalidParameters, message)
            return
        }
        // Every setter below runs before initMediation is launched, so the SDK has received all of
        // them before it starts.
        managerState = ManagerState.Initializing
        setLoggingDebug(params.isDebugLogsEnabled)
        MediationInitializer.userId?.let { setUserId(it) }
        setDataProtectionPolicy(MediationInitializer.dataProtectionPolicy)
        MediationInitializer.childrenProtectionEnabled?.let { setMediationChildrenOnlinePrivacyProtection(it) }
        // A missing segment name is sent as an empty string; with no segments map, nothing is
        // sent.
        params.mediationSegments?.let { setMediationSegments(params.mediationSegmentName ?: "", it) }
        if (params.isTestModeEnabled) setMediationTestMode(getMediationTestDeviceId(params))
        // launch only queues the work on the main dispatcher, so initialize returns before
        // initMediation runs. The outcome arrives later through the success or failure method.
        CoroutineScope(Dispatchers.Main + coroutineExceptionHandler).launch {
            initMediation(context, params)
        }
    }

    /**
     * The state is set before the listener is notified, so a listener that checks isInitialized
     * sees true. The listener runs in a new main-thread coroutine without the exception handler
     * used for initMediation.
     */
    fun mediationInitializationSuccess() {
        managerState = ManagerState.Initialized
        MediationUtils.logFromMessages(LogLevel.INFO, LogMessages.ONMEDIATIONINITIALIZED, mediation.name)
        val listener = listener ?: return
        CoroutineScope(Dispatchers.Main).launch { listener.onInitialized() }
    }

    /**
     * Unlike success, the listener is handed to MediationInitializer.notifyFailure rather than
     * called here.
     */
    fun mediationInitializationFailure(reason: FailureReason, message: String) {
        managerState = ManagerState.Failed
        MediationUtils.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, mediation.name, message)
        listener?.let { MediationInitializer.notifyFailure(InitializationFailure(reason, message), it) }
    }

    fun setLoggingDebug(isEnabled: Boolean) = setMediationLoggingDebug(isEnabled)

    fun setUserId(userId: String) {
        this.userId = userId
        setMediationUserId(userId)
    }

    /** The policy also reaches the networks that take it directly (Facebook's limited data use). */
    fun setDataProtectionPolicy(dataProtection: DataProtectionPolicy) {
        // Only GDPR and do-not-sell policies reach the handler; any other policy type goes to the
        // SDK alone.
        when (dataProtection) {
            is DataProtectionPolicyGDPR -> dataProtectionPolicyHandler.setGDPRDataPolicyConsent(dataProtection.optIn)
            is DataProtectionPolicyDoNotSell -> dataProtectionPolicyHandler.setDoNotSellDataPolicyConsent(dataProtection.optOut)
        }
        setMediationDataProtectionPolicy(dataProtection)
    }

    /**
     * Each handler is passed as the ad's event listener, so the ad's callbacks return to the
     * handler that asked for it.
     */
    fun getBannerAd(adUnitId: String, handler: IBannerAdHandler): IMediationAdBanner = createMediationBannerAd(adUnitId, handler)

    fun getMRECAd(adUnitId: String, handler: IMRECAdHandler): IMediationAdMREC = createMediationMRECAd(adUnitId, handler)

    fun getInterstitialAd(adUnitId: String, handler: IInterstitialAdHandler): IMediationAdInterstitial =
        createMediationInterstitialAd(adUnitId, handler)

    /**
     * Takes the listener interface directly, since IRewardedVideoAdHandler does not extend it.
     */
    fun getRewardedVideoAd(adUnitId: String, handler: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo =
        createMediationRewardedVideoAd(adUnitId, handler)
}
