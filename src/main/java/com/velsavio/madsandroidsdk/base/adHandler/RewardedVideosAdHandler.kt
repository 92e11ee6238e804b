/*
 * Singleton handler for rewarded video ads that is also the rewarded event listener. The mediation
 * manager therefore gets one object that owns the unit and also receives its reward events.
 */
package com.velsavio.madsandroidsdk.base.adHandler

import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.ABaseAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IRewardedVideoAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager

object RewardedVideosAdHandler: ABaseAdHandler(), IRewardedVideoAdHandler,
    IMediationAdRewardedVideoEventListener {
    override val adFormat: AdFormat
        get() = super<IRewardedVideoAdHandler>.adFormat

    override fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String) {
        // The reward is forwarded through sendCallback only when the registered adEventListener
        // implements the rewarded listener interface. Otherwise the reward event is dropped
        // without notice.
        sendCallback {
            (adEventListener as? IMediationAdRewardedVideoEventListener)?.onAdRewarded(adInfo, reward, entryPointId)
        }
    }

    override fun getAdUnitInternal(
        mediationManager: AMediationManager,
        adUnitId: String
    ): AMediationAdRewardedVideo {
        return mediationManager.getRewardedVideoAd(adUnitId, this) as AMediationAdRewardedVideo
    }
}
