/*
 * Loads and shows one AppLovin MAX rewarded ad, with load, show, reward and revenue events
 * reported through AppLovinAdListener. The MaxRewardedAd is fetched on the first load and reused
 * until mediationDestroyAd destroys it and clears the reference.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.ads.MaxRewardedAd
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

internal class AppLovinRewardedVideoAd(adUnitId: String, adEventListener: IMediationAdRewardedVideoEventListener) :
    AMediationAdRewardedVideo(adUnitId, adEventListener) {
    private var rewardedAd: MaxRewardedAd? = null

    override fun isMediationAdReady(): Boolean = rewardedAd?.isReady == true

    override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) {
        // MAX keys getInstance by ad unit id. Listeners are attached only when this object first
        // fetches it.
        val ad = rewardedAd ?: MaxRewardedAd.getInstance(adUnitId, context).also {
            val listener = AppLovinAdListener(this)
            it.setListener(listener)
            it.setRevenueListener(listener)
            rewardedAd = it
        }
        ad.loadAd()
    }

    /** The first reward token travels as the ad's custom data (server-side reward check). */
    override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) {
        // A null or empty token map sends null custom data. With no ad held, nothing is shown and
        // no failure is reported.
        rewardedAd?.showAd(showParameters.entryPointId, showParameters.rewardToken?.values?.firstOrNull(), activity)
    }

    override suspend fun mediationDestroyAd() {
        rewardedAd?.destroy()
        rewardedAd = null
        onAdDestroyed(MediationAdInfo(this))
    }
}
