/*
 * Coordinates a set of ad units of one ad format, acting as both the handler the app calls and the
 * listener each unit reports back to. loadAd builds the units from the configured ids, starts a
 * loading session and asks every unit to load; each unit's onAdLoaded or onAdLoadFailed is marked
 * in adUnitReadyFlags until all have reported. Show requests pick the highest-revenue ready unit.
 * Load and show logic runs one block at a time on singleTaskBlock, while every listener
 * notification is posted to the main thread through sendCallback.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import androidx.annotation.CallSuper
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.features.BaseAdLoadQueue
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ABaseAdHandler : IBaseAdHandler, IMediationAdEventListener {
    // AdUnits
    private val adUnits: MutableList<ABaseMediationAd> = CopyOnWriteArrayList()
    /**
     * Read fresh from Configs on each access; prepareAdUnits only uses it when no units exist yet,
     * so later config changes take effect only after release empties the list.
     */
    open val allAdUnitIds: List<String>
        get() = Configs.getAllAdUnitIds(adFormat)

    /**
     * Factory for one unit; prepareAdUnits calls it once per configured id with the current
     * mediation manager.
     */
    abstract fun getAdUnitInternal(mediationManager: AMediationManager, adUnitId: String): ABaseMediationAd
    /**
     * Holds the last post-bid unit added, so if several are added, the latest one wins; cleared by
     * resetAdUnits.
     */
    internal var postBidAdUnit: ABaseMediationAd? = null
        private set

    // CoroutineScopes
    private val callbackScope = CoroutineScope(Dispatchers.Main) // used to send callbacks to the listener
    /**
     * Every write of adUnits, and every read or write of adUnitReadyFlags and postBidAdUnit, is
     * meant to go through this one-at-a-time scope. adUnits is copy-on-write so it may be iterated
     * from other threads; the others are plain and unsynchronized, and touching them elsewhere can race.
     */
    private val singleTaskScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1)) // used to run exclusive logic

    // Loading (Exclusive Tasks)
    private val adUnitReadyFlags: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * True from startLoadingSession until every unit has reported or release runs; load results
     * that arrive while it is false are ignored.
     */
    private val loading = AtomicBoolean(false)
    /**
     * True while a result is still owed to the listener; the first onAdLoaded, or the final
     * onAdLoadFailed, clears it so only one result is sent per request.
     */
    private val loadRequested = AtomicBoolean(false)

    // Event Listeners
    var adEventListener: IMediationAdEventListener? = null
        private set

    /**
     * Overrides must call super so the unit is tracked and postBidAdUnit stays in step.
     */
    @CallSuper
    open fun addAdUnit(baseAd: ABaseMediationAd) {
        adUnits.add(baseAd)
        if (baseAd.isPostBidAdUnit) {
            postBidAdUnit = baseAd
        }
    }

    /**
     * loadAd calls this inside singleTaskBlock, and it reads and writes shared state. Refusals are
     * reported to the listener as load failures. The checks run in this order, so "not
     * initialized" wins over "no ids", and units are built before the showing check.
     */
    fun canLoadAd(): Boolean {
        // Verify if it is already loading
        if (loading.get()) {
            MediationUtils.log(
                LogLevel.DEBUG,
                "$adFormat - Ad Handler - The loading is already running",
            )
            // A second request during a session is answered at once with the best ready ad if
            // there is one. Otherwise loadRequested is raised so the next result of the running
            // session reaches the listener.
            if (!loadRequested.get()) {
                // use the best cheap Ad in order to start the auction faster
                val bestAd = getBestAdAvailable(includePostBid = true, logs = false)
                if (bestAd != null) {
                    sendCallback { notifyBestAdLoaded(bestAd) }
                } else {
                    loadRequested.set(true)
                }
            }
            return false
        }

        // Verify if MAds SDK has been initialized
        if (!MAdsSDK.isInitialized()) {
            sendCallback { notifyNotInitialized() }
            return false
        }

        // Verify if there is any AdUnit ID available
        val allAdUnitIds = allAdUnitIds
        if (allAdUnitIds.isEmpty()) {
            sendCallback { notifyNoAdUnitIds() }
            return false
        }

        // Prepare the AdUnits
        prepareAdUnits(allAdUnitIds)

        // Verify if there is any Ad being shown
        if (isShowing()) {
            sendCallback { notifyLoadBlockedByShow() }
            return false
        }

        // Ready to load the Ads
        return true
    }

    override fun destroyAd() {
        singleTaskBlock {
            destroyUnusedAds()
        }
    }

    /**
     * A linear scan with a strict greater-than, so ties keep the earlier unit. For example, ready
     * revenues 0.5, 0.8, 0.8 pick the first 0.8. It returns null when no unit qualifies; excluding
     * post-bid units lets callers compare standard fill alone.
     */
    open fun getBestAdAvailable(includePostBid: Boolean, logs: Boolean): ABaseMediationAd? {
        fun logIfEnabled(message: String) {
            if (logs) {
                MediationUtils.log(LogLevel.DEBUG, message)
            }
        }

        var bestAd: ABaseMediationAd? = null
        for (adUnit in adUnits) {
            if (adUnit.isReady() && (includePostBid || !adUnit.isPostBidAdUnit)) {
                val adUnitTypeName = adUnit.adUnitTypeName
                if (bestAd == null) {
                    bestAd = adUnit
                } else if (adUnit.currentAdInfo.revenue > bestAd.currentAdInfo.revenue) {
                    logIfEnabled(
                        "$adFormat - Ad Handler - Comparing Available $adUnitTypeName Ad - $adUnitTypeName AdUnitId: ${adUnit.adUnitId} - ${adUnit.currentAdInfo.revenue} > ${bestAd.adUnitId} - ${bestAd.currentAdInfo.revenue}"
                    )
                    bestAd = adUnit
                } else {
                    logIfEnabled(
                        "$adFormat - Ad Handler - Comparing Available $adUnitTypeName Ad - Standard AdUnitId: ${bestAd.adUnitId} - ${bestAd.currentAdInfo.revenue} > ${adUnit.adUnitId} - ${adUnit.currentAdInfo.revenue}"
                    )
                }
            }
        }

        val bestAdTypeName = bestAd?.adUnitTypeName ?: "Standard"
        logIfEnabled(
            "$adFormat - Ad Handler - Best Ad Available - $bestAdTypeName - AdUnitId: ${bestAd?.adUnitId ?: "No fill"} - Network: ${bestAd?.currentAdInfo?.networkName} - Revenue: ${bestAd?.currentAdInfo?.revenue ?: 0.0}"
        )
        return bestAd
    }

    /**
     * Yields 0.0 when nothing is ready, so a caller cannot tell "no ad" from a zero-revenue ad.
     */
    final override fun getBestAdValue(): Double = getBestAdAvailable(true, true)?.currentAdInfo?.revenue ?: 0.0

    internal fun getBestAvailableStandardAdRevenue(): Double = getBestAdAvailable(false, false)?.currentAdInfo?.revenue ?: 0.0

    override fun isLoading(): Boolean = loading.get()

    /**
     * True as soon as any single unit is ready, post-bid units included.
     */
    final override fun isReady(): Boolean {
        for (adUnit in adUnits) {
            if (adUnit.isReady()) {
                return true
            }
        }
        return false
    }

    override fun isShowing(): Boolean {
        for (adUnit in adUnits) {
            if (adUnit.isShowing()) {
                return true
            }
        }
        return false
    }

    override fun loadAd(loadParameters: AAdLoadParameters) {
        singleTaskBlock {
            if (!canLoadAd()) return@singleTaskBlock

            // A session starts only if at least one unit is not ready. An empty unit list counts
            // as all ready; this happens when prepareAdUnits had no mediation manager, and then
            // getBestAdAvailable returns null and no callback is sent.
            var isAnyAdLoading = false
            for (adUnit in adUnits) {
                if (!adUnit.isReady()) {
                    isAnyAdLoading = true
                    break
                }
            }

            if (!isAnyAdLoading) {
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "$adFormat - Ad Handler - All Ads are ready - Loading session hasn't started.",
                )
                // All Ads are ready, so report the current best available
                val bestAd = getBestAdAvailable(true, true)
                if (bestAd != null) {
                    sendCallback { notifyBestAdLoaded(bestAd) }
                }
            } else {
                // Flags are reset before any unit is asked to load, so reports from this session
                // are never mixed with stale ones.
                startLoadingSession()
                // Enqueue load of all Ads
                for (adUnit in adUnits) {
                    val adUnitTypeName = adUnit.adUnitTypeName
                    MediationUtils.log(
                        LogLevel.DEBUG,
                        "$adFormat - Ad Handler - Load Ad Enqueued - $adUnitTypeName - AdUnitId: ${adUnit.adUnitId}",
                    )
                    // Every unit is asked to load, including ones already ready, and each gets a
                    // new AdLoadParameters.
                    adUnit.loadAd(AdLoadParameters())
                }
            }
        }
    }

    final override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String) {
        sendCallback { adEventListener?.onAdClicked(adInfo, entryPointId) }
    }

    final override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String) {
        sendCallback { adEventListener?.onAdDismissed(adInfo, entryPointId) }
    }

    final override fun onAdImpressionRegistered(
        adInfo: MediationAdInfo,
        impressionData: ImpressionData,
        entryPointId: String,
    ) {
        sendCallback { adEventListener?.onAdImpressionRegistered(adInfo, impressionData, entryPointId) }
    }

    /**
     * A failure reaches the listener only when every unit has reported and loadRequested is still
     * set. For example, with units A and B, if A loads first then B's failure stays silent; if
     * both fail, only the last failure is forwarded.
     */
    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
        singleTaskBlock {
            if (!loading.get()) return@singleTaskBlock
            // Flags are keyed by adUnitId, so units sharing an id share one flag and one report
            // completes both.
            adUnitReadyFlags[adInfo.adUnitId] = true
            finishLoadingSessionIfDone()

            // Can't finish the load session yet
            for (adUnit in adUnits) {
                if (adUnitReadyFlags[adUnit.adUnitId] != true) {
                    return@singleTaskBlock
                }
            }

            if (!loadRequested.get()) return@singleTaskBlock
            loadRequested.set(false)
            sendCallback { notifyAdLoadFailed(adInfo, error) }
        }
    }

    /**
     * The first success of a session that still owes a result is forwarded; later successes only
     * update flags. For example, with three units, only the first to load notifies the listener.
     */
    override fun onAdLoaded(adInfo: MediationAdInfo) {
        singleTaskBlock {
            if (!loading.get()) return@singleTaskBlock
            adUnitReadyFlags[adInfo.adUnitId] = true
            finishLoadingSessionIfDone()

            if (!loadRequested.get()) return@singleTaskBlock
            loadRequested.set(false)
            sendCallback { notifyAdLoaded(adInfo) }
        }
    }

    final override fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String) {
        sendCallback { adEventListener?.onAdShowFailed(adInfo, error, entryPointId) }
    }

    final override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String) {
        sendCallback { notifyAdShown(adInfo, entryPointId) }
    }

    /**
     * Units are built only when the list is empty, so repeated loads reuse the same units. A null
     * mediation manager leaves the list empty without any callback.
     */
    fun prepareAdUnits(allAdUnitIds: List<String>) {
        if (adUnits.isEmpty()) {
            // Create the AdUnits if none are defined yet
            val mediationManager = MediationInitializer.mediationManager
            if (mediationManager != null) {
                MediationUtils.log(LogLevel.DEBUG, "$adFormat - Ad Handler - Preparing AdUnitIds")
                resetAdUnits()
                for (adUnitId in allAdUnitIds) {
                    addAdUnit(getAdUnitInternal(mediationManager, adUnitId))
                }
            }
        }
    }

    /**
     * Runs on the exclusive scope, so it happens after any block already queued there.
     */
    final override fun release() {
        singleTaskBlock { releaseResources() }
    }

    /**
     * Overrides must call super; otherwise postBidAdUnit could keep pointing to a removed unit.
     */
    @CallSuper
    open fun resetAdUnits() {
        adUnits.clear()
        postBidAdUnit = null
    }

    /**
     * The lambda reads adEventListener when it runs on the main thread, not when it is posted. An
     * event posted before release may therefore find the listener already null and be dropped.
     */
    fun sendCallback(event: () -> Unit) {
        callbackScope.launch {
            event()
        }
    }

    internal fun setEventListener(newAdEventListener: IMediationAdEventListener) {
        adEventListener = newAdEventListener
    }

    /**
     * At most one ad shows at a time. A repeat request from the same entry point while its ad is
     * showing is ignored silently, while one from a different entry point gets a show failure.
     */
    override fun showAd(showParameters: AdShowParameters) {
        singleTaskBlock {
            for (adUnit in adUnits) {
                if (adUnit.isShowing()) {
                    if (adUnit.currentEntryPointId != showParameters.entryPointId) {
                        // This is the handler's own override, so the failure is posted to the
                        // listener on the main thread like unit-reported failures.
                        onAdShowFailed(
                            MediationAdInfo(),
                            "Ad Handler - Unable to Show an Ad while showing another",
                            showParameters.entryPointId,
                        )
                    }
                    return@singleTaskBlock
                }
            }

            MediationUtils.log(LogLevel.DEBUG, "$adFormat - Ad Handler - Showing the Best Ad available")
            // Post-bid units are included, so the highest revenue among all ready units is shown.
            val bestAd = getBestAdAvailable(true, true)
            if (bestAd != null) {
                bestAd.showAd(showParameters)
            } else {
                onAdShowFailed(
                    MediationAdInfo(),
                    "Ad Handler - No Ad Available to show",
                    showParameters.entryPointId,
                )
            }
        }
    }

    /**
     * Blocks run in submission order, one at a time, on a single-parallelism view of the default
     * dispatcher. Nothing waits for them, so callers return before the block has run.
     */
    fun singleTaskBlock(execute: () -> Unit) {
        singleTaskScope.launch {
            execute()
        }
    }

    private fun startLoadingSession() {
        adUnitReadyFlags.clear()
        loading.set(true)
        loadRequested.set(true)
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Ad Handler - Start loading session")
    }

    /**
     * Both load callbacks call this after setting their flag. It returns early if any unit has not
     * reported, so a failed unit counts as reported too.
     */
    private fun finishLoadingSessionIfDone() {
        // Only finish the session once every AdUnit has reported
        for (adUnit in adUnits) {
            if (adUnitReadyFlags[adUnit.adUnitId] != true) {
                // This AdUnit has not reported it yet
                return
            }
        }

        MediationUtils.log(
            LogLevel.DEBUG,
            "$adFormat - Ad Handler - Finishing loading session - SessionId: $loading",
        )
        loading.set(false)
    }

    /**
     * Only units that are neither holding an ad nor loading are destroyed, and they stay in the
     * list, so a later load can reuse them.
     */
    private fun destroyUnusedAds() {
        for (adUnit in adUnits) {
            if (!adUnit.isReady() && !adUnit.isLoading()) {
                adUnit.destroyAd()
            }
        }
    }

    /**
     * The listener is cleared first, so events already queued on the main thread become no-ops.
     * resetAdUnits runs last, after every unit is destroyed, so the next loadAd rebuilds the units
     * from config.
     */
    private fun releaseResources() {
        MediationUtils.log(LogLevel.DEBUG, "$adFormat - Ad Handler - Releasing All AdHandler Resources")
        loading.set(false)
        loadRequested.set(false)
        adUnitReadyFlags.clear()
        adEventListener = null
        BaseAdLoadQueue.clear(adFormat)
        for (adUnit in adUnits) {
            adUnit.destroyAd()
        }
        resetAdUnits()
    }

    private fun notifyNotInitialized() {
        adEventListener?.onAdLoadFailed(
            MediationAdInfo(),
            "$adFormat - Ad Handler - The MAds SDK has been not initialized.",
        )
    }

    private fun notifyNoAdUnitIds() {
        adEventListener?.onAdLoadFailed(
            MediationAdInfo(),
            "$adFormat - Ad Handler - The MAds SDK has been initialized with no AdUnitIds.",
        )
    }

    private fun notifyLoadBlockedByShow() {
        adEventListener?.onAdLoadFailed(
            MediationAdInfo(),
            "$adFormat - Ad Handler - The load Ad can't start while there is an Ad being shown.",
        )
    }

    private fun notifyBestAdLoaded(bestAd: ABaseMediationAd) {
        adEventListener?.onAdLoaded(bestAd.currentAdInfo)
    }

    private fun notifyAdLoadFailed(adInfo: MediationAdInfo, error: String) {
        adEventListener?.onAdLoadFailed(adInfo, error)
    }

    private fun notifyAdLoaded(adInfo: MediationAdInfo) {
        adEventListener?.onAdLoaded(adInfo)
    }

    private fun notifyAdShown(adInfo: MediationAdInfo, entryPointId: String) {
        adEventListener?.onAdShown(adInfo, entryPointId)
    }
}
