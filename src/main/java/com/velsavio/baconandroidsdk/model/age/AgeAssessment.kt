package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * The user's age as assessed by the store signals, the self-declaration or the backend. The
 * store fields keep their UNKNOWN / null defaults when another source made the assessment.
 */
@Serializable
data class AgeAssessment(
    val status: AgeUserStatus = AgeUserStatus.UNKNOWN,
    val ageLower: Int? = null,
    val ageUpper: Int? = null,
    val source: AgeSource = AgeSource.BACKEND,
    val parentalControls: AgeParentalControls = AgeParentalControls(),
    val accessStatus: AgeAssessmentAccessStatus = AgeAssessmentAccessStatus.UNKNOWN,
    val ageRangeSource: AgeRangeSource = AgeRangeSource.UNKNOWN,
    val significantChangeStatus: AgeSignificantChangeStatus = AgeSignificantChangeStatus.UNKNOWN,
    val significantChangeApprovalDate: String? = null,
    val installId: String? = null,
) {
    /**
     * A self-declared or backend assessment: an age in years (the lower bound) and an upper bound.
     */
    constructor(
        status: AgeUserStatus,
        ageYears: Int?,
        upperAgeBound: Int?,
        source: AgeSource,
        parentalControls: AgeParentalControls,
    ) : this(status, ageYears, upperAgeBound, source, parentalControls, AgeAssessmentAccessStatus.UNKNOWN)
}
