/*
 * Runs AppLovin MAX for the SDK. initMediation may first start the Amazon manager, then configures
 * AppLovinSdk settings and an initialization configuration from MediationInitParameters, starts
 * the SDK and stores it. The later setters and the debugger use that stored sdk and do nothing
 * while it is null. Privacy calls go to AppLovinPrivacySettings and a helper, and each factory
 * method wraps an ad unit in the matching AppLovin ad class. The initialization callback reports
 * success to the base class.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppLovinMediationManager : AMediationManager() {
    /**
     * Set only when a non-empty Amazon key exists and getAmazonManager returns a manager.
     */
    internal var amazonManager: AAmazonManager? = null
    var sdk: AppLovinSdk? = null
    override val mediation: Mediation = Mediation.AppLovin
    override val version: String = "5.1.0.0"

    /**
     * A missing advertising id yields an empty string.
     */
    override fun getMediationTestDeviceId(initParameters: MediationInitParameters): String = initParameters.advertisingId ?: ""

    override fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean {
        return when {
            // Only the mediation key is checked. An empty key rejects the parameters, and every
            // other field passes.
            initParameters.mediationKey.isEmpty() -> false

            else -> true
        }
    }

    override suspend fun initMediation(
        context: Context,
        parameters: MediationInitParameters
    ) {
        /** Amazon Registration */
        val amazonKey = Configs.getAmazonMediationKey(mediation)
        // A null key means no Amazon setup and an empty key is only logged. Any other value starts
        // Amazon before AppLovin.
        when {
            amazonKey == null -> Unit
            amazonKey.isEmpty() -> MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Amazon - Invalid Amazon Key - AmazonKey: $amazonKey")
            else -> {
                // If getAmazonManager returns null, Amazon is skipped with no log and
                // amazonManager keeps its previous value.
                AAmazonManager.getAmazonManager(mediation, "com.velsavio.madsandroidsdk.mediations.applovin.amazon.AppLovinAmazonManager")?.also { amazonManager ->
                    AppLovinMediationManager.amazonManager = amazonManager
                    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Initializing Amazon SDK - Amazon Key: $amazonKey")
                    amazonManager.initialize(context, amazonKey, parameters.isDebugLogsEnabled, parameters.isTestModeEnabled)
                }
            }
        }

        /** Init SDK */
        val sdk = AppLovinSdk.getInstance(context)
        // The builder is filled below and built only in the sdk.initialize call, so every
        // configuration step must come before that call.
        val configBuilder = AppLovinSdkInitializationConfiguration.builder(parameters.mediationKey)

        /** Set Settings */
        sdk.settings.apply {
            /** Post-Bid AdUnitIds */
            val postBidAdUnitIds = parameters.postBidAdUnitsIds.values
                .joinToString(",")
            // joinToString gives an empty string when there are no post-bid ids, so the extra
            // parameter is set only if at least one exists. For example, values a and b give
            // "a,b".
            if (postBidAdUnitIds.isNotEmpty()) {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "MAds SDK - AppLovin - Setting Extra Parameter Post-Bid AdUnitIds - Key: ${KEY_OPTION_DISABLE_B2B_AD_UNIT_IDS} - Value: $postBidAdUnitIds"
                )
                setExtraParameter(KEY_OPTION_DISABLE_B2B_AD_UNIT_IDS, postBidAdUnitIds)
            }

            /** Debug Logs */
            setVerboseLogging(parameters.isDebugLogsEnabled)

            /** Creative Debugger */
            isCreativeDebuggerEnabled = false

            /** UserId */
            userId?.also { mediationUserId -> userIdentifier = mediationUserId }
        }

        /** Set Mediation Init Configurations */
        configBuilder.apply {
            applySelectiveInitAdUnitIds(this, parameters)

            /** Mediation Provider */
            setMediationProvider("max")

            /** Debug Mode */
            if (parameters.isTestModeEnabled) {
                // With no advertising id, an empty string is registered as the test device.
                val testModeDeviceId = parameters.advertisingId ?: ""
                setTestDeviceAdvertisingIds(listOf(testModeDeviceId))
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "MAds SDK - AppLovin - Enabling Test Mode - DeviceId: $testModeDeviceId"
                )
            }
        }

        /** Init SDK */
        sdk.initialize(configBuilder.build(), ::onSdkInitialized)
        // The sdk is stored only after initialize is called. Until this line, the safe calls on
        // sdk elsewhere do nothing.
        AppLovinMediationManager.sdk = sdk
    }

    /**
     * Does nothing while sdk is null. Before initMediation, verbose logging comes only from
     * isDebugLogsEnabled at init.
     */
    override fun setMediationLoggingDebug(isEnabled: Boolean) {
        sdk?.settings?.setVerboseLogging(isEnabled)
    }

    override fun setMediationSegments(segmentName: String, segments: Map<*, *>) = Unit
    override fun setMediationUserId(userId: String) {
        sdk?.settings?.userIdentifier = userId
    }

    /**
     * Test devices passed here are ignored. Test mode is set only from advertisingId during
     * initMediation.
     */
    override fun setMediationTestMode(deviceId: String) = Unit

    override fun showMediationDebugger() {
        // Each call opens a new scope on Dispatchers.Default with the base exception handler. A
        // failure in showMediationDebugger goes to that handler and not to the caller.
        CoroutineScope(Dispatchers.Default + coroutineExceptionHandler).launch {
            sdk?.showMediationDebugger()
        }
    }

    override fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy) {
        // GDPR consent and do not sell information policy - AppLovin
        if (dataProtection is DataProtectionPolicyGDPR) {
            AppLovinPrivacySettings.setHasUserConsent(dataProtection.optIn)
        } else if (dataProtection is DataProtectionPolicyDoNotSell) {
            AppLovinPrivacySettings.setDoNotSell(dataProtection.optOut)
        }

        // The helper runs for every policy type, but only when MediationUtils.context is non-null.
        MediationUtils.context?.also { context -> AppLovinPrivacyHelper.applyDataProtection(context, dataProtection) }
    }

    override fun setMediationChildrenOnlinePrivacyProtection(isMarkedForChildren: Boolean) {
        // Children protection is not passed to AppLovin. true only logs a warning, and false does
        // nothing.
        if (isMarkedForChildren) {
            MediationUtils.log(LogLevel.WARN, "MAds SDK - AppLovin - This mediation doesn't support Children Privacy Protection - GDPR/COPPA ❌")
        }
    }

    override fun createMediationBannerAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdBanner =
        AppLovinBannerAd(adUnitId, adEventListener)

    override fun createMediationMRECAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdMREC =
        AppLovinMrecAd(adUnitId, adEventListener)

    override fun createMediationInterstitialAd(adUnitId: String, adEventListener: IMediationAdEventListener): IMediationAdInterstitial =
        AppLovinInterstitialAd(adUnitId, adEventListener)

    override fun createMediationRewardedVideoAd(
        adUnitId: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ): IMediationAdRewardedVideo = AppLovinRewardedVideoAd(adUnitId, adEventListener)

    /**
     * The configuration is ignored, so any completion of initialize counts as success.
     */
    private fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        mediationInitializationSuccess()
    }

    /**
     * Collects every standard ad unit id, flattened from its lists, then the post-bid ids, keeping
     * duplicates. For example, standard {banner: [a, b]} and post-bid {x: c} give [a, b, c]. When
     * the list is empty, setAdUnitIds is not called.
     */
    private fun applySelectiveInitAdUnitIds(
        builder: AppLovinSdkInitializationConfiguration.Builder,
        initParameters: MediationInitParameters
    ) {
        mutableListOf<String>().apply {
            addAll(initParameters.standardAdUnitIds.values.flatten())
            addAll(initParameters.postBidAdUnitsIds.values)
        }.also { standardAndPostBidIds ->
            if (standardAndPostBidIds.isNotEmpty()) {
                builder.setAdUnitIds(standardAndPostBidIds)
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "MAds SDK - AppLovin - Selective Init with AdUnitIds: ${
                        standardAndPostBidIds.joinToString(
                            ","
                        )
                    }"
                )
            }
        }
    }

    /** Constants */
    internal const val KEY_OPTION_DISABLE_B2B_AD_UNIT_IDS = "disable_b2b_ad_unit_ids"
}
