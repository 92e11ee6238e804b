/*
 * Abstract base for an optional Amazon adapter whose implementation is created by reflection from
 * a class name. A missing adapter yields null, so the SDK needs no compile-time dependency on it.
 * The companion also builds the APS privacy parameter from the shared data protection policy.
 */
package com.velsavio.madsandroidsdk.base.adapters.amazon

import android.content.Context
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

abstract class AAmazonManager {

    abstract fun initialize(context: Context, amazonKey: String, debugLogs: Boolean, testMode: Boolean)
    abstract fun getAmazonInterstitialAd(amazonAdUnitId: String?): IAmazonBaseAd?
    abstract fun getAmazonRewardedVideoAd(amazonAdUnitId: String?): IAmazonBaseAd?
    abstract fun getAmazonBannerAd(amazonAdUnitId: String?): IAmazonBanner?

    companion object {
        fun getAmazonManager(mediation: Mediation, className: String): AAmazonManager? {
            return try {
                val clazz = Class.forName(className)
                // Calls the first public constructor with no arguments. A missing class, or a
                // constructor that needs arguments, throws; the exception is caught below and
                // gives null with the same not-found log as a wrong type.
                val obj = clazz.constructors[0].newInstance()
                val amazonManager = obj as? AAmazonManager
                if (amazonManager == null) {
                    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - $mediation - Amazon Adapter not found.")
                } else {
                    MediationUtils.log(LogLevel.DEBUG, "MAds SDK - $mediation - Amazon Adapter has been found.")
                }
                amazonManager
            } catch (e: Exception) {
                MediationUtils.log(LogLevel.DEBUG, "MAds SDK - $mediation - Amazon Adapter not found.")
                null
            }
        }

        @JvmStatic
        fun getApsRequestPrivacyMap(): Map<String, String> {
            // The policy is read under MediationInitializer.lock so the read is ordered with the
            // initializer's writes to it.
            val policy = synchronized(MediationInitializer.lock) {
                val policy = MediationInitializer.dataProtectionPolicy
                policy
            }
            return mapOf("aps_privacy" to
                    ((policy as? DataProtectionPolicyDoNotSell)?.let {
                        if(it.optOut) "1YY" else "1YN"
                    }?:"1--")
            )
        }
    }

}
