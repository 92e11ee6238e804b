/*
 * Maps each banner screen position to a set of android.view.Gravity flags, usually one vertical
 * and one horizontal flag ORed together. TOP_CENTER_HORIZONTAL is the default, and ABSOLUTE
 * carries no gravity.
 */
package com.velsavio.madsandroidsdk.utils

import android.view.Gravity

enum class BannerPosition(val gravity: Int) {
    TOP_START(Gravity.TOP or Gravity.START),
    TOP_CENTER_HORIZONTAL(Gravity.TOP or Gravity.CENTER_HORIZONTAL),
    TOP_END(Gravity.TOP or Gravity.END),
    CENTER(Gravity.CENTER),
    BOTTOM_START(Gravity.BOTTOM or Gravity.START),
    BOTTOM_CENTER_HORIZONTAL(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL),
    BOTTOM_END(Gravity.BOTTOM or Gravity.END),
    /** Placed by its offsets alone, from the top-left corner. */
    ABSOLUTE(Gravity.NO_GRAVITY);

    companion object {
        @JvmStatic
        fun getDefaultBannerPosition() = TOP_CENTER_HORIZONTAL
    }
}
