/*
 * Loads and shows an AdMob rewarded ad for one ad unit and reports its life cycle to the mediation
 * base class. Loading either takes an ad from AdMob's RewardedAdPreloader, waiting up to a
 * configured timeout, or starts a normal RewardedAd.load whose outcome reaches loadCallback. The
 * loaded ad is held in rewardedAd, which readiness, paid-event and reward reporting all read, so
 * clearing it on load or destroy affects all three. Showing, destroying and the non-preload
 * request setup run on the main thread.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AdMobRewardedVideo
    (adUnitId: String, adEventListener: IMediationAdRewardedVideoEventListener) :
    AMediationAdRewardedVideo(adUnitId, adEventListener) {
    internal var rewardedAd: RewardedAd? = null

    override val mediationManager = AdMobMediationManager

    // Resolved once at construction from the Amazon ad unit mapped to this unit. It is null when
    // there is no Amazon manager or the returned ad is not an IAdMobAmazonBaseAd, and it is passed
    // into each non-preload ad request.
    internal val amazonAd = run {
        val amazonAdUnitId = Configs.getAmazonAdUnitId(adUnitId)
        mediationManager.amazonManager?.getAmazonRewardedVideoAd(amazonAdUnitId) as? IAdMobAmazonBaseAd
    }

    internal val loadCallback = RewardedLoadCallback(this)
    internal val showCallback = RewardedFullScreenCallback(this)

    override fun isMediationAdReady(): Boolean = rewardedAd != null

    override suspend fun mediationDestroyAd() {
        withContext(Dispatchers.Main) {
            // The paid listener is detached before the reference is dropped, so the released ad no
            // longer reaches reportPaidEvent.
            rewardedAd?.onPaidEventListener = null
            rewardedAd = null
            onAdDestroyed(MediationAdInfo(this@AdMobRewardedVideo))
        }
    }

    // Each listener is a single instance per object, wrapping the private reporting methods below.
    internal val paidEventListener = OnPaidEventListener { reportPaidEvent(it) }
    internal val userEarnedRewardListener = OnUserEarnedRewardListener { reportReward(it) }

    override suspend fun mediationLoadAd(context: Context, parameters: AAdLoadParameters) {
        // Clearing first means a stale ad is never reported ready while this load runs; in the
        // preload path it stays null if no ad is polled.
        rewardedAd = null
        if (mediationManager.isPreloadEnabled(adFormat, adUnitId)) {
            awaitPreloadedAd()
        } else {
            withContext(Dispatchers.Main) {
                val requestConfigurationBuilder = RequestConfiguration.Builder()
                    .setTestDeviceIds(mediationManager.getTestDeviceHashedIdList())
                // The request configuration is set on the global MobileAds object before each
                // load, so the test device ids apply to this request.
                MobileAds.setRequestConfiguration(requestConfigurationBuilder.build())

                // The result is not returned here; it arrives later through loadCallback.
                RewardedAd.load(context, adUnitId, MAdsUtils.getAdRequest(amazonAd), loadCallback)
            }
        }
    }

    override suspend fun mediationShowAd(activity: Activity, parameters: AdShowParameters) {
        withContext(Dispatchers.Main) {
            // The callbacks are attached at show time, with the user id and reward token for the
            // server-side reward check; with no ad loaded the show fails.
            ShowRewardedAdCoroutine(this, this@AdMobRewardedVideo, parameters, activity).show()
        }
    }

    private suspend fun awaitPreloadedAd() {
        var isReady = RewardedAdPreloader.isAdAvailable(adUnitId)

        if (!isReady) {
            // Wait for the preloader to report the ad, giving up after the configured timeout
            val readinessDeferred = CompletableDeferred<Boolean>()
            // The mediation manager is handed the deferred to complete. A timeout makes
            // withTimeoutOrNull return null, which counts as not ready.
            mediationManager.waitForPreload(adUnitId, readinessDeferred)

            val timeout = Configs.getPreloadTimeout(adUnitId)
            isReady = withTimeoutOrNull(timeout) { readinessDeferred.await() } ?: false
        }

        if (isReady) {
            // Even when reported ready, the poll can return null, which falls through to the
            // failure report. Every path ends in exactly one onAdLoaded or onAdLoadFailed call.
            val pollAd = RewardedAdPreloader.pollAd(adUnitId)
            if (pollAd != null) {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "RewardedVideo - Loading - AdMob - Ad retrieved from preloaded poll."
                )
                rewardedAd = pollAd

                val mediationAdInfo = pollAd.responseInfo?.let {
                    var adapterClass = it.mediationAdapterClassName
                    if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                            "amazon",
                            true
                        )
                    ) {
                        adapterClass = adapterClass.replace("admob", "")
                    }
                    MediationAdInfo(this, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
                } ?: MediationAdInfo(this)

                onAdLoaded(mediationAdInfo)
                return
            }
        }

        onAdLoadFailed(
            MediationAdInfo(this),
            "RewardedVideo - Loading - No Ad available in AdMob preloaded poll."
        )
    }

    private fun reportPaidEvent(adValue: AdValue) {
        val responseInfo = rewardedAd?.responseInfo
        val placementAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith("amazon", true)) {
                adapterClass = adapterClass.replace("admob", "")
            }
            MediationAdInfo(this, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(this)

        // Revenue is converted from micros to currency units, so 1_250_000 micros becomes 1.25. If
        // rewardedAd was cleared, the info carries only this object.
        onAdImpressionRegistered(
            placementAdInfo,
            adValue.currencyCode,
            adValue.valueMicros / 1_000_000.0
        )
    }

    private fun reportReward(rewardItem: RewardItem) {
        val responseInfo = rewardedAd?.responseInfo
        val placementAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith("amazon", true)) {
                adapterClass = adapterClass.replace("admob", "")
            }
            MediationAdInfo(this, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(this)

        // The integer reward amount is widened to Double, so an amount of 10 is reported as 10.0.
        onAdRewarded(placementAdInfo, Reward(rewardItem.type, rewardItem.amount.toDouble()))
    }
}
