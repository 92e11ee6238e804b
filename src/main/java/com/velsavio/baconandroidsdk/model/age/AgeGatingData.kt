package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Age-gating configuration: the user's age assessment, the feature restrictions
 * and the derived under-age-of-consent flag.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class AgeGatingData(
    val assessment: AgeAssessment = AgeAssessment(),
    val featureRestrictions: FeatureRestrictionsData = FeatureRestrictionsData(),
    @EncodeDefault
    val isAgeGatingRequired: Boolean = true,
    /**
     * Client-side flag for users below the age of digital consent for their region.
     * Defaults to false when absent from the serialized data.
     */
    @EncodeDefault
    val underAgeOfConsent: Boolean = false,
) {
    /**
     * Leaves underAgeOfConsent false without computing it; withComputedUnderAgeOfConsent derives
     * it from the region instead.
     */
    constructor(
        assessment: AgeAssessment,
        featureRestrictions: FeatureRestrictionsData,
        isAgeGatingRequired: Boolean,
    ) : this(assessment, featureRestrictions, isAgeGatingRequired, false)

    companion object {
        fun computeUnderAgeOfConsent(assessment: AgeAssessment, region: String): Boolean {
            // No decision when the age is not shared or still needs verification.
            if (assessment.accessStatus == AgeAssessmentAccessStatus.NOT_SHARED ||
                assessment.accessStatus == AgeAssessmentAccessStatus.VERIFICATION_REQUIRED
            ) return false
            // Nothing to reason about without a status or an age range.
            if (assessment.status == AgeUserStatus.UNKNOWN &&
                assessment.ageLower == null && assessment.ageUpper == null
            ) return false
            // Age of consent is 18 for Brazil and 13 for the US; other regions are not gated.
            val legalAge = when {
                // Matching trims and ignores case, so " br-sp" matches but "BRA" does not.
                region.trim().uppercase().let { it == "BR" || it.startsWith("BR-") } -> 18
                region.trim().uppercase().let { it == "US" || it.startsWith("US-") } -> 13
                else -> return false
            }
            // An upper bound below the threshold means the user is under age.
            val ageUpper = assessment.ageUpper
            // The comparison is strict: in the US an upper bound of 12 is under age, 13 is not.
            if (ageUpper != null && ageUpper < legalAge) return true
            // Without an upper bound, a lower bound below the threshold counts as under age.
            if (ageUpper == null) {
                val ageLower = assessment.ageLower
                // In Brazil a lower bound of 15 alone counts as under age.
                if (ageLower != null && ageLower < legalAge) return true
            }
            // Once any bound is present, the status is ignored; US with ageLower 16 and no upper
            // bound returns false even for UNDER_13.
            if (assessment.ageUpper != null || assessment.ageLower != null) return false
            // No age range at all: fall back to the status.
            return when (assessment.status) {
                AgeUserStatus.UNDER_13 -> true
                // With no range, a supervised user counts as under age only where the threshold is
                // 18, so Brazil but not the US.
                AgeUserStatus.SUPERVISED -> legalAge >= 18
                AgeUserStatus.VERIFIED, AgeUserStatus.UNKNOWN -> false
            }
        }

        /**
         * Returns an [AgeGatingData] with [AgeGatingData.underAgeOfConsent] computed from
         * the region of [featureRestrictions].
         */
        fun withComputedUnderAgeOfConsent(
            assessment: AgeAssessment,
            featureRestrictions: FeatureRestrictionsData,
            isAgeGatingRequired: Boolean,
        ): AgeGatingData = AgeGatingData(
            assessment = assessment,
            featureRestrictions = featureRestrictions,
            isAgeGatingRequired = isAgeGatingRequired,
            underAgeOfConsent = computeUnderAgeOfConsent(assessment, featureRestrictions.region),
        )
    }
}
