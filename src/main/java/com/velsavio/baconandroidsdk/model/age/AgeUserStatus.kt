package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * The user's age status; code is what crosses to native.
 */
@Serializable
enum class AgeUserStatus(val code: Int) {
    UNKNOWN(0),
    VERIFIED(1),
    SUPERVISED(2),
    UNDER_13(3);

    companion object {
        /** An unknown code gives UNKNOWN. */
        fun fromCode(code: Int): AgeUserStatus = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
