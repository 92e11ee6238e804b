package com.velsavio.madsandroidsdk.utils

import android.util.Size

/** The standard ad sizes in dp, and in pixels on this screen. */
internal enum class BannerDefaults(val width: Int, val height: Int) {
    BANNER(BannerUtils.BANNER_WIDTH, BannerUtils.BANNER_HEIGHT),
    LEADERBOARD(BannerUtils.LEADERBOARD_WIDTH, BannerUtils.LEADERBOARD_HEIGHT),
    MREC(BannerUtils.MREC_BANNER_WIDTH, BannerUtils.MREC_BANNER_HEIGHT);

    val sizeInPixels: Size
        get() = Size(BannerUtils.dpToPx(width), BannerUtils.dpToPx(height))
}
