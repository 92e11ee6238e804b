package com.velsavio.baconandroidsdk.model.consent

import kotlinx.serialization.Serializable

/**
 * The state of the user's answer to a consent.
 */
@Serializable
enum class UserConsent(val code: Int) {
    UNKNOWN(0),
    REQUIRED_PRESENTING(1),
    BOOL_IMPLICITLY_GIVEN(2),
    BOOL_GIVEN(3),
    BOOL_DENIED(4),
    TCF(5),
}
