/*
 * Bridges AdMob banner view events to the owning BannerAd. Each callback reads the response info
 * from owner.baseAdView at the moment it fires, turns it into a MediationAdInfo and calls the
 * matching owner method: load, load failure, open, click and close become onAdLoaded,
 * onAdLoadFailed, onAdShown, onAdClicked and onAdDismissed. When the view or its response info is
 * null, a MediationAdInfo holding only the owner is sent instead.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.velsavio.madsandroidsdk.base.MediationAdInfo

class AdMobBannerListener(private val owner: BannerAd) : AdListener() {
    override fun onAdLoaded() {
        val responseInfo = owner.baseAdView?.responseInfo

        val mediationAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            // The suffix test ignores case, but removing "admob" is case-sensitive. So
            // "xadmobamazon" becomes "xamazon" while "xAdMobAmazon" is left unchanged. The ad
            // source id comes from the adapter that actually served the ad.
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                    "amazon",
                    true
                )
            ) {
                adapterClass = adapterClass.replace("admob", "")
            }

            MediationAdInfo(owner, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(owner)

        owner.onAdLoaded(mediationAdInfo)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Failure goes through AdMobUtils, which applies the same adapter name rule, and
        // describeError flattens the error into one text line.
        val mediationAdInfo = AdMobUtils.buildAdInfo(owner, owner.baseAdView?.responseInfo)

        owner.onAdLoadFailed(mediationAdInfo, AdMobUtils.describeError(adError))
    }

    override fun onAdOpened() {
        val responseInfo = owner.baseAdView?.responseInfo

        val mediationAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                    "amazon",
                    true
                )
            ) {
                adapterClass = adapterClass.replace("admob", "")
            }

            MediationAdInfo(owner, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(owner)

        owner.onAdShown(mediationAdInfo)
    }

    override fun onAdClicked() {
        val responseInfo = owner.baseAdView?.responseInfo

        val mediationAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                    "amazon",
                    true
                )
            ) {
                adapterClass = adapterClass.replace("admob", "")
            }

            MediationAdInfo(owner, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(owner)

        owner.onAdClicked(mediationAdInfo)
    }

    override fun onAdClosed() {
        val responseInfo = owner.baseAdView?.responseInfo

        val mediationAdInfo = responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                    "amazon",
                    true
                )
            ) {
                adapterClass = adapterClass.replace("admob", "")
            }

            MediationAdInfo(owner, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(owner)

        owner.onAdDismissed(mediationAdInfo)
    }

    /**
     * Impressions are not forwarded to the owner.
     */
    override fun onAdImpression() {
        // No-op
    }
}
