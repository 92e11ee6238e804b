/*
 * Lists the answer states a consent entry can have, each tied to the exact string used for it in
 * JSON.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class ConsentState {
    @SerialName("unavailable")
    Unavailable,

    @SerialName("notRelevant")
    NotRelevant,

    @SerialName("notSeen")
    NotSeen,

    @SerialName("answered")
    Answered
}
