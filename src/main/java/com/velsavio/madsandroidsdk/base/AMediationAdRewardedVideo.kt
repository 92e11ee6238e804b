/*
 * Base for rewarded-video units. It fixes adFormat as RewardedVideo, exposes the current mediation
 * manager, and passes rewards on to the rewarded listener that the base also holds as its event
 * listener.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.mediation.MediationInitializer

abstract class AMediationAdRewardedVideo(adUnitId: String, private val rewardedEventListener: IMediationAdRewardedVideoEventListener) :
    ABaseMediationAd(adUnitId, rewardedEventListener), IMediationAdRewardedVideo {
    override val adFormat: AdFormat
        get() = AdFormat.RewardedVideo

    /**
     * This is open so that a subclass can supply its manager some other way.
     */
    open val mediationManager: AMediationManager?
        get() = MediationInitializer.mediationManager

    fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward) {
        // The entry point is the one from the latest show request, or empty if no show was
        // requested.
        rewardedEventListener.onAdRewarded(adInfo, reward, currentEntryPointId)
    }
}
