package com.velsavio.baconandroidsdk.model.consent

import kotlinx.serialization.Serializable

/**
 * How a consent is decided in the user's region: fixed (ALWAYS_*), asked (EXPLICIT_ASK) or assumed
 * until the user changes it (IMPLICIT_*).
 */
@Serializable
enum class ConsentFormBehaviourType(val code: Int) {
    ALWAYS_YES(0),
    ALWAYS_NO(1),
    EXPLICIT_ASK(2),
    IMPLICIT_YES(3),
    IMPLICIT_NO(4),
}
