/*
 * Base for interstitial units. It only fixes adFormat as Interstitial, which ABaseMediationAd uses
 * for its format's load queue, logs and impression tracking.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener

abstract class AMediationAdInterstitial(adUnitId: String, adEventListener: IMediationAdEventListener) :
    ABaseMediationAd(adUnitId, adEventListener), IMediationAdInterstitial {
    override val adFormat: AdFormat
        get() = AdFormat.Interstitial
}
