/*
 * Logs the eCPM of a format's first impression in the session and stores it as a Float under the
 * format's name in the firstecpmtracker preferences, where LastSessionEcpmReader reads it back.
 */
package com.velsavio.madsandroidsdk.config

import android.content.Context
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

class FirstEcpmTrackingCoroutine(val format: AdFormat, val ecpm: Double) {
    fun track() {
        MediationUtils.log(
            LogLevel.DEBUG,
            "$format - Impression Registered - Session First eCPM Tracked - eCPM: $ecpm"
        )

        // When MediationUtils.context is null, the safe calls skip the write and only the log line
        // remains.
        val sharedPrefFirstSessionEcpm =
            MediationUtils.context?.getSharedPreferences("firstecpmtracker", Context.MODE_PRIVATE)

        val editor = sharedPrefFirstSessionEcpm?.edit()
        editor?.putFloat(format.name, ecpm.toFloat())
        editor?.commit()
    }
}
