/*
 * Converts between the ads SDK's types and the plain integers exchanged with the wrapper's
 * callers. Ad formats go out as ids, while banner position and size ids come in and become SDK
 * values. An unknown incoming id gives null.
 */
package com.velsavio.ads.mads

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerSizeType

internal class MAdsWrapperUtils {
    companion object {
        /**
         * No format maps to 3. The when has no else branch, so adding an AdFormat value stops
         * compilation until that value gets an id here.
         */
        internal fun getAdFormatIdFromAdFormat(adFormat: AdFormat): Int {
            return when (adFormat) {
                AdFormat.Banner -> 1
                AdFormat.Interstitial -> 2
                AdFormat.RewardedVideo -> 4
                AdFormat.MREC -> 5
            }
        }

        /**
         * Ids 0 to 2 are the top row from start to end, 3 is center, and 4 to 6 are the bottom
         * row. For example, 5 is bottom center.
         */
        internal fun getBannerPositionfromId(bannerPositionId: Int): BannerPosition? {
            return when (bannerPositionId) {
                0 -> BannerPosition.TOP_START
                1 -> BannerPosition.TOP_CENTER_HORIZONTAL
                2 -> BannerPosition.TOP_END
                3 -> BannerPosition.CENTER
                4 -> BannerPosition.BOTTOM_START
                5 -> BannerPosition.BOTTOM_CENTER_HORIZONTAL
                6 -> BannerPosition.BOTTOM_END
                else -> null
            }
        }

        internal fun getBannerSizeType(sizeType: Int): BannerSizeType? {
            return when (sizeType) {
                0 -> BannerSizeType.STANDARD
                1 -> BannerSizeType.ADAPTIVE
                else -> null
            }
        }
    }
}
