package com.velsavio.baconandroidsdk.model.config

/**
 * Signing algorithms of offline tokens: [jwtAlgorithm] is the JWT "alg" value and [spec] the
 * javax.crypto Mac name.
 */
enum class HashingAlgorithm(val code: Int, val jwtAlgorithm: String, val spec: String) {
    HmacSHA256(0, "HS256", "HmacSHA256"),
    HmacSHA384(1, "HS384", "HmacSHA384"),
    HmacSHA512(2, "HS512", "HmacSHA512");

    companion object {
        fun fromCode(code: Int): HashingAlgorithm = entries.first { it.code == code }
    }
}
