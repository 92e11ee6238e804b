/*
 * Builds a signed JWT for one user from an offline generator config, and checks that config.
 * generate serializes a header and a payload to JSON and encodes each one. It joins them with a
 * dot and signs that text with HMAC, using the configured algorithm and key. The encoded signature
 * is appended, and the result is wrapped in an OfflineToken with timing data. validate returns the
 * first config problem it finds, and TokenManager calls it before generate.
 */
package com.velsavio.baconandroidsdk.internal.token

import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.request.JWTHeader
import com.velsavio.baconandroidsdk.internal.model.request.JWTPayload
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.config.OfflineTokenGeneratorConfig
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Generates self-signed JWTs for {@link TokenSource#AUTO_GENERATED} mode.
 */
internal class OfflineTokenGenerator(
    private val userId: String,
    private val config: OfflineTokenGeneratorConfig,
) {
    /**
     * Reads the clock separately for the claims and for the cache time, so the two values can
     * differ by a second.
     */
    fun generate(): OfflineToken {
        val offlineToken = OfflineToken()

        LogUtils.debug(this, "JWT signature using algorithm: ${config.hashingAlgorithm.jwtAlgorithm}")

        // --- Headers ---
        val jwtHeader = JWTHeader(config.hashingAlgorithm.jwtAlgorithm)
        val jwtHeaderJson = Json.encodeToString(JWTHeader.serializer(), jwtHeader)
        LogUtils.debug(this, "Auto token decoded headers: $jwtHeaderJson")
        // The header uses the URL-safe alphabet without padding, like the other segments
        val jwtHeaderBase64 = encodeBase64(jwtHeaderJson)
        LogUtils.debug(this, "Auto token encoded headers: $jwtHeaderBase64")

        // --- Payload ---
        val nowSecs = System.currentTimeMillis() / 1000L
        // Expiry is the issue time plus the configured duration, for example 1,000,000 + 3,600 =
        // 1,003,600.
        val expirySecs = nowSecs + config.offlineTokenExpirationTimeSecs
        val ageSecs = nowSecs - config.offlineDateOfBirthEpochSecs
        // Divides by 31,536,000 seconds per 365-day year and truncates, so 946,080,000 seconds
        // logs as 30 years.
        LogUtils.debug(this, "Date of birth: ${ageSecs / 365 / 24 / 60 / 60} years")

        val jwtPayload = JWTPayload(
            audience = JWTPayload.CLIENT,
            subject = userId,
            issueTime = nowSecs,
            expirationTime = expirySecs,
            dateOfBirthTime = config.offlineDateOfBirthEpochSecs,
            issuer = config.offlineGameId,
        )
        val jwtPayloadJson = Json.encodeToString(JWTPayload.serializer(), jwtPayload)
        LogUtils.debug(this, "Auto token plain payload: $jwtPayloadJson")
        val jwtPayloadBase64 = encodeBase64(jwtPayloadJson)
        LogUtils.debug(this, "Auto token base64 encoded payload: $jwtPayloadBase64")

        // --- Signature ---
        val signatureInput = "$jwtHeaderBase64.$jwtPayloadBase64"
        LogUtils.debug(this, "Auto token signature secret: <redacted>")
        // The signed input is the two encoded segments joined by a dot, not the raw JSON.
        val signatureBytes = hmacSign(config.offlineTokenKey, signatureInput)
        LogUtils.debug(this, "Auto token plain ${config.hashingAlgorithm.spec} signature: $signatureBytes")
        // The signature bytes use the same URL-safe, unpadded encoding as the header and payload.
        val signatureBase64 = encodeBase64(signatureBytes)
        LogUtils.debug(this, "Auto token base64 encoded ${config.hashingAlgorithm.spec} signature: $signatureBase64")

        // The result has three dot-separated segments: header, payload and signature.
        offlineToken.token = "$signatureInput.$signatureBase64"
        LogUtils.debug(this, "Generated token: ${offlineToken.tokenText}")

        // This field receives the configured duration in seconds, not an absolute expiry time.
        offlineToken.ttlEpochSecs = config.offlineTokenExpirationTimeSecs
        offlineToken.dateCachedEpochSecs = System.currentTimeMillis() / 1000L

        return offlineToken
    }

    /**
     * Validates the offline token generator configuration.
     * @return a {@link Failure} describing the problem, or {@code null} if the config is valid.
     */
    fun validate(): Failure? {
        // The checks run in order, so an empty key is reported even when the game id is also
        // empty.
        if (config.offlineTokenKey.isEmpty()) {
            LogUtils.error(this, "Offline token key must be set to generate an offline token")
            return Failure(Failure.FailureType.CONFIG_TOKEN_GEN_KEY_MISSING)
        }
        if (config.offlineGameId.isEmpty()) {
            LogUtils.error(this, "Offline game id must be set to generate an offline token")
            return Failure(Failure.FailureType.CONFIG_TOKEN_GEN_GAME_ID_MISSING)
        }
        // Zero or a negative value is rejected, because the exp claim would then not be later than
        // iat.
        if (config.offlineTokenExpirationTimeSecs <= 0) {
            LogUtils.error(this, "offlineTokenExpirationTimeSecs must be greater than 0")
            return Failure(Failure.FailureType.CONFIG_TOKEN_GEN_INVALID_EXPIRATION)
        }
        return null
    }

    /**
     * Uses the '-' and '_' alphabet and drops '=' padding, so 5 bytes encode to 7 characters
     * instead of 8.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private fun encodeBase64(bytes: ByteArray): String =
        Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT).encode(bytes)

    /**
     * Kotlin's toByteArray defaults to UTF-8, which matches the charset that hmacSign uses.
     */
    private fun encodeBase64(str: String): String = encodeBase64(str.toByteArray())

    /**
     * The algorithm spec names both the Mac and the key, and an unsupported spec makes getInstance
     * throw.
     */
    private fun hmacSign(key: String, data: String): ByteArray {
        LogUtils.debug(this, "HMAC using algorithm spec: ${config.hashingAlgorithm.spec}")
        val mac = Mac.getInstance(config.hashingAlgorithm.spec)
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), config.hashingAlgorithm.spec))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }
}
