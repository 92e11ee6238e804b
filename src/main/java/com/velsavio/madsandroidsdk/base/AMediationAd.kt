package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd

/** The older name of the ad unit base, which the AdLoad* helpers extend. */
typealias AMediationAd = ABaseMediationAd
