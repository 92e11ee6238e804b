package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * How the store's age range was established; codes follow the store's values.
 */
@Serializable
enum class AgeRangeSource(val code: Int) {
    UNKNOWN(0),
    SELF_DECLARED(1),
    GUARDIAN_MANAGED(2),
    ASSESSED(3),
    STRONGLY_VERIFIED(4);

    companion object {
        /** An unknown code gives UNKNOWN. */
        fun fromCode(code: Int): AgeRangeSource = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
