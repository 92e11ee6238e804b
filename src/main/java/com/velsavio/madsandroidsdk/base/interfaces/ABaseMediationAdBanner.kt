/*
 * Manages a mediated Banner or MREC ad inside an activity. It loads the network view on the main
 * thread, wraps it in a FrameLayout sized from the load parameters, and adds that wrapper to the
 * activity content. When the ad is shown, it applies position, safe insets and scaling. State
 * moves between loading, ready, displaying and hidden through the base class. Network callbacks
 * for loaded, dismissed, load failed and show failed are routed so that an active banner reloads
 * in place instead of reporting a failure. A weak reference holds the current wrapper, and
 * isRestarting keeps that wrapper hidden while a replacement ad loads.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.events.helper.DatadogHelper
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerSizeType
import com.velsavio.madsandroidsdk.utils.BannerUtils
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

abstract class ABaseMediationAdBanner(
    adUnitId: String,
    bannerAdEventListener: IMediationAdBannerEventListener,
) : ABaseMediationAd(adUnitId, bannerAdEventListener), IBaseMediationAdBanner {
    /**
     * Kept with its banner listener type so that expanded, collapsed and show-failed-while-loading
     * events can reach the banner-specific callbacks directly.
     */
    private val eventListener: IMediationAdBannerEventListener = bannerAdEventListener

    /**
     * Weak, so the wrapper does not keep a finished activity alive. get() returns null after
     * resetBannerView or after collection, and every reader treats null as having no wrapper.
     */
    internal var bannerViewRef: WeakReference<FrameLayout?> = WeakReference(null)
    /**
     * Set by restartLoadingIfActive while a replacement ad loads for an active banner. While it is
     * true, showAd and setVisible leave the wrapper hidden. onAdLoaded clears it, and so does the
     * next restartLoadingIfActive call.
     */
    private var isRestarting: Boolean = false

    /**
     * Id given to each wrapper, so a previous wrapper of the same format can be found with
     * findViewById and removed. Only Banner and MREC get a resource id; the other formats map to
     * 0.
     */
    private val bannerViewId = when (adFormat) {
        AdFormat.Banner -> R.id.banner_view
        AdFormat.MREC -> R.id.mrec_view
        AdFormat.Interstitial, AdFormat.RewardedVideo -> 0
    }

    abstract val bannerView: View?

    abstract fun startAutoRefresh()

    abstract fun stopAutoRefresh()

    /**
     * Left empty, so the base load timer is not reset for banners. Reloads come from auto-refresh
     * and from restartLoadingIfActive.
     */
    override fun resetLoadTimer() {
    }

    abstract fun setRefreshTimeInSeconds(time: Int)

    /**
     * Used by wrapBannerView for every size type except STANDARD.
     */
    abstract fun getCalculatedBannerSizeInPixels(activity: Activity, bannerLoadParameters: BannerLoadParameters): Size

    abstract fun destroyBannerAd()

    abstract fun mediationLoadAd(
        activity: Activity,
        loadParameters: BannerLoadParameters
    )

    /**
     * No-op. Banners load through the Activity overload, which loadAd and restartLoadingIfActive
     * call on the main dispatcher.
     */
    override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) {
        // Empty
    }

    /**
     * View removal has to run on the main thread. Passing true also calls destroyBannerAd after
     * every view has been detached.
     */
    override suspend fun mediationDestroyAd() {
        withContext(Dispatchers.Main) {
            // Destroy the mediation banner view
            resetBannerView(true)
        }
    }

    /**
     * No-op. Showing goes through showAd(BannerShowParameters).
     */
    override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) {
        // Empty
    }

    /**
     * Reports the visibility of the wrapper, not of the network view. A missing wrapper counts as
     * not visible.
     */
    override fun isVisible(): Boolean {
        val wrapperView = bannerViewRef.get()

        return wrapperView?.visibility == View.VISIBLE
    }

    /**
     * A Ready or Hidden state alone is not enough; bannerView must also be non-null. A Displaying
     * banner is not ready, but isActive covers it.
     */
    @Synchronized
    override fun isReady(): Boolean {
        return (
            currentState == AdState.Ready ||
                currentState == AdState.Hidden
            ) &&
            isMediationAdReady()
    }

    /**
     * Hidden counts as active because the loaded view is still attached, and setVisible(true) can
     * restore it without a reload.
     */
    override fun isActive(): Boolean {
        return isShowing() || currentState == AdState.Hidden
    }

    /**
     * Returns the on-screen size in dp, including scale. For example, a 960x150 px wrapper with
     * scale 0.5 gives pxToDp(480) x pxToDp(75). It returns 0x0 when there is no wrapper.
     */
    override fun getBannerSize(): Size {
        val wrapperView = bannerViewRef.get() ?: return Size(0, 0)

        // Uses the scaled size of the wrapper view
        val widthScaledDp = BannerUtils.pxToDp(wrapperView.width.toFloat() * wrapperView.scaleX)
        val heightScaledDp = BannerUtils.pxToDp(wrapperView.height.toFloat() * wrapperView.scaleY)

        return Size(widthScaledDp, heightScaledDp)
    }

    override fun isMediationAdReady(): Boolean {
        return bannerView != null
    }

    @Synchronized
    override fun loadAd(loadParameters: BannerLoadParameters) {
        // True only when the banner is neither active nor ready, which means a fresh load is
        // needed.
        val loaded = !isActive() && !isReady()

        // An already active or ready banner reports a loaded event again instead of starting a new
        // load.
        if (!loaded) {
            internalOnAdLoaded(MediationAdInfo(this))

            return
        }

        val canLoad = canStartLoading(loadParameters)

        if (!canLoad) {
            return
        }

        // The wrapper must be attached to an Activity, so a missing activity fails the load at
        // once, before any state change.
        val activity = MediationUtils.activity

        if (activity == null) {
            internalOnAdLoadFailed(
                MediationAdInfo(this),
                true,
                " Context not available"
            )

            return
        }

        // The loading state is entered synchronously under the lock, before the delayed job runs,
        // so concurrent loadAd calls see the banner as loading.
        startLoading(loadParameters)
        job = coroutineIO.launch {
            // Waits the retry delay on the IO scope, then switches to main, because views are
            // created and removed there.
            delayLoadRetry(loadParameters)

            withContext(Dispatchers.Main) {
                try {
                    // Detaches any previous wrapper without destroying the network ad before the
                    // new load.
                    resetBannerView(false)
                    mediationLoadAd(activity, loadParameters)
                } catch (error: Exception) {
                    MediationUtils.log(
                        LogLevel.WARN,
                        "$adFormat - Loading - Error preparing the $adFormat - Error: ${error.message}"
                    )
                    resetBannerView(false)
                    val adLoss = currentLoadedAdInfo

                    onAdLoadFailed(
                        adLoss,
                        "Unable to show the $adFormat - Error: ${error.message}"
                    )
                }
            }
        }
    }

    /**
     * Converts generic parameters to banner parameters and uses the synchronized overload.
     */
    override fun loadAd(loadParameters: AAdLoadParameters) {
        loadAd(
            BannerLoadParameters.getBannerParameterFromAdLoadParameter(
                loadParameters
            )
        )
    }

    @Synchronized
    override fun showAd(showParameters: BannerShowParameters) {
        val adLoss = currentLoadedAdInfo

        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.SHOWAD,
            adFormat.name,
            adUnitTypeName,
            getCompleteAdUnitIdInfoForLog(adLoss),
            adLoss.networkName
        )

        // Calls the listener directly rather than onAdShowFailed. While loading, onAdShowFailed
        // would turn a show failure into a load failure.
        if (isLoading()) {
            val error = " The ad is not ready to be displayed"
            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.ONADSHOWFAILED,
                adFormat.name,
                adUnitTypeName,
                getCompleteAdUnitIdInfoForLog(adLoss),
                requestId,
                "",
                error,
                showParameters.entryPointId
            )
            eventListener.onAdShowFailed(adLoss, error, showParameters.entryPointId)

            return
        }

        // Checks run in this order: loading, not active or ready, no wrapper, no activity. Only
        // the first bypasses this class's onAdShowFailed routing.
        val ready = isActive() || isReady()

        if (!ready) {
            val error = " The ad is not ready to be displayed"
            onAdShowFailed(adLoss, error)

            return
        }

        val wrapperView = bannerViewRef.get()

        if (wrapperView == null) {
            onAdShowFailed(adLoss, error = " The ad is not ready to be displayed", showParameters.entryPointId)

            return
        }

        val activity = MediationUtils.activity

        if (activity == null) {
            onAdShowFailed(adLoss, " Context not available", showParameters.entryPointId)

            return
        }

        // State, show parameters and auto-refresh are set under the lock before the layout work is
        // posted. This lets applyBannerLayout and later reloads read currentShowParams.
        adCurrentState = AdState.Displaying
        currentShowParams = showParameters

        startAutoRefresh()

        // Runs after showAd returns. super.onAdShown skips this class's override, which would
        // otherwise call setVisible(true) again.
        coroutineMain.launch {
            // Apply pre-defined banner/mrec layout positions
            applyBannerLayout(activity, wrapperView, showParameters)
            // Check if the banner is refreshing
            if (!isRestarting) {
                wrapperView.visibility = View.VISIBLE
            }
            super.onAdShown(currentLoadedAdInfo)
        }
    }

    /**
     * The visibility change is posted to main. Stopping refresh and moving to Hidden happen only
     * from a showing state, so hiding an already hidden banner emits no second hidden log.
     */
    @Synchronized
    protected fun hideBanner(wrapperView: FrameLayout) {
        coroutineMain.launch {
            wrapperView.visibility = View.GONE
        }

        if (isShowing()) {
            stopAutoRefresh()
            onAdHidden(currentLoadedAdInfo)
        }
    }

    override fun showAd(showParameters: AdShowParameters) {
        showAd(
            BannerShowParameters.getBannerParameterFromAdShowParameter(
                showParameters
            )
        )
    }

    /**
     * Does nothing unless the banner is active and has a wrapper. Hiding goes through hideBanner.
     * Showing always makes the wrapper visible unless a restart is in progress. Only from Hidden
     * does it restart refresh, return to Displaying and report shown. For example, calling
     * setVisible(true) on a visible Displaying banner emits no event.
     */
    override fun setVisible(value: Boolean) {
        val visible = isActive()

        if (!visible) {
            return
        }

        val wrapperView = bannerViewRef.get() ?: return

        if (!value) {
            hideBanner(wrapperView)

            return
        }

        synchronized(this) {
            val restarting = isRestarting

            if (!restarting) {
                // Restarting means, banner is loading and trying to show a new ad.
                coroutineMain.launch {
                    wrapperView.visibility = View.VISIBLE
                }
            }

            val hidden = currentState == AdState.Hidden

            if (!hidden) {
                return
            }

            MediationUtils.logFromMessages(
                LogLevel.DEBUG,
                LogMessages.SHOWAD,
                adFormat.name,
                adUnitTypeName,
                getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo),
                currentLoadedAdInfo.networkName
            )

            startAutoRefresh()
            adCurrentState = AdState.Displaying
            super.onAdShown(currentLoadedAdInfo)
        }
    }

    /**
     * Only logs and sets Hidden. The wrapper's visibility is handled by the caller.
     */
    @Synchronized
    protected fun onAdHidden(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADHIDDEN,
            adFormat.name,
            adUnitTypeName,
            getCompleteAdUnitIdInfoForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )
        adCurrentState = AdState.Hidden
    }

    /**
     * While loading, a dismissal becomes a load failure. Otherwise an active banner reloads
     * silently, and only a banner that did not restart is hidden and reported as dismissed.
     */
    @Synchronized
    override fun onAdDismissed(adInfo: MediationAdInfo) {
        if (isLoading()) {
            onAdLoadFailed(adInfo, "")
        } else { // Restart loading without updating the state if it's showing
            val restarted = restartLoadingIfActive()

            if (!restarted) {
                setVisible(false)
                super.onAdDismissed(adInfo)
            }
        }
    }

    @Synchronized
    override fun onAdLoaded(adInfo: MediationAdInfo) {
        // On a fresh load, refresh is stopped and the wrapper hidden before the base marks the ad
        // loaded.
        val loading = currentState == AdState.Loading

        if (loading) {
            stopAutoRefresh()
            setVisible(false)
        }

        // Clears the restart flag so that setVisible below can make the wrapper visible again. The
        // retry counter resets so the next failure starts a new retry sequence.
        isRestarting = false
        currentLoadParams?.retryCounter = 0

        super.onAdLoaded(adInfo)

        // The base may leave the state Hidden, for example after a reload that started while
        // hidden. The banner then stays invisible, with refresh off.
        val hidden = currentState == AdState.Hidden

        if (hidden) {
            stopAutoRefresh()
            setVisible(false)

            return
        }

        val showing = isShowing()
        val visible = isVisible()

        // Reached when a reload finished for a showing banner whose wrapper is still hidden. For
        // example, after a restart while Displaying, the wrapper is made visible here with no
        // second shown event, because the state is not Hidden.
        if (!showing || visible) {
            return
        }

        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADSHOWN,
            adFormat.name,
            adUnitTypeName,
            getCompleteAdUnitIdInfoForLog(adInfo),
            adInfo.requestId,
            adInfo.networkName,
            currentEntryPointId
        )

        setVisible(true)
    }

    @Synchronized
    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // An active banner reloads in place. The failure reaches the base only when the banner is
        // neither showing nor hidden, or when no activity is available.
        val restarted = restartLoadingIfActive()

        if (!restarted) {
            super.onAdLoadFailed(adInfo, error)
        }
    }

    /**
     * If the state is showing but the wrapper is hidden, the wrapper is made visible before the
     * base reports the ad as shown.
     */
    @Synchronized
    override fun onAdShown(adInfo: MediationAdInfo) {
        val showing = isShowing()
        val visible = isVisible()

        if (showing) {
            if (!visible) {
                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.ONADSHOWN,
                    adFormat.name,
                    adUnitTypeName,
                    getCompleteAdUnitIdInfoForLog(adInfo),
                    adInfo.requestId,
                    adInfo.networkName,
                    currentEntryPointId
                )

                setVisible(true)
            }
        }

        super.onAdShown(adInfo)
    }

    /**
     * Same routing as onAdDismissed: while loading it becomes a load failure; otherwise it
     * restarts if active, and is reported only when no restart began.
     */
    @Synchronized
    override fun onAdShowFailed(adInfo: MediationAdInfo, error: String?, entryPointId: String?) {
        if (isLoading()) {
            onAdLoadFailed(adInfo, error)
        } else {
            val restarted = restartLoadingIfActive()

            if (!restarted) {
                setVisible(false)

                super.onAdShowFailed(adInfo, error, entryPointId)
            }
        }
    }

    /**
     * Forwards to the banner listener with the current entry point. No state changes.
     */
    fun onAdExpanded(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADEXPANDED,
            adFormat.name,
            getCompleteAdUnitIdInfoForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )
        eventListener.onAdExpanded(adInfo, currentEntryPointId)
    }

    fun onAdCollapsed(adInfo: MediationAdInfo) {
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONADCOLLAPSED,
            adFormat.name,
            getCompleteAdUnitIdInfoForLog(adInfo),
            adInfo.networkName,
            currentEntryPointId
        )
        eventListener.onAdCollapsed(adInfo, currentEntryPointId)
    }

    /**
     * Returns true only if a reload was scheduled. Callers then skip their own failure or
     * dismissal reporting. The wrapper is hidden when the banner is active, even if the missing
     * activity then makes this return false.
     */
    @Synchronized
    private fun restartLoadingIfActive(): Boolean {
        // Cleared first, so every false return leaves the flag false.
        isRestarting = false
        val active = isActive()

        // Only restart when the banner is showing or hidden
        if (!active) {
            return false
        }

        coroutineMain.launch {
            bannerViewRef.get()?.visibility = View.GONE
        }

        val activity = MediationUtils.activity ?: return false

        isRestarting = true

        coroutineIO.launch {
            // Make sure loadParameters is BannerLoadParameters
            val loadParameters = currentLoadParams as? BannerLoadParameters ?: BannerLoadParameters()
            val delayMs = delayLoadRetry(loadParameters)

            loadParameters.retryCounter = 1
            MediationUtils.log(
                LogLevel.DEBUG,
                "$adFormat - Active View - Restarting Loading - Delayed: ${delayMs}ms - State: $currentState"
            )

            // The network load runs on main, like the normal loadAd path. It reuses the same
            // parameter object that the delay was computed from.
            withContext(Dispatchers.Main) {
                mediationLoadAd(activity, loadParameters)
            }
        }

        return true
    }

    /**
     * Only one wrapper per format exists in an activity, because any view with the same id is
     * removed first. The new wrapper starts GONE, uses the default gravity, and its size comes
     * from the default banner size for STANDARD or from the subclass otherwise. bannerViewRef
     * points at it before it is attached.
     */
    protected fun wrapBannerView(
        activity: Activity,
        bannerView: View,
        bannerLoadParameters: BannerLoadParameters
    ): FrameLayout {
        val existentWrapperView = activity.findViewById<FrameLayout>(bannerViewId)
        existentWrapperView?.apply {
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
        }

        val wrapperView = FrameLayout(activity)

        bannerViewRef = WeakReference(wrapperView)

        val sizeType = bannerLoadParameters.bannerSizeType

        val sizeInPixels = when (sizeType) {
            BannerSizeType.STANDARD -> {
                val standardSize = BannerUtils.getBannerDefaultSize(activity, adFormat).sizeInPixels

                standardSize
            }
            else -> getCalculatedBannerSizeInPixels(activity, bannerLoadParameters)
        }

        MediationUtils.log(
            LogLevel.DEBUG,
            "$adFormat - Wrapper View - Setting View Size Type - Type: $sizeType"
        )

        val defaultPosition = BannerPosition.getDefaultBannerPosition()
        val gravity = defaultPosition.gravity

        wrapperView.apply {
            id = bannerViewId
            visibility = View.GONE
            // Fixed pixel size. The network view added below fills it with MATCH_PARENT (-1) in
            // both directions.
            layoutParams = FrameLayout.LayoutParams(
                sizeInPixels.width,
                sizeInPixels.height,
                gravity
            )

            val sizeWidthPx = sizeInPixels.width
            val sizeHeightPx = sizeInPixels.height
            val sizeWidthDp = BannerUtils.pxToDp(sizeInPixels.width)
            val sizeHeightDp = BannerUtils.pxToDp(sizeInPixels.height)

            MediationUtils.log(
                LogLevel.DEBUG,
                "$adFormat - Wrapper View - Setting View Size (Width x Height) - Pixels: $sizeWidthPx x $sizeHeightPx - DPI: $sizeWidthDp x $sizeHeightDp"
            )

            // The mediation banner view matches the wrapper view's size
            addView(bannerView, FrameLayout.LayoutParams(-1, -1))
        }

        return wrapperView
    }

    /**
     * Applies the show parameters to the wrapper: gravity from the position, a dp offset converted
     * to px, safe insets, and width scaling for STANDARD banners only. It ends with requestLayout
     * so the new parameters take effect.
     */
    private fun applyBannerLayout(
        activity: Activity,
        bannerView: View,
        showParameters: BannerShowParameters
    ) {
        val position = showParameters.bannerPosition

        BannerUtils.setViewPosition(bannerView, position)
        MediationUtils.log(
            LogLevel.DEBUG,
            "$adFormat - Wrapper View - Setting View Position (Gravity) - Position: ${position.name}"
        )

        // The offset pair is read as (x, y) in dp, and both values are converted to px before the
        // insets are computed.
        val offsetWidth = BannerUtils.dpToPx(showParameters.offset.first.toFloat())
        val offsetHeight = BannerUtils.dpToPx(showParameters.offset.second.toFloat())

        // The insets helper returns the final top and left margins in px, which are logged in both
        // px and dp.
        val (top, left) = BannerUtils.setBannerSafeInsets(
            activity,
            bannerView,
            position,
            offsetWidth,
            offsetHeight
        )

        val offsetTopDpi = BannerUtils.pxToDp(top)
        val offsetLeftDpi = BannerUtils.pxToDp(left)

        MediationUtils.log(
            LogLevel.DEBUG,
            "$adFormat - Wrapper View - Setting View Offset (Top x Left) - Offset Pixels: $top x $left - DPI: $offsetTopDpi x $offsetLeftDpi"
        )

        // Make sure loadParameters is BannerLoadParameters
        val loadParameters = currentLoadParams as? BannerLoadParameters ?: BannerLoadParameters()

        // Scaling size is only supported by Banners, and not MRECs
        if (adFormat == AdFormat.Banner && loadParameters.bannerSizeType == BannerSizeType.STANDARD) {
            // The requested width is scaled against the standard banner size in px. A width
            // smaller than the standard size gives a scale below 1.
            val scaleSize = showParameters.width
            val defaultSize = BannerUtils.getBannerDefaultSize(activity, adFormat)
            val standardBannerSize = defaultSize.sizeInPixels
            val viewSize = BannerUtils.setBannerViewScale(
                bannerView,
                standardBannerSize,
                scaleSize
            )
            val viewWidth = viewSize.width
            val viewHeight = viewSize.height

            val widthApplied = BannerUtils.pxToDp(viewWidth)
            val heightApplied = BannerUtils.pxToDp(viewHeight)

            MediationUtils.log(
                LogLevel.DEBUG,
                "$adFormat - Wrapper View - Setting View Size (Width x Height) - Size Pixels: $viewWidth x $viewHeight - DPI: $widthApplied x $heightApplied"
            )

            // A scale below 1 means the banner was shrunk below its default size. This logs a
            // warning and fires the shared callback.
            if (bannerView.scaleX < 1f) {
                val pixelsWidth = defaultSize.sizeInPixels.width
                val pixelsHeight = defaultSize.sizeInPixels.height
                val dpWidth = defaultSize.width
                val dpHeight = defaultSize.height

                MediationUtils.log(
                    LogLevel.WARN,
                    "$adFormat - Wrapper View - Setting View Size - View downscaling is a deprecated feature from Banners - Default Banner Size - Size Pixels: $pixelsWidth x $pixelsHeight - DPI: $dpWidth x $dpHeight"
                )
                // Safe call, because the callback sets itself to null after its first run, so
                // later downscales only log.
                downscaleCallback?.invoke()
            }
        }

        bannerView.requestLayout()
    }

    /**
     * Removes three things that may differ: the wrapper found by id in the current activity, the
     * network view from whatever parent it has, and the referenced wrapper, which may sit in
     * another activity. destroy is true only from mediationDestroyAd.
     */
    private fun resetBannerView(destroy: Boolean) {
        // Remove the existing wrapper view from the activity
        val activity = MediationUtils.activity

        activity?.let {
            val existentWrapperView = it.findViewById<FrameLayout>(bannerViewId)
            existentWrapperView?.apply {
                (parent as? ViewGroup)?.removeView(this)
                removeAllViews()
            }
        }

        // Remove the mediation banner view
        bannerView?.let { existentBannerView ->
            (existentBannerView.parent as? ViewGroup)?.removeView(existentBannerView)
        }

        val previousBannerView = bannerViewRef.get()
        previousBannerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.removeAllViews()
        }

        bannerViewRef = WeakReference(null)

        if (destroy) {
            destroyBannerAd()
        }
    }

    /**
     * The network view is detached first because an Android view can have only one parent. The
     * wrapper is added as content over the activity layout. If show parameters already exist, for
     * example during a reload while displayed, position and scale are applied at once without
     * another showAd.
     */
    fun addViewToActivity(
        activity: Activity,
        bannerView: View,
        bannerParameters: BannerLoadParameters
    ) {
        (bannerView.parent as? ViewGroup)?.removeView(bannerView)

        val wrapperView = wrapBannerView(activity, bannerView, bannerParameters)

        activity.addContentView(wrapperView, wrapperView.layoutParams)

        (currentShowParams as? BannerShowParameters)?.let {
            applyBannerLayout(activity, wrapperView, it)
        }
    }

    /**
     * The load-fail callback is sent only for attempts whose parameters are not marked as
     * retrying.
     */
    override fun sendLoadFailCallback(loadParameters: AAdLoadParameters): Boolean {
        return !loadParameters.retrying
    }

    /**
     * A static field shared by all banner instances, so the run-once behavior holds for the whole
     * process.
     */
    companion object {
        // Invoked when a banner view is downscaled, a deprecated feature; runs once and then clears itself
        @JvmField
        var downscaleCallback: (() -> Unit)? = {
            DatadogHelper.scope.value.launch { MediationCleanup() }

            downscaleCallback = null
        }
    }
}
