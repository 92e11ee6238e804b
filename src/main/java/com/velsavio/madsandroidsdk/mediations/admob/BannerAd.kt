/*
 * Shows AdMob banners and MRECs inside the SDK's wrapper view. mediationLoadAd creates the AdView
 * once and reuses it on later loads, adds it to the activity, and loads a request carrying the
 * Amazon bid when one is available. adSize picks the size and also drives the pixel size reported
 * to the base class. AdMobMrecAd overrides adSize and amazonAdUnitId to make the same flow a
 * 300x250 MREC.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import android.util.Size
import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.OnPaidEventListener
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBanner
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.utils.BannerSizeType
import com.velsavio.madsandroidsdk.utils.BannerUtils

/** An AdMob banner view in the SDK's wrapper view; AdMobMrecAd changes only the format and size. */
open class BannerAd internal constructor(adUnitId: String, adEventListener: IMediationAdBannerEventListener) :
    ABaseMediationAdBanner(adUnitId, adEventListener), IMediationAdBanner {
    /**
     * Null before the first load and after destroyBannerAd, in which case the next load builds a
     * new view.
     */
    var baseAdView: BaseAdView? = null
        private set

    override val adFormat: AdFormat
        get() = AdFormat.Banner

    override val bannerView: View?
        get() = baseAdView

    /** AdMob refreshes banners on its own, at the rate set for the ad unit. */
    override fun startAutoRefresh() = Unit

    override fun stopAutoRefresh() = Unit

    override fun setRefreshTimeInSeconds(time: Int) = Unit

    /**
     * Adaptive banners use the screen width in dp at the anchored adaptive height. Otherwise,
     * tablets get a 728x90 leaderboard and phones a 320x50 banner.
     */
    protected open fun adSize(activity: Activity, bannerLoadParameters: BannerLoadParameters): AdSize = when {
        bannerLoadParameters.bannerSizeType == BannerSizeType.ADAPTIVE ->
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, BannerUtils.pxToDp(BannerUtils.getDisplayWidthInPixels()))
        BannerUtils.isTablet(activity) -> AdSize.LEADERBOARD
        else -> AdSize.BANNER
    }

    /**
     * Converts the size chosen by the same rules as the load into pixels for the activity's
     * density.
     */
    override fun getCalculatedBannerSizeInPixels(activity: Activity, bannerLoadParameters: BannerLoadParameters): Size =
        adSize(activity, bannerLoadParameters).let { Size(it.getWidthInPixels(activity), it.getHeightInPixels(activity)) }

    override fun destroyBannerAd() {
        baseAdView?.destroy()
        baseAdView = null
        onAdDestroyed(MediationAdInfo(this))
    }

    /** The Amazon bid request of the banner (leaderboard on tablets) or MREC unit. */
    protected open fun amazonAdUnitId(activity: Activity): String? =
        if (BannerUtils.isTablet(activity)) Configs.getAmazonLeaderAdUnitId(adUnitId) else Configs.getAmazonBannerAdUnitId(adUnitId)

    override fun mediationLoadAd(activity: Activity, loadParameters: BannerLoadParameters) {
        val adSize = adSize(activity, loadParameters)
        // Size, listeners and unit id are set only when the view is created, so a reused view
        // keeps the size from its first load.
        val view = baseAdView ?: AdView(activity).also {
            it.adUnitId = adUnitId
            it.setAdSize(adSize)
            it.adListener = AdMobBannerListener(this)
            it.onPaidEventListener = OnPaidEventListener { value ->
                onAdImpressionRegistered(AdMobUtils.buildAdInfo(this, it.responseInfo), value.currencyCode, value.valueMicros / 1_000_000.0)
            }
            baseAdView = it
        }
        addViewToActivity(activity, view, loadParameters)
        // The Amazon unit depends on the device and format: the leaderboard id on tablets, the
        // banner id on phones, and the plain Amazon id for an MREC.
        val amazonAd = AdMobMediationManager.amazonManager?.getAmazonBannerAd(amazonAdUnitId(activity)) as? IAdMobAmazonBanner
        val request = MAdsUtils.newRequestBuilder().let {
            // The builder returned by the Amazon ad is used only if it is an AdRequest.Builder.
            // Otherwise, the plain builder with its rdp extra is kept.
            amazonAd?.setAdMobRequest(it, adSize.width, adSize.height) as? com.google.android.gms.ads.AdRequest.Builder ?: it
        }.build()
        view.loadAd(request)
    }
}

internal class AdMobMrecAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener) :
    BannerAd(adUnitId, adEventListener), com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC {
    override val adFormat: AdFormat
        get() = AdFormat.MREC

    /**
     * Always 300x250, regardless of the device or the adaptive setting.
     */
    override fun adSize(activity: Activity, bannerLoadParameters: BannerLoadParameters): AdSize = AdSize.MEDIUM_RECTANGLE

    override fun amazonAdUnitId(activity: Activity): String? = Configs.getAmazonAdUnitId(adUnitId)
}
