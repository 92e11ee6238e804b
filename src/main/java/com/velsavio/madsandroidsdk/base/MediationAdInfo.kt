package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.mediation.MediationNameResolver

/**
 * What the listeners learn about an ad: its unit, the network that filled it, the revenue of the
 * loaded ad and the id of the load request.
 */
class MediationAdInfo @JvmOverloads constructor(
    val adUnitId: String = "",
    val networkName: String = "",
    val revenue: Double = 0.0,
    val requestId: String = "",
    val adSourceId: String? = null
) {
    constructor(ad: ABaseMediationAd) : this(ad.adUnitId, ad.currentAdInfo.networkName, ad.currentAdInfo.revenue, ad.requestId)

    /** A mediation's own name for the network (e.g. an adapter class) becomes the Network's name. */
    constructor(ad: ABaseMediationAd, networkName: String?, adSourceId: String?) :
        this(ad.adUnitId, MediationNameResolver.resolveNetworkName(networkName), ad.currentAdInfo.revenue, ad.requestId, adSourceId)

    override fun toString() = "MediationAdInfo(adUnitId=$adUnitId, networkName=$networkName, revenue=$revenue, requestId=$requestId)"
}
