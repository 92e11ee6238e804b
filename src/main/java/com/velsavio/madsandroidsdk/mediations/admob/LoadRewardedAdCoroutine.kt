/*
 * Builds an AdMob rewarded-ad request, with the restricted-data-processing extra when that setting
 * is true, and starts the load, whose outcome arrives at the ad's load callback.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

internal class LoadRewardedAdCoroutine(private val ad: AdMobRewardedVideo, private val context: Context)  {

    fun load() {
        val request = Bundle().apply {
            // Restricted data processing flag for AdMob
            if (AdMobPrivacySettings.restrictedDataProcessing == true) {
                putInt("rdp", 1)
            }
        }.let {
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, it)
        }.run {
            // The Amazon ad's builder is used only if it returns an AdRequest.Builder; a null
            // amazonAd or any other return value keeps the original builder.
            ad.amazonAd?.setAdMobRequest(this) as? AdRequest.Builder
                ?: this
        }.build()

        RewardedAd.load(context, ad.adUnitId, request, ad.loadCallback)
    }

}
