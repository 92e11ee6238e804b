/*
 * Timer task that, when it fires, reports a load timeout to the ad, then cancels and clears its
 * load job.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.MediationAdInfo

import java.util.TimerTask

class AdLoadTimerTask(private val ad: ABaseMediationAd) : TimerTask() {

    override fun run() {
        // timer is up send error
        ad.onAdLoadFailed(MediationAdInfo(ad), " The adapter failed due to load timeout")
        ad.job?.cancel()
        ad.job = null
    }
}
