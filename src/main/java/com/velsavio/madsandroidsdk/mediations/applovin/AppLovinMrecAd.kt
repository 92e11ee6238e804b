/*
 * Turns AppLovinBannerAd into an MREC by changing both the SDK format and the MAX format passed to
 * the view. Loading, refresh and destroy are inherited unchanged.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAdFormat
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener

internal class AppLovinMrecAd(adUnitId: String, adEventListener: IMediationAdBannerEventListener) :
    AppLovinBannerAd(adUnitId, adEventListener), IMediationAdMREC {
    override val adFormat: AdFormat
        get() = AdFormat.MREC

    override val maxAdFormat: MaxAdFormat
        get() = MaxAdFormat.MREC
}
