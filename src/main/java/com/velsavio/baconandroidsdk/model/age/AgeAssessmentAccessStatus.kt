package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * Whether the store shared the user's age signals; codes follow the store's access status.
 */
@Serializable
enum class AgeAssessmentAccessStatus(val code: Int) {
    UNKNOWN(0),
    SHARED(1),
    NOT_SHARED(2),
    VERIFICATION_REQUIRED(3);

    companion object {
        /** An unknown code gives UNKNOWN. */
        fun fromCode(code: Int): AgeAssessmentAccessStatus = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
