/*
 * One serializable queue entry: a ConsentAction type plus optional consent, tcfStr or deletion
 * details.
 */
package com.velsavio.baconandroidsdk.internal.post

import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import kotlinx.serialization.Serializable

/**
 * Only type is required; the other fields default to null and, lacking EncodeDefault, are left out
 * at that value under default encodeDefaults settings.
 */
@Serializable
internal data class UserPostQueueEntry(
    val type: ConsentAction,
    val consentType: ConsentType? = null,
    val tcfStr: String? = null,
    val deletionRequestType: DeletionRequestType? = null,
    val deletionAgeRange: UserDeleteAgeRange? = null
)
