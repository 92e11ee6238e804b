/*
 * Shared AdMob helpers: building a MediationAdInfo from an optional ResponseInfo, turning an
 * AdError into a single log line, and hashing a device id into a test device id. buildAdInfo falls
 * back to an info holding only the ad when no response is available.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.ResponseInfo
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.security.MessageDigest
import java.util.Locale

object AdMobUtils {
    fun buildAdInfo(baseAd: ABaseMediationAd, responseInfo: ResponseInfo?): MediationAdInfo {
        return responseInfo?.let {
            var adapterClass = it.mediationAdapterClassName
            // Same adapter name rule as the listeners: names ending in "amazon", in any case, lose
            // each lowercase "admob".
            if (!adapterClass.isNullOrEmpty() && adapterClass.endsWith(
                    "amazon",
                    true
                )
            ) {
                adapterClass = adapterClass.replace("admob", "")
            }

            MediationAdInfo(baseAd, adapterClass, it.loadedAdapterResponseInfo?.adSourceId)
        } ?: MediationAdInfo(baseAd)
    }

    fun describeError(adError: AdError): String {
        // A missing cause prints as "null", as in "Domain: d - Code: 3 - Error: m - Cause: null".
        return "Domain: ${adError.domain} - " +
                "Code: ${adError.code} - " +
                "Error: ${adError.message} - " +
                "Cause: ${adError.cause}"
    }

    /**
     * Hashes the given device id, or the fallback id when it is null,
     * into the upper-case MD5 hex form used as an AdMob test device id.
     * Returns null when there is no id or hashing fails.
     */
    fun hashDeviceId(deviceId: String?, androidDeviceId: String?): String? {
        val deviceOrAndroidId = deviceId ?: androidDeviceId
        // An empty deviceId is not replaced by the fallback and yields null.
        if (deviceOrAndroidId.isNullOrEmpty()) {
            return null
        }

        try {
            val messageDigest = MessageDigest.getInstance("MD5").apply {
                val bytes = deviceOrAndroidId.toByteArray()
                update(bytes, 0, bytes.size)
            }
            val byteArray = messageDigest.digest()

            // MD5 yields 16 bytes, so the result is 32 hex characters; a byte of 10 becomes "0a",
            // then "0A".
            return byteArray.joinToString("") { byteToHex(it) }.uppercase()
        } catch (e: Exception) {
            MediationUtils.log(
                LogLevel.ERROR,
                "MAds SDK - AdMob - Failed to obtain Test Device ID: ${e.message}"
            )
        }

        return null
    }

    private fun byteToHex(eightBits: Byte): CharSequence {
        // For a negative byte, %x formats the unsigned value, so -1 becomes "ff" and every byte
        // stays two digits.
        return String.format("%02x", eightBits)
    }
}
