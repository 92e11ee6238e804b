package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward

/**
 * Event listener for rewarded video ad events.
 *
 * Extends [IMediationAdEventListener] with a reward callback.
 *
 * @see IMediationAdEventListener
 * @see Reward
 */
interface IMediationAdRewardedVideoEventListener: IMediationAdEventListener {
    /**
     * Called when the user has earned a reward.
     *
     * @param adInfo Information about the ad that granted the reward
     * @param reward The reward details
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String)
}
