/*
 * Describes where and how wide a banner is shown, and turns plain show parameters into banner
 * ones.
 */
package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.utils.BannerPosition

/** A banner's place on screen: gravity position, offset (dp) and width (dp; 0 keeps the standard size). */
class BannerShowParameters(
    val bannerPosition: BannerPosition = BannerPosition.getDefaultBannerPosition(),
    val offset: Pair<Int, Int> = Pair(0, 0),
    val width: Float = 0f,
    entryPointId: String = ""
) : AdShowParameters(entryPointId) {
    companion object {
        /**
         * A BannerShowParameters argument comes back as it is and ignores position and width. Any
         * other argument gets a zero offset and keeps its entryPointId.
         */
        @JvmStatic
        fun getBannerParameterFromAdShowParameter(
            showParameters: AdShowParameters,
            position: BannerPosition = BannerPosition.getDefaultBannerPosition(),
            width: Float = 0f
        ): BannerShowParameters =
            showParameters as? BannerShowParameters ?: BannerShowParameters(position, Pair(0, 0), width, showParameters.entryPointId)
    }
}
