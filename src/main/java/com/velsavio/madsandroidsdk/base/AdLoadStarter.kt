package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters

/**
 * Starts the ad load process for a given [AMediationAd].
 *
 * @receiver The mediation ad instance to load.
 * @param loadParameters The parameters for the load.
 */
internal fun AMediationAd.startAdLoad(loadParameters: AAdLoadParameters) {
    // Delegates entirely to performLoad, passing the same parameters unchanged.
    performLoad(loadParameters)
}
