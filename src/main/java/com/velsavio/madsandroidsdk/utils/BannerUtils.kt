/*
 * Decides banner sizes and places banner views: it picks a default size from the ad format and a
 * tablet flag, converts between dp and pixels, and sets gravity, top and left margins and scale on
 * a banner view. The tablet flag, the display metrics and the safe insets are cached on the
 * companion, so they are shared for the life of the process, and no shown code resets them.
 * setViewPosition has to run before setBannerViewScale, because the scale step reads the gravity
 * to choose its pivot. Every method that changes a view casts its layoutParams to
 * FrameLayout.LayoutParams, so the view must already carry that type or the cast throws.
 */
package com.velsavio.madsandroidsdk.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.AdFormat
import kotlin.math.roundToInt

internal abstract class BannerUtils {
    internal companion object {
        private val displayMetricsHolder = lazy { getDisplayMetrics() }
        private var tabletCache: Boolean? = null
        private var safeInsetsCache: SafeInsets? = null

        internal const val BANNER_WIDTH = 320
        internal const val BANNER_HEIGHT = 50

        internal const val LEADERBOARD_WIDTH = 728
        internal const val LEADERBOARD_HEIGHT = 90

        internal const val MREC_BANNER_WIDTH = 300
        internal const val MREC_BANNER_HEIGHT = 250

        /**
         * The first result that is found gets cached, and later calls ignore their context
         * argument. When neither the argument nor MediationUtils.context gives a context, this
         * returns false without caching, so a later call can still find the real value.
         */
        fun isTablet(context: Context? = null): Boolean {
            tabletCache?.let { return it }

            val currentContext = context ?: MediationUtils.context ?: return false

            val isTablet = currentContext.resources.getBoolean(
                R.bool.isTablet
            )

            tabletCache = isTablet
            return isTablet
        }

        /**
         * MREC wins whatever the device is, and tablets get LEADERBOARD while other devices get
         * BANNER.
         */
        fun getBannerDefaultSize(context: Context, adFormat: AdFormat): BannerDefaults {
            if (adFormat == AdFormat.MREC) {
                return BannerDefaults.MREC
            }

            return if (isTablet(context)) {
                BannerDefaults.LEADERBOARD
            } else {
                BannerDefaults.BANNER
            }
        }

        /**
         * Only changes gravity on the existing FrameLayout.LayoutParams in place, and
         * setBannerViewScale later reads that gravity to pick its pivot.
         */
        internal fun setViewPosition(
            internalView: View,
            position: BannerPosition
        ) {
            val layoutParams = internalView.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = position.gravity
        }

        /**
         * These are the system Resources metrics, not those of an activity, and the lazy holder
         * reads them once.
         */
        private fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

        fun getDisplayWidthInPixels(): Int {
            return displayMetricsHolder.value.widthPixels
        }

        /**
         * Rounds to the nearest whole dp, so at density 3.0 an input of 100 px gives 33.33 and
         * returns 33.
         */
        fun pxToDp(value: Int): Int {
            return (value / displayMetricsHolder.value.density).roundToInt()
        }

        fun pxToDp(value: Float): Int {
            return (value / displayMetricsHolder.value.density).roundToInt()
        }

        /**
         * Rounds to the nearest whole pixel, so at density 2.0 an input of 320 dp gives 640 px.
         */
        fun dpToPx(value: Int): Int {
            return (value * displayMetricsHolder.value.density).roundToInt()
        }

        fun dpToPx(value: Float): Int {
            return (value * displayMetricsHolder.value.density).roundToInt()
        }

        /**
         * The instance is cached before it is filled, so every caller shares that one object. An
         * early exit also stays cached for good, for example below API 28, with no window, or with
         * a view that has no insets yet.
         */
        internal fun getSafeInsets(activity: Activity): SafeInsets {
            safeInsetsCache?.let { return it }

            val safeInsets = SafeInsets()
            safeInsetsCache = safeInsets

            // Display cutouts exist only from API 28 (P), so older devices keep the
            // default-constructed insets.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return safeInsets
            }

            val decorView = activity.window?.decorView ?: return safeInsets
            val rootInsets = decorView.rootWindowInsets
            val displayCutout = rootInsets?.displayCutout ?: return safeInsets

            safeInsets.top = displayCutout.safeInsetTop
            safeInsets.left = displayCutout.safeInsetLeft
            safeInsets.right = displayCutout.safeInsetRight
            safeInsets.bottom = displayCutout.safeInsetBottom

            return safeInsets
        }

