/*
 * Shows AppLovin MAX banners and MRECs in the SDK's wrapper view. The MaxAdView is built on the
 * first load with one AppLovinAdListener for events and revenue, reused on later loads, and
 * released by destroyBannerAd. Auto-refresh calls go straight to the view and do nothing before
 * the first load.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.util.Size
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.utils.BannerUtils

/** An AppLovin banner view in the SDK's wrapper view; AppLovinMrecAd changes only the format. */
internal open class AppLovinBannerAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener) :
    ABaseMediationAdBanner(adUnitId, adEventListener), IMediationAdBanner {
    private var adView: MaxAdView? = null

    override val adFormat: AdFormat
        get() = AdFormat.Banner

    /**
     * Passed to MaxAdView when the view is created; subclasses override it to build another
     * format.
     */
    protected open val maxAdFormat: MaxAdFormat
        get() = MaxAdFormat.BANNER

    override val bannerView: View?
        get() = adView

    override fun startAutoRefresh() {
        adView?.startAutoRefresh()
    }

    override fun stopAutoRefresh() {
        adView?.stopAutoRefresh()
    }

    override fun setRefreshTimeInSeconds(time: Int) {
        // The time is sent as a string extra parameter. With no view yet, it is dropped and not
        // applied to a later view.
        adView?.setExtraParameter("ad_refresh_seconds", time.toString())
    }

    /** An adaptive banner takes the screen's width at the standard height. */
    override fun getCalculatedBannerSizeInPixels(activity: Activity, bannerLoadParameters: BannerLoadParameters): Size =
        Size(BannerUtils.getDisplayWidthInPixels(), BannerUtils.getBannerDefaultSize(activity, adFormat).sizeInPixels.height)

    override fun destroyBannerAd() {
        adView?.destroy()
        adView = null
        onAdDestroyed(MediationAdInfo(this))
    }

    override fun mediationLoadAd(activity: Activity, loadParameters: BannerLoadParameters) {
        // A reused view keeps its listeners and format; only loadAd runs again.
        val view = adView ?: MaxAdView(adUnitId, maxAdFormat, activity).also {
            val listener = AppLovinAdListener(this)
            it.setListener(listener)
            it.setRevenueListener(listener)
            adView = it
        }
        addViewToActivity(activity, view, loadParameters)
        view.loadAd()
    }
}
