/*
 * Adds a banner size type to the shared load parameters. The companion converts any load
 * parameters into banner ones: an existing BannerLoadParameters is returned as the same object,
 * and any other becomes a new STANDARD one that keeps its retry state.
 */
package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.utils.BannerSizeType

class BannerLoadParameters @JvmOverloads constructor(val bannerSizeType: BannerSizeType = BannerSizeType.STANDARD) : AAdLoadParameters() {
    companion object {
        /** Generic load parameters become a standard banner load with the same retry state. */
        @JvmStatic
        fun getBannerParameterFromAdLoadParameter(loadParameters: AAdLoadParameters): BannerLoadParameters =
            loadParameters as? BannerLoadParameters ?: BannerLoadParameters().also {
                it.retryCounter = loadParameters.retryCounter
                it.retrying = loadParameters.retrying
                it.highPriority = loadParameters.highPriority
            }
    }
}
