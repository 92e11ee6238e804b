/*
 * Region categories that DefaultAgeAssessmentPolicy selects to decide age-gate handling.
 */
package com.velsavio.baconandroidsdk.internal.age.policy

internal enum class RegionBehavior {
    STANDARD,
    STORE_ONLY,
    US_PRECEDENCE,
}
