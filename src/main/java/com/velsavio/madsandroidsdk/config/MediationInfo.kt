/*
 * Names a mediation provider with its key and resolves that name to a Mediation value.
 */
package com.velsavio.madsandroidsdk.config

import android.annotation.SuppressLint
import com.velsavio.madsandroidsdk.mediation.Mediation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * amazonAppId defaults to null, so its JSON key may be absent.
 */
@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class MediationInfo(
    val name: String,
    val key: String,
    @SerialName("amazon_publisher_services_app_id")
    val amazonAppId: String? = null
) {

    fun toMediation(): Mediation? {
        // Matching ignores case, so "MAX" gives AppLovin; unrecognized names yield null.
        return when (name.lowercase()) {
            "levelplay" -> Mediation.IronSource
            "admob" -> Mediation.AdMob
            "max" -> Mediation.AppLovin
            else -> null
        }
    }
}
