package com.velsavio.madsandroidsdk.base.adapters.amazon

import com.velsavio.madsandroidsdk.base.AdFormat

/** An Amazon (APS) bid request that a mediation's ad request carries. */
interface IAmazonBaseAd

interface IAmazonBanner : IAmazonBaseAd

interface IAdMobAmazonBaseAd : IAmazonBaseAd {
    val amazonAdUnitId: String
    val adFormat: AdFormat

    /** Adds the Amazon request to an AdMob AdRequest.Builder and returns the builder. */
    fun setAdMobRequest(request: Any): Any
}

interface IAdMobAmazonBanner : IAdMobAmazonBaseAd, IAmazonBanner {
    override val adFormat: AdFormat
        get() = AdFormat.Banner

    fun setAdMobRequest(request: Any, width: Int, height: Int): Any
}
