/*
 * The JSON body for a TCF consent update, holding platform, device ID and TCF string under the
 * keys plt, dev and tcf. The platform field is written using Platform's serial names.
 */
package com.velsavio.baconandroidsdk.internal.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateTCFConsentRequest(
    @SerialName(PLATFORM_KEY) val platform: Platform,
    @SerialName(DEVICE_ID_KEY) val deviceId: String,
    @SerialName(TCF_KEY) val tcfStr: String
) {
    companion object {
        const val PLATFORM_KEY = "plt"
        const val DEVICE_ID_KEY = "dev"
        const val TCF_KEY = "tcf"
    }
}