        /**
         * Top-anchored positions get a top margin of max(topOffset, cutout top): with topOffset 10
         * and a cutout top of 80 the margin is 80. Every other position uses topOffset unchanged.
         * The left margin is always leftOffset, and the cutout's left, right and bottom insets are
         * not used here. The result is a fresh SafeInsets that carries only top and left.
         */
        internal fun setBannerSafeInsets(
            activity: Activity,
            bannerView: View,
            position: BannerPosition,
            topOffset: Int,
            leftOffset: Int
        ): SafeInsets {
            val safeInsets = getSafeInsets(activity)
            val bannerSafeInsets = SafeInsets()
            when (position) {
                BannerPosition.TOP_START,
                BannerPosition.TOP_CENTER_HORIZONTAL,
                BannerPosition.TOP_END -> {

                    bannerSafeInsets.top = if (topOffset > safeInsets.top) {
                            topOffset
                        } else {
                            safeInsets.top
                        }
                    bannerSafeInsets.left = leftOffset
                }
                BannerPosition.BOTTOM_START,
                BannerPosition.BOTTOM_CENTER_HORIZONTAL,
                BannerPosition.BOTTOM_END,
                BannerPosition.CENTER,
                BannerPosition.ABSOLUTE -> {
                    bannerSafeInsets.top = topOffset
                    bannerSafeInsets.left = leftOffset
                }
            }

            val marginLayoutParams = bannerView.layoutParams
                as FrameLayout.LayoutParams

            marginLayoutParams.topMargin = bannerSafeInsets.top
            marginLayoutParams.leftMargin = bannerSafeInsets.left

            return bannerSafeInsets
        }

        /**
         * Takes the width in dp, converts it to pixels, and clamps it to the default width when it
         * is larger or not positive. The height then shrinks in the same ratio. For example, with
         * a 640x100 px default, a width of 160 dp at density 2 gives 320 px, so the height is 50
         * and the scale is 0.5.
         */
        @Suppress("ReturnCount")
        internal fun setBannerViewScale(
            bannerView: View,
            defaultSizeInPixels: Size,
            width: Float
        ): Size {
            var adjustedWidth = dpToPx(width)
            if (adjustedWidth > defaultSizeInPixels.width || adjustedWidth <= 0) {
                adjustedWidth = defaultSizeInPixels.width
            }
            var adjustedHeight = defaultSizeInPixels.height
            if (adjustedWidth < defaultSizeInPixels.width) {
                adjustedHeight = (
                    defaultSizeInPixels.height * (
                        (
                            adjustedWidth.toFloat() /
                                defaultSizeInPixels.width
                            )
                        )
                    ).roundToInt()
            }
            val newSize = Size(adjustedWidth, adjustedHeight)

            // At full size this clears any earlier scale and centres the pivot on the view's
            // current measured size, then returns the default size unchanged.
            if (newSize.width >= defaultSizeInPixels.width) {
                bannerView.scaleX = 1.0f
                bannerView.scaleY = 1.0f
                bannerView.pivotX = bannerView.width.toFloat() / 2
                bannerView.pivotY = bannerView.height / 2f
                return defaultSizeInPixels
            }
            val scaleFactor = newSize.width.toFloat() / defaultSizeInPixels.width

            // Scaling changes only how the view is drawn, so its layout size stays at the default
            // size, and the pivot below keeps the scaled banner fixed to the edge its gravity
            // names.
            bannerView.scaleX = scaleFactor
            bannerView.scaleY = scaleFactor

            val layoutParams = bannerView.layoutParams as FrameLayout.LayoutParams
            val gravity = layoutParams.gravity

            // This when has no else branch, so a gravity that matches none of these positions,
            // such as the one ABSOLUTE uses, leaves the pivot where it was.
            when (gravity) {
                BannerPosition.TOP_START.gravity -> {
                    bannerView.pivotX = 0f
                    bannerView.pivotY = 0f
                }
                BannerPosition.TOP_CENTER_HORIZONTAL.gravity -> {
                    bannerView.pivotX = defaultSizeInPixels.width.toFloat() / 2
                    bannerView.pivotY = 0f
                }
                BannerPosition.TOP_END.gravity -> {
                    bannerView.pivotX = defaultSizeInPixels.width.toFloat()
                    bannerView.pivotY = 0f
                }
                BannerPosition.CENTER.gravity -> {
                    bannerView.pivotX = defaultSizeInPixels.width.toFloat() / 2
                    bannerView.pivotY = defaultSizeInPixels.height / 2f
                }
                BannerPosition.BOTTOM_START.gravity -> {
                    bannerView.pivotX = 0f
                    bannerView.pivotY = defaultSizeInPixels.height.toFloat()
                }
                BannerPosition.BOTTOM_CENTER_HORIZONTAL.gravity -> {
                    bannerView.pivotX = defaultSizeInPixels.width.toFloat() / 2
                    bannerView.pivotY = defaultSizeInPixels.height.toFloat()
                }
                BannerPosition.BOTTOM_END.gravity -> {
                    bannerView.pivotX = defaultSizeInPixels.width.toFloat()
                    bannerView.pivotY = defaultSizeInPixels.height.toFloat()
                }
            }
            return newSize
        }
    }
}
