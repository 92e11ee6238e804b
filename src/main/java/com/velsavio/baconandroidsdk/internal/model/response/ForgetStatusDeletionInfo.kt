/*
 * Carries the decoded status of one deletion request from a short-keyed JSON response; it has no
 * behaviour of its own, so the serializer annotations alone set its shape.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.baconandroidsdk.model.forget.ForgetState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Decoding fails if st, ts, ct or ro is absent, while a missing events array becomes an empty list
 * of raw, unparsed JSON elements.
 */
@Serializable
internal class ForgetStatusDeletionInfo(
    @SerialName("events") val events: List<JsonElement> = emptyList(),
    @SerialName("st") val state: ForgetState,
    @SerialName("t") val deletionType: DeletionRequestType? = null,
    @SerialName("age_range") val ageRange: UserDeleteAgeRange? = null,
    @SerialName("platform") val platform: String? = null,
    @SerialName("ts") val scheduleTimeEpochSeconds: Long,
    @SerialName("ct") val createTimeEpochSeconds: Long,
    @SerialName("ro") val readOnly: Boolean
)
