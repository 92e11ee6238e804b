/*
 * Base class for banner ads that stores layout settings (position, size in dp, background color,
 * refresh time) and, on show, wraps the network's banner view in a FrameLayout. Setters only
 * record values. mediationShowAd, on the main thread, builds the wrapper through
 * createInternalBannerView, which sizes and positions it with BannerUtils, adds the banner view
 * and, for top positions, installs an insets listener. It then marks the ad Displayed and starts
 * auto refresh. hideBanner moves Displayed to Hidden, and mediationDestroyAd detaches every
 * wrapper and restores default settings. The wrapper is held only through a weak reference.
 */
package com.velsavio.madsandroidsdk.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.interfaces.AMediationAdBase
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerUtils
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the network banner view through getBannerView and the hooks for destroying it,
 * refreshing it and pushing color and refresh time to the network.
 */
abstract class AMediationAdBanner(adUnitId: String, adBannerEventListener: IMediationAdBannerEventListener) :
    AMediationAd(adUnitId, adBannerEventListener, null), IMediationAdBanner {

    private val eventListener = adBannerEventListener
    /**
     * Empty until the first show, and cleared again on destroy; a weak reference does not keep the
     * wrapper alive.
     */
    private var bannerWrapperRef: WeakReference<FrameLayout?> = WeakReference(null)
    /**
     * Requested width and height in dp, 0 until setBannerSize is called; read only when a wrapper
     * is built.
     */
    private var width: Float = 0f
    private var height: Float = 0f
    private var bannerPosition: BannerPosition = BannerPosition.TOP_CENTER_HORIZONTAL
    /**
     * Pixel size returned by BannerUtils during layout; stays (0, 0) until a wrapper has been laid
     * out.
     */
    var bannerSize: Size = Size(0, 0)
    var backgroundColor: Int? = null
    /**
     * Null means no refresh time was set; it is written before setMediationBannerRefreshTime runs,
     * so the hook sees the new value.
     */
    var refreshTime: Int? = null

    // Abstract Functions related to the banner
    abstract fun destroyBannerAd()
    abstract fun stopAutoRefresh()
    abstract fun startAutoRefresh()

    abstract fun setMediationBannerBackgroundColor()
    abstract fun setMediationBannerRefreshTime()

    // Implementations related to the banner
    override fun setBannerPosition(position: BannerPosition?) {
        // Null falls back to top-center; the value only affects the next wrapper built, not one
        // already on screen.
        bannerPosition = position ?: BannerPosition.TOP_CENTER_HORIZONTAL
        MediationUtils.log(LogLevel.DEBUG, "${getAdFormat()} - Setting Position: ${bannerPosition.name}")
    }

    override fun setBannerRefreshTimeInSeconds(refreshTimeInSeconds: Int) {
        refreshTime = refreshTimeInSeconds
        setMediationBannerRefreshTime()
        MediationUtils.log(LogLevel.DEBUG, "${getAdFormat()} - Setting Refresh Time In Seconds: $refreshTimeInSeconds")
    }

    override fun setBannerBackgroundColor(color: Int) {
        // Stored only; it is applied to the wrapper and pushed to the network at the next show,
        // unlike the refresh time, which is pushed at once.
        backgroundColor = color
        MediationUtils.log(LogLevel.DEBUG, "${getAdFormat()} - Setting Background Color: $color")
    }

    override fun setBannerSize(width: Float, height: Float) {
        // Also applied only when the next wrapper is laid out.
        this.width = width
        this.height = height
        MediationUtils.log(
            LogLevel.DEBUG,
            "${getAdFormat()} - Setting New Size Pixels: ${BannerUtils.dpToPx(width)} x ${BannerUtils.dpToPx(height)} - Size: ${width.roundToInt()} x ${height.roundToInt()}"
        )
    }

    private fun layoutBannerView(
        activity: Activity,
        bannerWrapper: FrameLayout,
        bannerPosition: BannerPosition,
        bannerWidth: Float,
        bannerHeight: Float
    ) {
        // BannerUtils positions the wrapper for the activity and returns the resulting size in
        // pixels.
        val sizePixels = BannerUtils.setBannerSizeAndPosition(activity, bannerWrapper, bannerPosition, bannerWidth, bannerHeight)
        bannerSize = Size(sizePixels.width, sizePixels.height)
        MediationUtils.log(LogLevel.DEBUG, "Banner - Set Banner Size - Pixels: ${bannerSize.width} x ${bannerSize.height} - Size: ${BannerUtils.pxToDp(bannerSize.width)} x ${BannerUtils.pxToDp(bannerSize.height)}")
    }

    override fun getBannerViewSize(): Size {
        return bannerSize
    }

    /**
     * Only the state check is synchronized; the hide itself is posted to the main coroutine
     * because views must be changed on the main thread. If the wrapper has already been collected,
     * nothing changes and the state stays Displayed.
     */
    @Synchronized
    override fun hideBanner() {
        if (getCurrentState() == AMediationAdBase.AdState.Displayed) {
            getCoroutineMain().launch {
                MediationUtils.log(LogLevel.DEBUG, "Banner - Hiding - Placement: ${getCompleteAdUnitIdInfoForLog(getCurrentLoadedAdInfo())} - Network: ${getCurrentLoadedAdInfo().networkName}")
                bannerWrapperRef.get()?.let {
                    // The insets listener is installed again only when a new wrapper is created on
                    // a later show.
                    resetBannerTopMarginListener(it)
                    it.visibility = View.GONE
                    setAdCurrentState(AMediationAdBase.AdState.Hidden)
                    stopAutoRefresh()
                }
            }
        } else {
            MediationUtils.log(LogLevel.DEBUG, "${getAdFormat()} - Trying to hide the banner with invalid state - Current State: ${getCurrentState()}")
        }
    }

    override fun isHidden(): Boolean = synchronized(this) {
        return getCurrentState() == AMediationAdBase.AdState.Hidden
    }

    private fun setInsetsListener(bannerWrapper: View) {
        // Runs only on API 30 and above and only for top positions; other positions get no margin
        // adjustment.
        if (Build.VERSION.SDK_INT >= 30) {
            when (bannerPosition) {
                BannerPosition.TOP_CENTER_HORIZONTAL,
                BannerPosition.TOP_END,
                BannerPosition.TOP_START -> {
                    MediationUtils.log(
                        LogLevel.DEBUG,
                        "Banner - Wrapper View - Setting View Insets Listener"
                    )
                    ViewCompat.setOnApplyWindowInsetsListener(bannerWrapper) { view, insets ->
                        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        // Push the wrapper below the system bars
                        (view.layoutParams as FrameLayout.LayoutParams).topMargin = systemInsets.top
                        // Consuming the insets keeps them from being applied again to the banner
                        // inside the wrapper.
                        WindowInsetsCompat.CONSUMED
                    }
                }
                else -> {}
            }
        }
    }

    private fun resetBannerTopMarginListener(view: View) {
        MediationUtils.log(
            LogLevel.DEBUG,
            "Banner - Wrapper View - Removing View Insets Listener"
        )
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    /**
     * Used when a show fails, so a later show starts from the default settings.
     */
    private fun resetBannerParameters() {
        bannerPosition = BannerPosition.TOP_CENTER_HORIZONTAL
        width = 0f
        height = 0f
        bannerSize = Size(0, 0)
        backgroundColor = null
        refreshTime = null
    }

    private fun destroyBannerView() {
        try {
            // Detaches the network view first, so it is no longer a child when destroyBannerAd
            // runs.
            getBannerView()?.let { adView ->
                (adView.parent as? ViewGroup)?.removeView(adView)
            }
            // Always destroy the stored wrapper in case the bannerView is null, in that case, the view will still be attached to the bannerWrapper view
            MediationUtils.getActivity()?.findViewById<FrameLayout>(R.id.banner_view)?.let {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "Banner - Wrapper View - Removing View Insets Listener"
                )
                ViewCompat.setOnApplyWindowInsetsListener(it, null)
                cleanView(it)
            }

            // The stored wrapper may not be found by id, for example if it was already detached,
            // so it is cleaned separately.
            bannerWrapperRef.get()?.let {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "Banner - Wrapper View - Removing View Insets Listener"
                )
                ViewCompat.setOnApplyWindowInsetsListener(it, null)
                cleanView(it)
            }
            bannerWrapperRef = WeakReference(null)
            // Called only after the views have been detached.
            destroyBannerAd()
        } catch (e: Exception) {
            // Errors are logged and swallowed, so mediationDestroyAd still resets the settings
            // afterwards.
            MediationUtils.log(LogLevel.WARN, "Error resetting the banner view - Error: ${e.message}")
        }
    }

    /**
     * Detaches and empties the wrapper left from an earlier show before a new load begins.
     */
    override suspend fun preLoad(context: Context, parameters: AdLoadParameters) {
        withContext(Dispatchers.Main) {
            bannerWrapperRef.get()?.let { cleanView(it) }
        }
    }

    @CallSuper
    override suspend fun mediationShowAd(activity: Activity, parameters: AdShowParameters) {
        // Without a banner view, execution falls through to the reset and the show-failure
        // callback.
        getBannerView()?.let { bannerView ->
            withContext(Dispatchers.Main) {
                val bannerWrapper = createInternalBannerView(activity, bannerView)

                // Set the background color of the container
                backgroundColor?.let {
                    bannerWrapper.setBackgroundColor(it)
                    setMediationBannerBackgroundColor()
                }

                // The state changes to Displayed only after the wrapper has been built, which is
                // the state hideBanner requires.
                setAdCurrentState(AMediationAdBase.AdState.Displayed)
                startAutoRefresh()
            }
            // Returns here so a successful show never reaches the failure path below.
            return
        }
        withContext(Dispatchers.Main) {
            resetBannerParameters()
        }
        // Runs in the caller's coroutine context, not on the main thread.
        onAdShowFailed(
            getCurrentLoadedAdInfo(),
            " The ad is not ready to be displayed",
            getCurrentEntryPointId()
        )
    }

    override suspend fun mediationDestroyAd() {
        // It needs to be on the MAIN thread
        withContext(Dispatchers.Main) {
            destroyBannerView()
        }
        // Same defaults as resetBannerParameters, set after the views have been torn down.
        bannerPosition = BannerPosition.TOP_CENTER_HORIZONTAL
        width = 0f
        height = 0f
        bannerSize = Size(0, 0)
        backgroundColor = null
        refreshTime = null
    }

    internal fun createInternalBannerView(activity: Activity, bannerView: View): FrameLayout {

        // Cleaning the previous wrapper first means at most one wrapper stays tracked and
        // attached.
        val bannerWrapper = bannerWrapperRef.get()
        if(bannerWrapper != null) {
            // Detach the wrapper if it is still attached
            cleanView(bannerWrapper)
        }
        val bannerWrapperNew = FrameLayout(activity).apply {
            // The weak reference is assigned before layout, so the new wrapper replaces the old
            // one even if layout throws.
            bannerWrapperRef = WeakReference(this)
            // This id lets destroyBannerView find the wrapper through the activity.
            id = R.id.banner_view
            layoutBannerView( activity, this,
                bannerPosition,
                width,
                height)
            // The banner view fills the wrapper, so the wrapper's size and margins decide where
            // the ad appears.
            addView(bannerView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        // Installed after layout so its top margin overrides the one BannerUtils set, for top
        // positions only.
        setInsetsListener(bannerWrapper = bannerWrapperNew)
        MediationUtils.log(LogLevel.DEBUG, "Banner - Wrapper View - Banner View Wrapped.")
        return bannerWrapperNew
    }

    fun onAdCollapsed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADCOLLAPSED, getAdFormat().name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, getCurrentEntryPointId())
        // The event is forwarded with the entry point current at the time of the callback.
        eventListener.onAdCollapsed(adInfo, getCurrentEntryPointId())
    }

    fun onAdExpanded(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONADEXPANDED, getAdFormat().name, getCompleteAdUnitIdInfoForLog(adInfo), adInfo.networkName, getCurrentEntryPointId())
        // Same as onAdCollapsed: the expanded event is logged, then forwarded with the current
        // entry point.
        eventListener.onAdExpanded(adInfo, getCurrentEntryPointId())
    }

    private fun cleanView(view: ViewGroup) {
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is removed from its parent first and then emptied, so its children can be
        // attached elsewhere.
        view.removeAllViews()
    }
}
