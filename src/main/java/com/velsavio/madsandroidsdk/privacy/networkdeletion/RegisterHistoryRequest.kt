/*
 * Serializable request body that registers one user's device, app bundle and platform against a
 * list of ad network ids, with snake_case JSON keys.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterHistoryRequest(
    @SerialName("user_id")
    val userId: String,
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("bundle_id")
    val bundleId: String,
    @SerialName("platform")
    val platform: String,
    @SerialName("ad_network_ids")
    val adNetworkIds: List<String>
)
