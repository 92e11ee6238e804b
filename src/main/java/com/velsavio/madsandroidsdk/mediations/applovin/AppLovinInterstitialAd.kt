/*
 * Loads and shows one AppLovin MAX interstitial. The MaxInterstitialAd is created on the first
 * load, with an AppLovinAdListener reporting its events and revenue. Later loads reuse it until
 * mediationDestroyAd destroys it.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

internal class AppLovinInterstitialAd(adUnitId: String, adEventListener: IMediationAdEventListener) :
    AMediationAdInterstitial(adUnitId, adEventListener) {
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * Ready only when the ad exists and MAX reports it loaded.
     */
    override fun isMediationAdReady(): Boolean = interstitialAd?.isReady == true

    override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) {
        val ad = interstitialAd ?: MaxInterstitialAd(adUnitId, context).also {
            val listener = AppLovinAdListener(this)
            it.setListener(listener)
            it.setRevenueListener(listener)
            interstitialAd = it
        }
        ad.loadAd()
    }

    override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) {
        // The entry point id is used as the MAX placement. With no ad, nothing is shown and no
        // failure is reported.
        interstitialAd?.showAd(showParameters.entryPointId, activity)
    }

    override suspend fun mediationDestroyAd() {
        interstitialAd?.destroy()
        interstitialAd = null
        onAdDestroyed(MediationAdInfo(this))
    }
}
