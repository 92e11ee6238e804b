package com.velsavio.baconandroidsdk.model.forget

/**
 * Represents the forget-user deletion status.
 *
 * @property state The state of the forget-user deletion request.
 * @property deadlineEpochSeconds The deletion deadline in Unix epoch seconds.
 * @property deletionType The deletion type, if available.
 * @property ageRange The user age range associated with the deletion, if available.
 * @property platform The deletion platform, if available.
 */
public data class ForgetUserStatus(
    val state: ForgetState,
    val deadlineEpochSeconds: Long,
    val deletionType: DeletionRequestType? = null,
    val ageRange: String? = null,
    val platform: String? = null,
)
