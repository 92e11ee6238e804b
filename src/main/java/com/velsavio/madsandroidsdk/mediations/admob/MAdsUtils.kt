package com.velsavio.madsandroidsdk.mediations.admob

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd

internal object MAdsUtils {
    /** An AdMob request with restricted data processing when the user opted out, and the Amazon bid request. */
    fun getAdRequest(amazonAd: IAdMobAmazonBaseAd?): AdRequest = newRequestBuilder().let {
        amazonAd?.setAdMobRequest(it) as? AdRequest.Builder ?: it
    }.build()

    fun newRequestBuilder(): AdRequest.Builder {
        val extras = Bundle().apply {
            if (AdMobPrivacySettings.restrictedDataProcessing == true) putInt("rdp", 1)
        }
        return AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
}
