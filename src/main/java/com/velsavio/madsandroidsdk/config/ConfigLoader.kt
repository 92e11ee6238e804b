/*
 * Builds a JSON request describing the app, user, privacy choices and segmentation, posts it to
 * the LiveOps backend, and decodes the reply into a LiveOpsConfig. For each response, exactly one
 * of onSuccess or onFailure runs inside the HTTP callback. Configs is filled before onSuccess, so
 * code run by onSuccess can already read it.
 */
package com.velsavio.madsandroidsdk.config

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.oneringandroid.network.HttpRequest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Requests the LiveOps config of an MAds key for this user's segmentation and hands it to Configs.
 * The request carries each format's first eCPM of the last session.
 */
internal class ConfigLoader {
    /**
     * Reply keys that LiveOpsConfig does not declare are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun load(
        mAdsKey: String,
        segmentation: Segmentation,
        onSuccess: () -> Unit,
        onFailure: (InitializationFailure) -> Unit
    ) {
        val body = buildJsonObject {
            put("m_ads_key", mAdsKey)
            put("app_id", MediationUtils.appId)
            put("bundle_id", MediationUtils.bundleId)
            put("app_version", MediationUtils.appVersion)
            put("sdk_version", MediationUtils.SDKVersion)
            put("platform", MediationUtils.platform)
            put("user_id", segmentation.userId)
            put("advertising_id", segmentation.advertisingId)
            put("children_privacy_protection", segmentation.childrenPrivacyProtection)
            // At most one consent field is sent: gdpr_opt_in for GDPR, do_not_sell_opt_out for
            // do-not-sell, and neither for any other policy.
            when (val consent = segmentation.userConsent) {
                is DataProtectionPolicyGDPR -> put("gdpr_opt_in", consent.optIn)
                is DataProtectionPolicyDoNotSell -> put("do_not_sell_opt_out", consent.optOut)
            }
            putJsonObject("segmentation") {
                // Numbers and booleans keep their JSON type, and anything else is sent as its
                // toString text. For example, level=5 and vip=true stay 5 and true, while a list
                // becomes a string.
                segmentation.values.forEach { (name, value) ->
                    put(name, if (value is Number) JsonPrimitive(value) else if (value is Boolean) JsonPrimitive(value) else JsonPrimitive(value.toString()))
                }
            }
            putJsonObject("last_session_ecpm") {
                // Adds one key per AdFormat, named by the enum constant's name.
                AdFormat.entries.forEach { put(it.name, LastSessionEcpmReader.getLastSessionEcpm(it)) }
            }
        }.toString()

        val request = HttpRequest.Builder()
            .setUri(MediationUtils.backendUri(LIVE_OPS_URL))
            .setRequestMethod(HttpHandler.HttpRequestMethod.POST)
            .setBody(body)
            .addJsonContentTypeHeader()
            .build()
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Request - Body: $body")

        HttpHandler().makeRequest(request) { response ->
            val content = response.content
            // A failed status, an empty body or an undecodable body all yield null, which becomes
            // a ConfigNotAvailable failure. Only decode errors are logged here.
            val config = if (response.isSuccessful && !content.isNullOrEmpty()) {
                try {
                    json.decodeFromString(LiveOpsConfig.serializer(), content)
                } catch (e: Exception) {
                    MediationUtils.log(LogLevel.ERROR, "MAds SDK - LiveOps - Invalid config - ${e.message}")
                    null
                }
            } else {
                null
            }
            if (config == null) {
                // The message carries the response code and, when present, the exception text; a
                // 500 with no exception ends in " - Code: 500".
                onFailure(InitializationFailure(FailureReason.ConfigNotAvailable, "LiveOps config not available - Code: ${response.responseCode}${response.exception?.let { " - $it" } ?: ""}"))
            } else {
                Configs.configure(config)
                onSuccess()
            }
        }
    }

    companion object {
        private const val LIVE_OPS_URL = "https://mads-backend.example/v1/liveops/config"
    }
}
