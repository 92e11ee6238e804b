package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * A guardian's answer to a significant app change; codes follow the store's values.
 */
@Serializable
enum class AgeSignificantChangeStatus(val code: Int) {
    UNKNOWN(0),
    APPROVED(1),
    PENDING(2),
    DECLINED(3);

    companion object {
        /** An unknown code gives UNKNOWN. */
        fun fromCode(code: Int): AgeSignificantChangeStatus = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
