/*
 * Computes an HMAC-SHA1 of a string with a string key, both taken as UTF-8 bytes, and returns it
 * as Base64.
 */
package com.velsavio.goliathandroidsdk.http

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HmacSigner {
    fun sign(data: String, hmacKey: String): String {
        val algorithm = "HmacSHA1"
        val signingKey = SecretKeySpec(hmacKey.toByteArray(), algorithm)

        val mac = Mac.getInstance(algorithm)
        mac.init(signingKey)

        // NO_WRAP keeps the signature free of line breaks.
        return Base64.encodeToString(mac.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }
}
