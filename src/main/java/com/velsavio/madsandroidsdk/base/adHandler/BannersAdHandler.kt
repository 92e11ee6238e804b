/*
 * Singleton handler for banner ads. Its ad format comes from the IBannerAdHandler default rather
 * than from the base class. It fetches a banner unit from the given mediation manager and passes
 * itself as the banner handler.
 */
package com.velsavio.madsandroidsdk.base.adHandler

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.interfaces.ABaseBannersAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IBannerAdHandler
import com.velsavio.madsandroidsdk.base.manager.AMediationManager

object BannersAdHandler: ABaseBannersAdHandler(), IBannerAdHandler {
    override val adFormat: AdFormat
        get() = super<IBannerAdHandler>.adFormat

    override fun getAdUnitInternal(
        mediationManager: AMediationManager,
        adUnitId: String
    ): ABaseMediationAdBanner {
        return mediationManager.getBannerAd(adUnitId, this as IBannerAdHandler) as ABaseMediationAdBanner
    }
}
