/*
 * Singleton handler for interstitial ads. Its ad format comes from the IInterstitialAdHandler
 * default. Each unit lookup asks the given mediation manager for an interstitial, passes itself as
 * the handler, and casts the result to AMediationAdInterstitial.
 */
package com.velsavio.madsandroidsdk.base.adHandler

import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.interfaces.ABaseAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IInterstitialAdHandler
import com.velsavio.madsandroidsdk.base.manager.AMediationManager

object InterstitialsAdHandler: ABaseAdHandler(), IInterstitialAdHandler {
    override val adFormat: AdFormat
        get() = super<IInterstitialAdHandler>.adFormat

    override fun getAdUnitInternal(
        mediationManager: AMediationManager,
        adUnitId: String
    ): AMediationAdInterstitial {
        return mediationManager.getInterstitialAd(adUnitId, this as IInterstitialAdHandler) as AMediationAdInterstitial
    }
}
