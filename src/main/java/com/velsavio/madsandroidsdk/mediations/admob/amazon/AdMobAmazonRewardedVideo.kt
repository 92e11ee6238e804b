/*
 * Rewarded-video helper that reports AdFormat.RewardedVideo but builds its bundle with DTBAdUtil's
 * interstitial helper, the same call AdMobAmazonInterstitial makes.
 */
package com.velsavio.madsandroidsdk.mediations.admob.amazon

import android.os.Bundle

import com.amazon.device.ads.DTBAdUtil
import com.velsavio.madsandroidsdk.base.AdFormat

class AdMobAmazonRewardedVideo(override val amazonAdUnitId: String) : AdMobAmazonBaseAd() {
    override val adFormat: AdFormat
        get() = AdFormat.RewardedVideo

    override fun createRequestBundle(): Bundle {
        return DTBAdUtil.createAdMobInterstitialRequestBundle(amazonAdUnitId, AdMobAmazonManager.apsRequestPrivacyMap)
    }
}
