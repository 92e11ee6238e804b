/*
 * Supplies the interstitial Amazon bundle that AdMobAmazonBaseAd adds to AdMob requests.
 */
package com.velsavio.madsandroidsdk.mediations.admob.amazon

import android.os.Bundle

import com.amazon.device.ads.DTBAdUtil
import com.velsavio.madsandroidsdk.base.AdFormat

class AdMobAmazonInterstitial(override val amazonAdUnitId: String) : AdMobAmazonBaseAd() {
    override val adFormat: AdFormat
        get() = AdFormat.Interstitial

    override fun createRequestBundle(): Bundle {
        // The privacy map is fetched through the manager's companion getter each time a bundle is
        // built.
        val amazonRequestPrivacyMap = AdMobAmazonManager.apsRequestPrivacyMap

        return DTBAdUtil.createAdMobInterstitialRequestBundle(amazonAdUnitId, amazonRequestPrivacyMap)
    }
}
