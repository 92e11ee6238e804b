/*
 * Singleton handler for MREC ads that shares the banner base class with the banner handler. Its
 * format comes from the IMRECAdHandler default. Units are fetched through the mediation manager's
 * MREC lookup and cast to the banner ad type.
 */
package com.velsavio.madsandroidsdk.base.adHandler

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.interfaces.ABaseBannersAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.base.interfaces.IMRECAdHandler
import com.velsavio.madsandroidsdk.base.manager.AMediationManager

object MRECAdHandler: ABaseBannersAdHandler(), IMRECAdHandler {
    override val adFormat: AdFormat
        get() = super<IMRECAdHandler>.adFormat

    override fun getAdUnitInternal(
        mediationManager: AMediationManager,
        adUnitId: String
    ): ABaseMediationAdBanner {
        return mediationManager.getMRECAd(adUnitId, this as IMRECAdHandler) as ABaseMediationAdBanner
    }
}
