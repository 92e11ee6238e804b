/*
 * A serializable platform enum whose JSON name and stringValue both come from PlatformValues, so
 * iOS is written as "ios".
 */
package com.velsavio.baconandroidsdk.internal.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class Platform(val stringValue: String) {
    @SerialName(PlatformValues.ANDROID)
    Android(PlatformValues.ANDROID),

    @SerialName(PlatformValues.IOS)
    iOS(PlatformValues.IOS)
}
