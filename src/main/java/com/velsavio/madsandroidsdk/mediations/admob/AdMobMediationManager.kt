/*
 * Sets up Google Mobile Ads and creates the AdMob ad objects. initMediation starts the Amazon
 * add-on when a key is configured, then initializes MobileAds. In the completion callback it
 * starts rewarded preloading and then reports success. Preloaded unit ids and the deferreds
 * waiting on them share one lock on preloadWaiters. Test devices and the child-directed tag go
 * into the global request configuration, and do-not-sell goes into AdMobPrivacySettings, which
 * later requests read.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.preload.PreloadCallback
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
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
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CompletableDeferred

/**
 * Sets up Google Mobile Ads, optionally the Amazon add-on, preloads the rewarded ad units that have
 * a preload buffer, and creates the AdMob ad objects.
 */
object AdMobMediationManager : AMediationManager() {
    /**
     * Set in initMediation only when an Amazon key is configured. The ad objects read it to attach
     * Amazon bids.
     */
    internal var amazonManager: AAmazonManager? = null
    override val mediation: Mediation = Mediation.AdMob
    override val version: String = "5.1.0.0"

    private var testDeviceHashedIds: List<String> = emptyList()
    /**
     * Ad unit ids handed to RewardedAdPreloader, guarded by the preloadWaiters lock.
     */
    private val preloadedAdUnitIds = mutableSetOf<String>()
    /**
     * Deferreds waiting for a preloaded ad, per ad unit. A unit's whole list is removed when it
     * completes.
     */
    private val preloadWaiters = mutableMapOf<String, MutableList<CompletableDeferred<Boolean>>>()

    /** AdMob names a test device by the MD5 of its advertising id (or Android id). */
    override fun getMediationTestDeviceId(initParameters: MediationInitParameters): String =
        AdMobUtils.hashDeviceId(initParameters.advertisingId, initParameters.androidId) ?: ""

    /**
     * Only the mediation key is checked; an empty key rejects the parameters.
     */
    override fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean =
        initParameters.mediationKey.isNotEmpty()

    override suspend fun initMediation(context: Context, parameters: MediationInitParameters) {
        val amazonKey = Configs.getAmazonMediationKey(mediation)
        // A null or empty key skips Amazon. The manager is also skipped when getAmazonManager
        // returns null.
        if (!amazonKey.isNullOrEmpty()) {
            AAmazonManager.getAmazonManager(mediation, "com.velsavio.madsandroidsdk.mediations.admob.amazon.AdMobAmazonManager")?.also {
                amazonManager = it
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Initializing Amazon SDK - Amazon Key: $amazonKey")
                it.initialize(context, amazonKey, parameters.isDebugLogsEnabled, parameters.isTestModeEnabled)
            }
        }
        // Preloading starts only after MobileAds finishes initializing, and success is reported
        // once preloading has been started.
        MobileAds.initialize(context) {
            startRewardedPreloading(parameters)
            mediationInitializationSuccess()
        }
    }

    private fun startRewardedPreloading(parameters: MediationInitParameters) {
        for (adUnitId in parameters.standardAdUnitIds[AdFormat.RewardedVideo].orEmpty()) {
            val bufferSize = Configs.getPreloadBuffer(adUnitId)
            // A buffer of zero or less leaves the unit out of preloading, so it is never added to
            // preloadedAdUnitIds.
            if (bufferSize <= 0) continue
            val amazonAd = amazonManager?.getAmazonRewardedVideoAd(Configs.getAmazonAdUnitId(adUnitId)) as? IAdMobAmazonBaseAd
            val configuration = PreloadConfiguration.Builder(adUnitId)
                .setAdRequest(MAdsUtils.getAdRequest(amazonAd))
                .setBufferSize(bufferSize)
                .build()
            // The unit id is passed as the preload id, so the callback's preloadId is the same key
            // that completePreload looks up.
            RewardedAdPreloader.start(adUnitId, configuration, object : PreloadCallback() {
                override fun onAdPreloaded(preloadId: String, responseInfo: ResponseInfo?) = completePreload(preloadId)
            })
            // The unit is marked only after start is called, so isPreloadEnabled is true only for
            // units whose preloading began.
            synchronized(preloadWaiters) { preloadedAdUnitIds.add(adUnitId) }
            MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AdMob - Preloading RewardedVideo - AdUnitId: $adUnitId - Buffer: $bufferSize")
        }
    }

    private fun completePreload(adUnitId: String) {
        // Waiters are removed under the lock and completed outside it. A repeat call for the same
        // unit finds none and does nothing.
        val waiters = synchronized(preloadWaiters) { preloadWaiters.remove(adUnitId).orEmpty() }
        waiters.forEach { it.complete(true) }
    }

    fun isPreloadEnabled(adFormat: AdFormat, adUnitId: String): Boolean =
        adFormat == AdFormat.RewardedVideo && synchronized(preloadWaiters) { adUnitId in preloadedAdUnitIds }

    /** Completes the deferred once the preloader has an ad of the unit. */
    fun waitForPreload(adUnitId: String, readiness: CompletableDeferred<Boolean>) {
        // The waiter is registered before availability is checked. An ad that arrived earlier
        // therefore completes the deferred at once, and a later preload callback completes it
        // otherwise.
        synchronized(preloadWaiters) { preloadWaiters.getOrPut(adUnitId) { mutableListOf() }.add(readiness) }
        if (RewardedAdPreloader.isAdAvailable(adUnitId)) completePreload(adUnitId)
    }

    fun getTestDeviceHashedIdList(): List<String> = testDeviceHashedIds

    fun getCurrentUserId(): String? = userId

    /**
     * Debug logging, segments and the user id are not passed to AdMob.
     */
    override fun setMediationLoggingDebug(isEnabled: Boolean) = Unit

    override fun setMediationSegments(segmentName: String, segments: Map<*, *>) = Unit

    override fun setMediationUserId(userId: String) = Unit

    override fun setMediationTestMode(deviceId: String) {
        // An empty id produces an empty list, which clears the test devices from the request
        // configuration.
        testDeviceHashedIds = listOf(deviceId).filter { it.isNotEmpty() }
        // The current configuration is copied, so other settings such as the child-directed tag
        // are kept.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceHashedIds).build())
    }

    /** Do-not-sell turns on restricted data processing for the next requests. */
    override fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy) {
        // Any other policy type sets null, so new requests carry no rdp extra.
        AdMobPrivacySettings.restrictedDataProcessing = (dataProtection as? DataProtectionPolicyDoNotSell)?.optOut
    }

    override fun setMediationChildrenOnlinePrivacyProtection(isMarkedForChildren: Boolean) {
        val tag = if (isMarkedForChildren) {
            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
        } else {
            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
        }
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(tag).build())
    }

    override fun showMediationDebugger() {
        // Does nothing when no activity is known; the inspector's close callback is ignored.
        MediationUtils.activity?.let { MobileAds.openAdInspector(it) { } }
    }

    override fun createMediationBannerAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdBanner =
        BannerAd(adUnitId, adEventListener)

    override fun createMediationMRECAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener): IMediationAdMREC =
        AdMobMrecAd(adUnitId, adEventListener)

    override fun createMediationInterstitialAd(adUnitId: String, adEventListener: IMediationAdEventListener): IMediationAdInterstitial =
        AdMobInterstitial(adUnitId, adEventListener)

    override fun createMediationRewardedVideoAd(adUnitId: String, adEventListener: IMediationAdRewardedVideoEventListener): IMediationAdRewardedVideo =
        AdMobRewardedVideo(adUnitId, adEventListener)
}
