package com.velsavio.baconandroidsdk.model.consent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The consents the SDK manages. [urlPath] is the consent's path segment on the consent API and its
 * wire name; [code] is the value exchanged with the native game.
 */
@Serializable
enum class ConsentType(val code: Int, val urlPath: String?) {
    @SerialName("pp")
    PrivacyPolicy(0, "pp"),

    @SerialName("ta")
    TargetedAds(1, "ta");

    companion object {
        fun fromCode(code: Int): ConsentType = entries.first { it.code == code }
    }
}
