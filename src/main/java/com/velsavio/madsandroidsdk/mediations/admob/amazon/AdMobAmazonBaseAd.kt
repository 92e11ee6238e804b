/*
 * Attaches Amazon bid data to an AdMob request. setAdMobRequest logs the format and unit, gets the
 * subclass bundle from createRequestBundle, and adds it as network extras for the APS custom
 * event.
 */
package com.velsavio.madsandroidsdk.mediations.admob.amazon

import android.os.Bundle

import com.amazon.admob_adapter.APSAdMobCustomEvent
import com.google.android.gms.ads.AdRequest
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

abstract class AdMobAmazonBaseAd : IAdMobAmazonBaseAd {
    abstract fun createRequestBundle(): Bundle

    override fun setAdMobRequest(request: Any): Any {
        val adFormat = adFormat
        val amazonAdUnitId = amazonAdUnitId
        MediationUtils.log(LogLevel.DEBUG,
            "$adFormat - Adding Amazon Request Bundle - Amazon AdUnit: $amazonAdUnitId")

        (request as AdRequest.Builder).apply {
            // A request of any other type has already failed at the cast with ClassCastException;
            // the return below leaves setAdMobRequest from inside the inline apply and hands back
            // the same builder.
            addNetworkExtrasBundle(APSAdMobCustomEvent::class.java, createRequestBundle())

            return this
        }
    }
}
