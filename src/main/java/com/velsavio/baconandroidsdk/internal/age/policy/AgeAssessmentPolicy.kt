/*
 * Contract for age-gate decisions: whether a region takes US precedence or needs an age check, and
 * how cached and incoming assessments merge.
 */
package com.velsavio.baconandroidsdk.internal.age.policy

import com.velsavio.baconandroidsdk.model.age.AgeAssessment

/**
 * Internal policy boundary for age-gate decisions.
 */
interface AgeAssessmentPolicy {
    fun isUsPrecedence(region: String?): Boolean
    fun requiresAgeCheck(region: String?): Boolean
    fun resolveAssessment(
        cached: AgeAssessment?,
        incoming: AgeAssessment,
        region: String?,
    ): AgeAssessment
}
