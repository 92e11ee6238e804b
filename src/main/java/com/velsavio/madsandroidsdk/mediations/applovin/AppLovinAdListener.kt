/*
 * Forwards AppLovin MAX callbacks for one ad object to that object's base-class handlers,
 * converting each MaxAd into MediationAdInfo. A single instance serves as both the ad listener and
 * the revenue listener. Reward, expand and collapse events are passed on only when the wrapped ad
 * has the matching type, and are dropped otherwise.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner

/** Turns the AppLovin ad events of one ad unit into the unit's events. */
internal class AppLovinAdListener(private val ad: ABaseMediationAd) : MaxRewardedAdListener, MaxAdViewAdListener, MaxAdRevenueListener {
    /**
     * The request id comes from the wrapped ad, not from AppLovin.
     */
    private fun MaxAd.toAdInfo() = MediationAdInfo(adUnitId, networkName, revenue, ad.requestId)

    private fun MaxError.describe() = "Code: $code - Error: $message"

    override fun onAdLoaded(maxAd: MaxAd) = ad.onAdLoaded(maxAd.toAdInfo())

    /**
     * A failed load has no MaxAd, so the info is built from the wrapped ad alone.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = ad.onAdLoadFailed(MediationAdInfo(ad), error.describe())

    override fun onAdDisplayed(maxAd: MaxAd) = ad.onAdShown(maxAd.toAdInfo())

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) = ad.onAdShowFailed(maxAd.toAdInfo(), error.describe())

    override fun onAdHidden(maxAd: MaxAd) = ad.onAdDismissed(maxAd.toAdInfo())

    override fun onAdClicked(maxAd: MaxAd) = ad.onAdClicked(maxAd.toAdInfo())

    /**
     * MAX reports revenue in US dollars, so the currency is fixed.
     */
    override fun onAdRevenuePaid(maxAd: MaxAd) = ad.onAdImpressionRegistered(maxAd.toAdInfo(), "USD", maxAd.revenue)

    override fun onUserRewarded(maxAd: MaxAd, reward: MaxReward) {
        (ad as? AMediationAdRewardedVideo)?.onAdRewarded(maxAd.toAdInfo(), Reward(reward.label, reward.amount.toDouble()))
    }

    override fun onAdExpanded(maxAd: MaxAd) {
        (ad as? ABaseMediationAdBanner)?.onAdExpanded(maxAd.toAdInfo())
    }

    override fun onAdCollapsed(maxAd: MaxAd) {
        (ad as? ABaseMediationAdBanner)?.onAdCollapsed(maxAd.toAdInfo())
    }
}
