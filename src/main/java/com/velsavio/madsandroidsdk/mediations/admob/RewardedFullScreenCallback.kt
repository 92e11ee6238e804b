/*
 * Forwards AdMob full-screen events for a rewarded ad (click, dismiss, show, show failure) to the
 * owning ad, each with a MediationAdInfo built from the loaded ad's response info. Click, dismiss
 * and show build that info inline the same way, while show failure delegates to AdMobUtils along
 * with a described error.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.velsavio.madsandroidsdk.base.MediationAdInfo

internal class RewardedFullScreenCallback(
    private val ad: AdMobRewardedVideo
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        (ad.rewardedAd?.responseInfo?.let {
            val adapterClassName = it.mediationAdapterClassName
            // For Amazon adapters, drop "admob" from the adapter class name
            val networkName = if (!adapterClassName.isNullOrEmpty() && adapterClassName.contains("amazon", ignoreCase = true)) adapterClassName.replace("admob", "") else adapterClassName
            MediationAdInfo(ad, networkName, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(ad))
            .let { ad.onAdClicked(it) }
    }

    override fun onAdDismissedFullScreenContent() {
        (ad.rewardedAd?.responseInfo?.let {
            val adapterClassName = it.mediationAdapterClassName
            // For Amazon adapters, drop "admob" from the adapter class name
            val networkName = if (!adapterClassName.isNullOrEmpty() && adapterClassName.contains("amazon", ignoreCase = true)) adapterClassName.replace("admob", "") else adapterClassName
            MediationAdInfo(ad, networkName, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(ad))
            .let { ad.onAdDismissed(it) }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        ad.onAdShowFailed(AdMobUtils.buildAdInfo(ad, ad.rewardedAd?.responseInfo), AdMobUtils.describeError(adError))
    }

    override fun onAdShowedFullScreenContent() {
        (ad.rewardedAd?.responseInfo?.let {
            val adapterClassName = it.mediationAdapterClassName
            // For Amazon adapters, drop "admob" from the adapter class name
            val networkName = if (!adapterClassName.isNullOrEmpty() && adapterClassName.contains("amazon", ignoreCase = true)) adapterClassName.replace("admob", "") else adapterClassName
            MediationAdInfo(ad, networkName, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(ad))
            .let { ad.onAdShown(it) }
    }

}
