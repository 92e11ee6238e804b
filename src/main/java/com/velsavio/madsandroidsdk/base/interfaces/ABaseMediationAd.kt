/*
 * Drives one ad unit through its AdState. loadAd moves a unit that is neither loading nor showing
 * to Loading. performLoad waits in the format's BaseAdLoadQueue and for the retry backoff, then
 * arms a load timer and runs loadAdSequence on the main thread. The subclass's results come back
 * through onAdLoaded or onAdLoadFailed, which cancel the timer, release the queue slot only if the
 * unit was loading, and notify the listener. A failure with retry set passes through
 * BaseAdRetryHandler first. Showing moves Ready to Displaying and then Displayed, and dismissal
 * returns the unit to Idle. The load, show and load-result entry points are @Synchronized on the
 * unit.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.app.Activity
import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.features.BaseAdLoadQueue
import com.velsavio.madsandroidsdk.base.features.BaseAdPostBidHandler
import com.velsavio.madsandroidsdk.base.features.BaseAdRetryHandler
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.loadAdSequence
import com.velsavio.madsandroidsdk.base.notifyAdLoadFailed
import com.velsavio.madsandroidsdk.base.notifyAdLoaded
import com.velsavio.madsandroidsdk.base.startAdLoad
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.config.FirstEcpmTrackingCoroutine
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Timer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One ad unit of one format: it loads through the format's load queue with a load timeout and
 * retries, shows, and reports every event of the mediation's ad to its listener (the handler).
 */
