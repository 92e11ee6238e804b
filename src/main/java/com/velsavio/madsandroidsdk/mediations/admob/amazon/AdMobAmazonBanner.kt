/*
 * Builds the Amazon bid bundle for AdMob banner requests. setAdMobRequest stores width and height,
 * then passes the builder to the base class, which calls createRequestBundle and reads those
 * stored values. Until setAdMobRequest has run, both sizes stay 0.
 */
package com.velsavio.madsandroidsdk.mediations.admob.amazon

import android.os.Bundle

import com.amazon.device.ads.DTBAdUtil
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBanner

class AdMobAmazonBanner(override val amazonAdUnitId: String) : AdMobAmazonBaseAd(), IAdMobAmazonBanner {
    /** Banner size passed to the Amazon request bundle */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * The qualified super takes adFormat from the IAdMobAmazonBanner default.
     */
    override val adFormat: AdFormat
        get() = super<IAdMobAmazonBanner>.adFormat

    override fun setAdMobRequest(request: Any, width: Int, height: Int): Any {
        this.width = width
        this.height = height
        return super.setAdMobRequest(request)
    }

    override fun createRequestBundle(): Bundle {
       return DTBAdUtil.createAdMobBannerRequestBundle(
            amazonAdUnitId,
            width,
            height,
            AdMobAmazonManager.apsRequestPrivacyMap
        )
    }
}
