/*
 * Runs ad loads one at a time per format. Enqueueing adds a load lambda and starts it only if no
 * load of that format is marked running. The caller must call releaseLoadProcess when a load
 * finishes so the next one starts. Only Interstitial and RewardedVideo keep queues; Banner and
 * MREC get a fresh list on each call, so nothing is stored or run for them.
 */
package com.velsavio.madsandroidsdk.base.features

import com.velsavio.madsandroidsdk.base.AdFormat

object BaseAdLoadQueue {

    class LoadAdProcess(val highPriority: Boolean, val load: () -> Unit)

    private val interstitialQueue = ArrayList<LoadAdProcess>()
    private val rewardedVideoQueue = ArrayList<LoadAdProcess>()
    /**
     * A missing key counts as not running. clear and releaseLoadProcess set the value to false
     * instead of removing the key.
     */
    private val runningLoads = LinkedHashMap<AdFormat, Boolean>()

    @Synchronized
    internal fun enqueueLoadProcess(adFormat: AdFormat, highPriority: Boolean, load: () -> Unit) {
        addToQueue(adFormat, LoadAdProcess(highPriority, load))
        startNextLoad(adFormat)
    }

    @Synchronized
    internal fun resetAllLoadQueue() {
        interstitialQueue.clear()
        rewardedVideoQueue.clear()
        runningLoads.clear()
    }

    @Synchronized
    internal fun releaseLoadProcess(adFormat: AdFormat) {
        runningLoads[adFormat] = false
        startNextLoad(adFormat)
    }

    @Synchronized
    fun startNextLoad(adFormat: AdFormat) {
        val isRunning = runningLoads[adFormat] == true
        if (isRunning) return

        val queue = when (adFormat) {
            AdFormat.Interstitial -> interstitialQueue
            AdFormat.RewardedVideo -> rewardedVideoQueue
            AdFormat.Banner -> ArrayList<LoadAdProcess>()
            AdFormat.MREC -> ArrayList<LoadAdProcess>()
        }
        if (queue.isEmpty()) return

        // The format is marked running before load() is called, and load() runs while the object
        // lock is held. An enqueue made from inside load therefore only queues and does not start
        // a second load.
        runningLoads[adFormat] = true
        val loadProcess = queue.removeAt(0)
        loadProcess.load()
    }

    @Synchronized
    internal fun isRunningLoadProcess(adFormat: AdFormat): Boolean =
        runningLoads[adFormat] ?: false

    @Synchronized
    internal fun clear(adFormat: AdFormat) {
        val queue = when (adFormat) {
            AdFormat.Interstitial -> interstitialQueue
            AdFormat.RewardedVideo -> rewardedVideoQueue
            AdFormat.Banner -> ArrayList<LoadAdProcess>()
            AdFormat.MREC -> ArrayList<LoadAdProcess>()
        }
        queue.clear()

        runningLoads[adFormat] = false
    }

    @Synchronized
    fun addToQueue(adFormat: AdFormat, loadProcess: LoadAdProcess) {
        val queue = when (adFormat) {
            AdFormat.Interstitial -> interstitialQueue
            AdFormat.RewardedVideo -> rewardedVideoQueue
            AdFormat.Banner -> ArrayList<LoadAdProcess>()
            AdFormat.MREC -> ArrayList<LoadAdProcess>()
        }
        // High-priority loads go to the front, so the newest one runs first. For example, queue
        // [A], then high B and high C, gives [C, B, A].
        if (loadProcess.highPriority) {
            queue.add(0, loadProcess)
        } else {
            queue.add(loadProcess)
        }

    }
}
