/*
 * Decides, from a shared age assessment and a region code, whether a user falls under an age
 * restriction and whether their age counts as verified. Both public checks first require age
 * signals shared from Google Play, then normalize the region and apply Brazil's threshold of 18 or
 * the US threshold of 13. isRestricted reuses resolveRestriction.
 */
package com.velsavio.baconandroidsdk.internal.forget

import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.model.age.AgeAssessment
import com.velsavio.baconandroidsdk.model.age.AgeAssessmentAccessStatus
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.age.AgeSource
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus

internal object AgeGatingResolver {
    /**
     * Returns null for missing gating, unshared signals or any region other than Brazil or the US.
     * For example, region " br-sp " with status SUPERVISED gives Under18, and region "us" with
     * ageUpper 12 gives Under13.
     */
    fun resolveRestriction(gating: AgeGatingData?): UserDeleteAgeRange? {
        if (gating == null) {
            return null
        }
        if (!gating.assessment.hasSharedAgeSignals()) {
            return null
        }

        // Trimming and uppercasing lets "us" and " US-CA " match the region checks below.
        val region = gating.featureRestrictions.region.normalizeRegion()
        return when {
            region.isBrazilRegion() && gating.assessment.isUnder18() -> UserDeleteAgeRange.Under18
            region.isUsRegion() && gating.assessment.isUnder13() -> UserDeleteAgeRange.Under13
            else -> null
        }
    }

    /**
     * Brazil needs adult proof, meaning VERIFIED or an ageLower of at least 18. The US needs
     * SUPERVISED, VERIFIED or an ageLower of at least 13. Any other region, or unshared signals,
     * gives false.
     */
    fun isAgeVerified(gating: AgeGatingData): Boolean {
        if (!gating.assessment.hasSharedAgeSignals()) {
            return false
        }

        val region = gating.featureRestrictions.region.normalizeRegion()
        return when {
            region.isBrazilRegion() -> gating.assessment.isAdultVerified()
            region.isUsRegion() -> gating.assessment.isAtLeast13()
            else -> false
        }
    }

    fun isRestricted(gating: AgeGatingData): Boolean {
        return resolveRestriction(gating) != null
    }

    private fun String.normalizeRegion(): String {
        return trim().uppercase()
    }

    /**
     * Only Google Play age signals count, and only when access was neither withheld nor still
     * waiting on verification.
     */
    private fun AgeAssessment.hasSharedAgeSignals(): Boolean {
        return source == AgeSource.GOOGLE_PLAY_AGE_SIGNALS &&
            accessStatus != AgeAssessmentAccessStatus.NOT_SHARED &&
            accessStatus != AgeAssessmentAccessStatus.VERIFICATION_REQUIRED
    }

    /**
     * && binds tighter than ||, so the age bound is tested only when status is not UNDER_13. A
     * null ageUpper on its own never makes this true.
     */
    private fun AgeAssessment.isUnder13(): Boolean {
        return status == AgeUserStatus.UNDER_13 || ageUpper != null && ageUpper < TEEN_AGE
    }

    private fun AgeAssessment.isUnder18(): Boolean {
        return status == AgeUserStatus.UNDER_13 ||
            status == AgeUserStatus.SUPERVISED ||
            ageUpper != null && ageUpper < ADULT_AGE
    }

    private fun AgeAssessment.isAtLeast13(): Boolean {
        return status == AgeUserStatus.SUPERVISED ||
            status == AgeUserStatus.VERIFIED ||
            ageLower != null && ageLower >= TEEN_AGE
    }

    private fun AgeAssessment.isAdultVerified(): Boolean {
        return status == AgeUserStatus.VERIFIED ||
            ageLower != null && ageLower >= ADULT_AGE
    }

    /**
     * Matches the bare code or any subdivision such as BR-SP, but not a longer code such as BRA.
     */
    private fun String.isBrazilRegion(): Boolean {
        return this == "BR" || startsWith("BR-")
    }

    private fun String.isUsRegion(): Boolean {
        return this == "US" || startsWith("US-")
    }

    private const val TEEN_AGE = 13
    private const val ADULT_AGE = 18
}
