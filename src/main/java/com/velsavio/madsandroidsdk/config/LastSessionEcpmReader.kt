/*
 * Reads back the eCPM that FirstEcpmTrackingCoroutine stored for a format, using the same
 * preferences file and key, and logs it before returning it.
 */
package com.velsavio.madsandroidsdk.config

import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

abstract class LastSessionEcpmReader {
    companion object {
        @JvmStatic
        fun getLastSessionEcpm(adFormat: AdFormat): Double {
            val sharedPrefFirstSessionEcpm =
                MediationUtils.context?.getSharedPreferences(
                    "firstecpmtracker",
                    Context.MODE_PRIVATE
                )
            // A null context or a key never written both yield 0.0; a stored Float such as 1.5f
            // widens to 1.5.
            val lastSessionEcpm: Double = sharedPrefFirstSessionEcpm?.getFloat(
                adFormat.name,
                0.0f
            )?.toDouble() ?: 0.0

            MediationUtils.log(
                LogLevel.DEBUG,
                "MAds SDK - LiveOps - Request - $adFormat - Last session eCPM: $lastSessionEcpm"
            )
            return lastSessionEcpm
        }
    }
}
