/*
 * Loads and shows one AdMob interstitial and forwards its events to the base class.
 * mediationLoadAd clears the held ad, requests a new one on the main thread, and keeps the ad from
 * the load callback. mediationShowAd attaches the shared show callback and paid listener, then
 * shows the ad. Dismissal and destroy both drop the ad, so each ad is shown at most once and
 * another load is needed afterwards.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdMobInterstitial(adUnitId: String, adEventListener: IMediationAdEventListener) :
    AMediationAdInterstitial(adUnitId, adEventListener) {
    private var interstitialAd: InterstitialAd? = null

    /**
     * Resolved once, when the unit is created. It is null when there is no Amazon manager or the
     * returned ad is not an IAdMobAmazonBaseAd; the request is then built without Amazon bids.
     */
    private val amazonAd = AdMobMediationManager.amazonManager
        ?.getAmazonInterstitialAd(Configs.getAmazonAdUnitId(adUnitId)) as? IAdMobAmazonBaseAd

    /**
     * Built on demand, so each event reports the response info of the ad held at that moment.
     */
    private fun info() = AdMobUtils.buildAdInfo(this, interstitialAd?.responseInfo)

    private val showCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() = onAdShown(info())
        override fun onAdClicked() = onAdClicked(info())
        override fun onAdDismissedFullScreenContent() {
            // The info must be taken before the ad is cleared, because info() reads the held ad's
            // response info.
            val info = info()
            interstitialAd = null
            onAdDismissed(info)
        }
        override fun onAdFailedToShowFullScreenContent(adError: AdError) = onAdShowFailed(info(), AdMobUtils.describeError(adError))
    }

    private val paidEventListener = OnPaidEventListener {
        // Micros are converted to currency units; for example, 1_500_000 micros becomes 1.5.
        onAdImpressionRegistered(info(), it.currencyCode, it.valueMicros / 1_000_000.0)
    }

    override fun isMediationAdReady(): Boolean = interstitialAd != null

    override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) {
        // Clearing first keeps isMediationAdReady false until the new load succeeds.
        interstitialAd = null
        // The load call runs on the main thread. The method returns once the call is made, not
        // when the ad arrives.
        withContext(Dispatchers.Main) {
            InterstitialAd.load(context, adUnitId, MAdsUtils.getAdRequest(amazonAd), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    onAdLoaded(AdMobUtils.buildAdInfo(this@AdMobInterstitial, ad.responseInfo))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) =
                    onAdLoadFailed(AdMobUtils.buildAdInfo(this@AdMobInterstitial, adError.responseInfo), AdMobUtils.describeError(adError))
            })
        }
    }

    override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) {
        // When no ad is held, the failure is reported with the last loaded info and nothing is
        // shown.
        val ad = interstitialAd ?: return onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed")
        ad.fullScreenContentCallback = showCallback
        ad.onPaidEventListener = paidEventListener
        ad.show(activity)
    }

    override suspend fun mediationDestroyAd() {
        interstitialAd?.onPaidEventListener = null
        interstitialAd = null
        onAdDestroyed(MediationAdInfo(this))
    }
}
