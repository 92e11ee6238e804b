package com.velsavio.madsandroidsdk.base.interfaces

import android.util.Size
import android.view.View
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition

/** What a manager makes for each format; the handlers cast them to their ad unit base classes. */
interface IMediationAdInterstitial
interface IMediationAdRewardedVideo

interface IBaseMediationAdBanner {
    fun getBannerSize(): Size
    fun isVisible(): Boolean
    fun setVisible(value: Boolean)
    fun loadAd(loadParameters: BannerLoadParameters)
    fun showAd(showParameters: BannerShowParameters)
    fun isActive(): Boolean
}

interface IMediationAdBanner : IBaseMediationAdBanner {
    val bannerView: View?
}

interface IMediationAdMREC : IBaseMediationAdBanner

/** The banner and MREC handlers. */
interface IBaseBannerAdHandler : IBaseAdHandler {
    val isActive: Boolean
    fun loadAd(loadParameters: BannerLoadParameters)
    fun showAd(showParameters: BannerShowParameters)
    fun isVisible(): Boolean
    fun setVisible(visible: Boolean)
    fun getBannerViewSize(): Size

    /** Kept for the next show: the width (dp) scales a standard banner; the height follows it. */
    fun setBannerSize(width: Float, height: Float)
    fun setBannerPosition(position: BannerPosition)
    fun hideBanner()
}

interface IBannerAdHandler : IMediationAdBannerEventListener {
    val adFormat: AdFormat
        get() = AdFormat.Banner
}

interface IMRECAdHandler : IMediationAdBannerEventListener {
    val adFormat: AdFormat
        get() = AdFormat.MREC
}

interface IInterstitialAdHandler : IMediationAdEventListener {
    val adFormat: AdFormat
        get() = AdFormat.Interstitial
}

interface IRewardedVideoAdHandler {
    val adFormat: AdFormat
        get() = AdFormat.RewardedVideo
}
