package com.velsavio.baconandroidsdk.model.forget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State of a deletion request, as the server reports it ("st").
 */
@Serializable
enum class ForgetState(val code: Int) {
    @SerialName("pending")
    Pending(0),

    @SerialName("processing")
    Processing(1),

    @SerialName("deleted")
    Deleted(2),
}
