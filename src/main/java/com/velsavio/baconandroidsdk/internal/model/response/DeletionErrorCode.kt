package com.velsavio.baconandroidsdk.internal.model.response

/**
 * The validation codes refer to request fields such as deletion_type and age_range, as in
 * UserDeleteRequest.
 */
internal enum class DeletionErrorCode {
    PENDING_NOT_SCHEDULED,

    PENDING_CANT_REVOKED,

    PENDING_ALREADY_STARTED,

    DELETE,

    /**
     * Missing `deletion_type` parameter.
     */
    MISSING_DELETION_TYPE,

    /**
     * Invalid `deletion_type` parameter.
     */
    INVALID_DELETION_TYPE,

    /**
     * Invalid age range.
     */
    INVALID_AGE_RANGE,

    /**
     * Country is missing.
     */
    COUNTRY_IS_MISSING
}
