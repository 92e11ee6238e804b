/*
 * Shows the loaded rewarded ad in the given activity, or reports a show failure with the current
 * ad info when none is loaded. Before showing, it sets server-side verification from the current
 * user id and reward token, and attaches the owner's full-screen callback and paid-event listener.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.app.Activity
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import kotlinx.coroutines.CoroutineScope

internal class ShowRewardedAdCoroutine(private val scope: CoroutineScope, private val ad: AdMobRewardedVideo, private val parameters: AdShowParameters, private val activity: Activity) {

    fun show() {
        val rewardedAd = ad.rewardedAd
        if (rewardedAd == null) {
            ad.onAdShowFailed(
                ad.currentLoadedAdInfo,
                " The ad is not ready to be displayed"
            )
            return
        }

        // Only the first value of the token map is sent; with no token the custom data is an empty
        // string.
        val rewardToken = parameters.rewardToken?.values?.firstOrNull() ?: ""

        val serverSideVerification = ServerSideVerificationOptions.Builder().setUserId(AdMobMediationManager.getCurrentUserId()).setCustomData(rewardToken).build()

        rewardedAd.setServerSideVerificationOptions(serverSideVerification)
        rewardedAd.fullScreenContentCallback = ad.showCallback
        rewardedAd.onPaidEventListener = ad.paidEventListener
        rewardedAd.show(activity, ad.userEarnedRewardListener)
    }

}