abstract class ABaseMediationAd(
    val adUnitId: String,
    internal val adEventListener: IMediationAdEventListener
) {
    /**
     * In this class, Idle follows a dismissal or onAdDestroyed, Loading follows startLoading,
     * Ready follows a load success, Displaying follows showAd, Displayed follows onAdShown, and
     * Failed follows a load or show failure.
     */
    enum class AdState { Idle, Loading, Ready, Displaying, Displayed, Hidden, Failed }

    abstract val adFormat: AdFormat

    /**
     * This is internal so that module code can set it; other code sees only currentState.
     */
    internal var adCurrentState: AdState = AdState.Idle
    val currentState: AdState
        get() = adCurrentState

    /** The unit that the config names as its format's post-bid unit. */
    val isPostBidAdUnit: Boolean = Configs.getPostBidAdUnitId().containsValue(adUnitId)
    /**
     * This name is used only in log text.
     */
    val adUnitTypeName: String
        get() = if (isPostBidAdUnit) "Post-Bid" else "Standard"
    /**
     * Only post-bid units get a handler, so for standard units each postBidHandler?. call does
     * nothing.
     */
    val postBidHandler: BaseAdPostBidHandler? = if (isPostBidAdUnit) BaseAdPostBidHandler(this) else null
    private val retryHandler = BaseAdRetryHandler(this)
    /**
     * Starts at 0.0 and changes only through setPostBidFloor, which subclasses may override.
     */
    var postBidFloor: Double = 0.0
        private set

    /** The last loaded ad; its revenue ranks the unit among the format's units. */
    var currentLoadedAdInfo: MediationAdInfo = MediationAdInfo(adUnitId)
        /**
         * This is replaced only in internalOnAdLoaded. Until then it holds only the unit id, with
         * revenue 0.0 and an empty network.
         */
        private set
    val currentAdInfo: MediationAdInfo
        get() = currentLoadedAdInfo
    /** The entry point of the last show request. */
    val currentEntryPointId: String
        get() = currentShowParams?.entryPointId ?: ""
    /**
     * Each startLoading sets a new random UUID, so info built during a load carries that load's
     * id. It is empty before the first load.
     */
    var requestId: String = ""
        private set
    var currentLoadParams: AAdLoadParameters? = null
    var currentShowParams: AdShowParameters? = null
    /**
     * Cleared on each show and set by an impression callback; onAdDismissed reads it.
     */
    private var impressionRegistered = false

    /**
     * Holds the current load attempt's coroutine. destroyAd cancels it, while a load failure only
     * drops the reference.
     */
    var job: Job? = null
    /**
     * At most one timer per unit, because resetLoadTimer cancels the old timer before it arms a
     * new one.
     */
    private var loadTimer: Timer? = null
    /**
     * Both scopes send uncaught exceptions to an AdCoroutineExceptionHandler for this unit. The IO
     * scope holds the load wait, and the Main scope makes the show and destroy calls.
     */
    val coroutineIO = CoroutineScope(Dispatchers.IO + AdCoroutineExceptionHandler(this))
    val coroutineMain = CoroutineScope(Dispatchers.Main + AdCoroutineExceptionHandler(this))

    /**
     * Subclass hook that says whether the network's ad can be shown. isReady also requires the
     * Ready state.
     */
    abstract fun isMediationAdReady(): Boolean
    /**
     * Subclass hook for the network load. The timer armed before it is cancelled only by a load
     * result or by destroyAd.
     */
    abstract suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters)
    /**
     * showAd launches this on coroutineMain once the state is Displaying.
     */
    abstract suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters)
    abstract suspend fun mediationDestroyAd()

    /**
     * The default does nothing; subclasses may override it to prepare before a load.
     */
    open suspend fun preLoad(context: Context, loadParameters: AAdLoadParameters) = Unit

    /**
     * State and network must both agree. A Ready unit whose network ad is no longer ready reads as
     * not ready, so loadAd starts a new load for it.
     */
    @Synchronized
    open fun isReady(): Boolean = currentState == AdState.Ready && isMediationAdReady()

    open fun isLoading(): Boolean = currentState == AdState.Loading

    open fun isShowing(): Boolean = currentState == AdState.Displaying || currentState == AdState.Displayed

    /**
     * Both default to isShowing and are open for formats that define activity or visibility
     * differently.
     */
    open fun isActive(): Boolean = isShowing()

    open fun isVisible(): Boolean = isShowing()

    open fun setPostBidFloor(floor: Double) {
        postBidFloor = floor
    }

    /**
     * Falls back to the unit's own id when the info has none. For example, an info with an empty
     * id on post-bid unit "u1" gives "Post-Bid AdUnitId: u1".
     */
    fun getCompleteAdUnitIdInfoForLog(adInfo: MediationAdInfo): String = "$adUnitTypeName AdUnitId: ${adInfo.adUnitId.ifEmpty { adUnitId }}"

    /** A unit that is loading or showing takes no new load; a ready one reports its ad again. */
    @Synchronized
    open fun loadAd(loadParameters: AAdLoadParameters) {
        // A ready unit reports its current ad again instead of reloading. Because the state is
        // Ready, internalOnAdLoaded keeps that state and releases no queue slot.
        if (isReady()) {
            internalOnAdLoaded(currentLoadedAdInfo)
            return
        }
        // The state becomes Loading before startAdLoad, inside the lock, so a second loadAd during
        // this load is refused.
        if (!canStartLoading(loadParameters)) return
        startLoading(loadParameters)
        startAdLoad(loadParameters)
    }

    fun canStartLoading(loadParameters: AAdLoadParameters): Boolean {
        // Idle, Hidden, Failed and Ready units pass this check.
        if (isLoading() || isShowing()) {
            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Loading - $adUnitTypeName AdUnitId: $adUnitId - Already ${currentState.name}")
            return false
        }
        return true
    }

    fun startLoading(loadParameters: AAdLoadParameters) {
        // Kept so that the result callbacks can read and reset this load's retry fields.
        currentLoadParams = loadParameters
        adCurrentState = AdState.Loading
        requestId = UUID.randomUUID().toString()
        // Post-bid units set their revenue floor from the new parameters before loading; standard
        // units skip this.
        postBidHandler?.setPostBidBaseRevenueFloor(loadParameters)
    }

    /** Waits its turn in the format's queue, then the retry delay, then loads with a timeout. */
    internal fun performLoad(loadParameters: AAdLoadParameters) {
        // The block runs when the format's queue lets this load go ahead, with highPriority passed
        // to the queue. The slot is given back by releaseLoadProcess when a result arrives while
        // loading.
        BaseAdLoadQueue.enqueueLoadProcess(adFormat, loadParameters.highPriority) {
            job = coroutineIO.launch {
                // The backoff runs before the context check and the timer, so the load timeout
                // measures only the load itself.
                delayLoadRetry(loadParameters)
                val context = MediationUtils.context
                if (context == null) {
                    // Retry is off here, so no retry is started, and the listener is told unless
                    // an earlier retry is still marked as running.
                    internalOnAdLoadFailed(MediationAdInfo(this@ABaseMediationAd), false, " Context not available")
                    return@launch
                }
                // retryCounter starts at 0, so the first attempt logs "Attempt: 1".
                MediationUtils.log(LogLevel.DEBUG, "$adFormat - Loading - ${getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo)} - Attempt: ${loadParameters.retryCounter + 1}")
                // The timer is armed just before the hand-off to the main thread. Its
                // AdLoadTimerTask fires after the unit's configured timeout unless a load result
                // cancels it first.
                resetLoadTimer()
                // The IO job waits for the main-thread sequence, so cancelling job also cancels
                // this call.
                withContext(Dispatchers.Main) { loadAdSequence(context, loadParameters) }
            }
        }
    }

    /** Retries wait 2^n x 100 ms; the first attempt does not wait. */
    suspend fun delayLoadRetry(loadParameters: AAdLoadParameters): Long {
        if (loadParameters.retryCounter == 0) return 0
        val delayMs = MediationUtils.calculateExponentialBackoffDelay(loadParameters.retryCounter)
        delay(delayMs)
        // Returns the time waited, which is 0 when there was no wait.
        return delayMs
    }

    open fun resetLoadTimer() {
        cancelLoadTimer()
        // A fresh Timer is made for each attempt, since a cancelled java.util.Timer cannot
        // schedule again. The timeout is looked up by unit id.
        loadTimer = Timer().also { it.schedule(AdLoadTimerTask(this), Configs.getLoadAdTimeout(adUnitId)) }
    }

    private fun cancelLoadTimer() {
        loadTimer?.cancel()
        loadTimer = null
    }

    /** The listener hears a failure only once no retry is running. */
    open fun sendLoadFailCallback(loadParameters: AAdLoadParameters): Boolean = !loadParameters.retrying

    @Synchronized
    open fun showAd(showParameters: AdShowParameters) {
        // Stored before the ready check, so the failure callback and later events carry this
        // show's entry point.
        currentShowParams = showParameters
        if (!isReady()) {
            // A not-ready unit fails the show but keeps its state, because onAdShowFailed changes
            // state only while showing.
            onAdShowFailed(currentLoadedAdInfo, " The ad is not ready to be displayed", showParameters.entryPointId)
            return
        }
        val activity = MediationUtils.activity
        if (activity == null) {
            onAdShowFailed(currentLoadedAdInfo, " Context not available", showParameters.entryPointId)
            return
        }
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.SHOWAD, adFormat.name, adUnitTypeName, getCompleteAdUnitIdInfoForLog(currentLoadedAdInfo), currentLoadedAdInfo.networkName)
        // Cleared for each show, so the dismissal check looks only at this show.
        impressionRegistered = false
        // Set before the launch, so isShowing is true and new loads are refused while the network
        // opens the ad.
        adCurrentState = AdState.Displaying
        // Launched, not awaited, so showAd returns before the network shows anything.
        coroutineMain.launch { mediationShowAd(activity, showParameters) }
    }

    fun destroyAd() {
        // The timer and load job are stopped first, so no timeout or pending load lands after
        // destruction. destroyAd leaves the state as it is; onAdDestroyed sets Idle.
        cancelLoadTimer()
        job?.cancel()
        job = null
        coroutineMain.launch { mediationDestroyAd() }
    }

    /**
     * This is the open entry for subclasses; the shared work is in internalOnAdLoaded.
     */
    open fun onAdLoaded(adInfo: MediationAdInfo) {
        internalOnAdLoaded(adInfo)
    }

    @Synchronized
    fun internalOnAdLoaded(adInfo: MediationAdInfo) {
        // Read before any change. Only a unit that was Loading releases its queue slot, so a
        // repeated or late success does not release twice.
        val wasLoading = isLoading()
        cancelLoadTimer()
        currentLoadedAdInfo = adInfo
        // For example, a late success after a timeout moved the unit to Failed still makes it
        // Ready, while a Displaying unit keeps its state.
        if (wasLoading || currentState == AdState.Failed) adCurrentState = AdState.Ready
        // A success ends the retry chain: with the counter back at 0, the next load waits for no
        // backoff.
        currentLoadParams?.let { it.retryCounter = 0; it.retrying = false }
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Loaded - ${getCompleteAdUnitIdInfoForLog(adInfo)} - Network: ${adInfo.networkName} - Revenue: ${adInfo.revenue}")
        if (wasLoading) BaseAdLoadQueue.releaseLoadProcess(adFormat)
        notifyAdLoaded(adInfo)
    }

    open fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // A null error becomes empty here and turns back into null when the listener is notified.
        internalOnAdLoadFailed(adInfo, true, error ?: "")
    }

    /** With retry set, the retry handler may load again before the listener is told. */
    @Synchronized
    fun internalOnAdLoadFailed(adInfo: MediationAdInfo, retry: Boolean, error: String) {
        val wasLoading = isLoading()
        cancelLoadTimer()
        job = null
        // Only a loading unit becomes Failed; a failure reported while Ready or showing leaves the
        // state alone.
        if (wasLoading) adCurrentState = AdState.Failed
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Load Failed - ${getCompleteAdUnitIdInfoForLog(adInfo)} - Error: $error")
        if (wasLoading) BaseAdLoadQueue.releaseLoadProcess(adFormat)
        val loadParameters = currentLoadParams
        // The retry handler gets the same parameters object, and whatever it does to retrying
        // decides on the next line whether the listener hears this failure.
        if (retry && loadParameters != null) retryHandler.loadAdRetry(loadParameters)
        // With no load parameters the listener is always told.
        if (loadParameters == null || sendLoadFailCallback(loadParameters)) {
            notifyAdLoadFailed(adInfo, error.ifEmpty { null })
        }
    }

    open fun onAdShown(adInfo: MediationAdInfo) {
        adCurrentState = AdState.Displayed
        adEventListener.onAdShown(adInfo, currentEntryPointId)
    }

    fun onAdShowFailed(adInfo: MediationAdInfo, error: String?) = onAdShowFailed(adInfo, error, currentEntryPointId)

    open fun onAdShowFailed(adInfo: MediationAdInfo, error: String?, entryPointId: String?) {
        // A failure before or during display moves the unit to Failed; in any other state the
        // state stays.
        if (isShowing()) adCurrentState = AdState.Failed
        // A null error becomes empty text, and a null entry point becomes the current one.
        adEventListener.onAdShowFailed(adInfo, error ?: "", entryPointId ?: currentEntryPointId)
    }

    /** A shown ad is used up; a dismissal with no impression reported counts as a lost impression. */
    open fun onAdDismissed(adInfo: MediationAdInfo) {
        // The unit goes to Idle, not Ready, so the next show needs a new load.
        adCurrentState = AdState.Idle
        // This is reported only when no impression callback came during this show.
        if (!impressionRegistered) MediationUtils.reportImpressionRegisteredLost()
        adEventListener.onAdDismissed(adInfo, currentEntryPointId)
    }

    open fun onAdClicked(adInfo: MediationAdInfo) {
        adEventListener.onAdClicked(adInfo, currentEntryPointId)
    }

    /** The first impression of each format in a session keeps its eCPM for the next config request. */
    open fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, revenue: Double) {
        impressionRegistered = true
        // add on the synchronized set returns true once per format, so two units reporting at the
        // same moment still track only once.
        if (firstImpressionFormats.add(adFormat)) {
            FirstEcpmTrackingCoroutine(adFormat, MediationUtils.convertRevenueToECPM(revenue)).track()
        }
        adEventListener.onAdImpressionRegistered(adInfo, ImpressionData(revenue, currency), currentEntryPointId)
    }

    open fun onAdDestroyed(adInfo: MediationAdInfo) {
        // Only the state is reset; currentLoadedAdInfo keeps the last ad.
        adCurrentState = AdState.Idle
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Destroyed - ${getCompleteAdUnitIdInfoForLog(adInfo)}")
    }

    /**
     * Shared by every unit of every format in the process.
     */
    internal companion object {
        /** The formats whose first impression of this process has been tracked. */
        val firstImpressionFormats: MutableSet<AdFormat> = java.util.Collections.synchronizedSet(mutableSetOf())
    }
}
