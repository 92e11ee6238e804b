/*
 * A serializable age-range enum whose serial name and serverValue both come from AgeRangeValues,
 * so Under13 is always "under_13".
 */
package com.velsavio.baconandroidsdk.internal.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class UserDeleteAgeRange(val serverValue: String) {
    @SerialName(AgeRangeValues.UNDER_13)
    Under13(AgeRangeValues.UNDER_13),

    @SerialName(AgeRangeValues.UNDER_18)
    Under18(AgeRangeValues.UNDER_18)
}
