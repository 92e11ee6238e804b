/*
 * Receives the outcome of RewardedAd.load, storing the loaded ad on the owning AdMobRewardedVideo
 * or clearing it on failure, then notifies the owner with ad info derived from the response.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.velsavio.madsandroidsdk.base.MediationAdInfo

internal class RewardedLoadCallback(
    private val ad: AdMobRewardedVideo
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Cleared so a later show call finds no ad and reports it as not ready.
        ad.rewardedAd = null
        ad.onAdLoadFailed(AdMobUtils.buildAdInfo(ad, adError.responseInfo), AdMobUtils.describeError(adError))
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // Stored before notifying, so a listener that shows the ad from onAdLoaded already sees
        // it.
        ad.rewardedAd = rewardedAd
        (rewardedAd.responseInfo?.let {
            val adapterClassName = it.mediationAdapterClassName
            // For Amazon adapters, drop "admob" from the adapter class name
            val networkName = if (!adapterClassName.isNullOrEmpty() && adapterClassName.contains("amazon", ignoreCase = true)) adapterClassName.replace("admob", "") else adapterClassName
            MediationAdInfo(ad, networkName, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(ad))
            .let { ad.onAdLoaded(it) }
    }

}
