/*
 * Starts the Amazon APS SDK and hands out per-format request helpers for AdMob. initialize
 * registers the key and applies MRAID, logging and test settings. Each factory returns null for a
 * null or empty unit id, so callers get no Amazon helper for that format. The ad classes read the
 * privacy map only through the companion.
 */
package com.velsavio.madsandroidsdk.mediations.admob.amazon

import android.content.Context

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager

internal class AdMobAmazonManager : AAmazonManager() {
    override fun initialize(context: Context, amazonKey: String, debugLogs: Boolean, testMode: Boolean) {
        // Registers the app key with AdRegistration; the returned instance is not kept.
        AdRegistration.getInstance(amazonKey, context)

        // Supported MRAID versions and policy
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

        // Advance debugging options
        AdRegistration.enableLogging(debugLogs)
        AdRegistration.enableTesting(testMode)
    }

    /**
     * In the else branch, isNullOrEmpty lets the id be used as a non-null String.
     */
    override fun getAmazonBannerAd(amazonAdUnitId: String?): AdMobAmazonBanner? =
        if (amazonAdUnitId.isNullOrEmpty()) {
            null
        } else {
            AdMobAmazonBanner(amazonAdUnitId)
        }

    override fun getAmazonInterstitialAd(amazonAdUnitId: String?): AdMobAmazonInterstitial? =
        if (amazonAdUnitId.isNullOrEmpty()) {
            null
        } else {
            AdMobAmazonInterstitial(amazonAdUnitId)
        }

    override fun getAmazonRewardedVideoAd(amazonAdUnitId: String?): AdMobAmazonRewardedVideo? =
        if (amazonAdUnitId.isNullOrEmpty()) {
            null
        } else {
            AdMobAmazonRewardedVideo(amazonAdUnitId)
        }

    companion object {
        // Exposes the protected APS privacy map to the ad request classes
        internal val apsRequestPrivacyMap
            get() = AAmazonManager.getApsRequestPrivacyMap()
    }
}
