/*
 * Holds a fixed age assessment result for debug and test flows: user status, age bounds, access
 * status, range source, significant change details and install id, plus a flag to simulate a
 * network error.
 */
package com.velsavio.baconandroidsdk.model.age

/**
 * Fake age assessment state for debug/testing flows.
 */
data class FakeAgeAssessmentConfig(
    val userStatus: AgeUserStatus = AgeUserStatus.VERIFIED,
    val ageLower: Int? = null,
    val ageUpper: Int? = null,
    val accessStatus: AgeAssessmentAccessStatus = AgeAssessmentAccessStatus.SHARED,
    val ageRangeSource: AgeRangeSource = AgeRangeSource.UNKNOWN,
    val significantChangeStatus: AgeSignificantChangeStatus = AgeSignificantChangeStatus.UNKNOWN,
    val significantChangeApprovalDate: String? = null,
    val installId: String? = null,
    val simulateNetworkError: Boolean = false
) {
    /**
     * Sets only status, age bounds and the error flag; every other field gets the primary
     * constructor's default value.
     */
    constructor(
        userStatus: AgeUserStatus,
        ageLower: Int?,
        ageUpper: Int?,
        simulateNetworkError: Boolean
    ) : this(
        userStatus,
        ageLower,
        ageUpper,
        AgeAssessmentAccessStatus.SHARED,
        AgeRangeSource.UNKNOWN,
        AgeSignificantChangeStatus.UNKNOWN,
        null,
        null,
        simulateNetworkError
    )
}
