/*
 * Maps a free-form region string to a RegionBehavior and derives age-gate decisions from it. Each
 * public method trims and uppercases the region, then takes the behavior of the first matching
 * rule. Brazil codes skip the age check, and listed US codes get US precedence, where a cached
 * assessment can win over an incoming one.
 */
package com.velsavio.baconandroidsdk.internal.age.policy

import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.age.AgeAssessment
import com.velsavio.baconandroidsdk.model.age.AgeUserStatus

class DefaultAgeAssessmentPolicy : AgeAssessmentPolicy {

    /**
     * Pairs a behavior with a predicate over an already normalized region.
     */
    internal data class RegionRule(
        val behavior: RegionBehavior,
        val matches: (String) -> Boolean,
    )

    private val usSubdivisions = setOf("UT", "LA")
    private val excludedSubdivisions = setOf("TX")

    // The first matching rule decides the behavior; no match means STANDARD.
    private val rules: List<RegionRule> = listOf(
        RegionRule(behavior = RegionBehavior.STORE_ONLY) { isBrazilRegion(it) },
        RegionRule(behavior = RegionBehavior.US_PRECEDENCE) { isUsRegion(it) },
    )

    private fun resolveBehavior(normalizedRegion: String): RegionBehavior =
        rules.firstOrNull { it.matches(normalizedRegion) }?.behavior ?: RegionBehavior.STANDARD

    /**
     * Bare US and a US- code with an empty suffix match; otherwise only listed subdivisions do,
     * e.g. US-UT matches while US-TX and US-CA fall through to STANDARD.
     */
    private fun isUsRegion(region: String): Boolean {
        if (region == "US") return true
        if (!region.startsWith("US-")) return false

        val subdivision = region.replace("US-", "")
        if (subdivision.isBlank()) return true
        if (excludedSubdivisions.contains(subdivision)) return false

        return usSubdivisions.contains(subdivision)
    }

    /**
     * Null becomes the empty string, which matches no rule and so resolves to STANDARD.
     */
    private fun normalizeRegion(region: String?): String =
        region?.trim()?.uppercase().orEmpty()

    private fun isBrazilRegion(region: String): Boolean =
        region == "BR" || region.startsWith("BR-")

    override fun isUsPrecedence(region: String?): Boolean {
        val normalizedRegion = normalizeRegion(region)
        return resolveBehavior(normalizedRegion) == RegionBehavior.US_PRECEDENCE
    }

    override fun requiresAgeCheck(region: String?): Boolean {
        val normalizedRegion = normalizeRegion(region)
        return when (resolveBehavior(normalizedRegion)) {
            RegionBehavior.STORE_ONLY -> false
            RegionBehavior.STANDARD,
            RegionBehavior.US_PRECEDENCE -> true
        }
    }

    override fun resolveAssessment(
        cached: AgeAssessment?,
        incoming: AgeAssessment,
        region: String?,
    ): AgeAssessment {
        val normalizedRegion = normalizeRegion(region)
        // Outside US precedence, or with nothing cached, the incoming assessment always replaces
        // the old one.
        if (resolveBehavior(normalizedRegion) != RegionBehavior.US_PRECEDENCE || cached == null) {
            return incoming
        }

        val cachedStatus = cached.status
        // A cached UNDER_13 sticks against any other incoming status; e.g. cached UNDER_13 with
        // incoming UNKNOWN returns the cached one here.
        if (cachedStatus == AgeUserStatus.UNDER_13 && incoming.status != AgeUserStatus.UNDER_13) {
            LogUtils.info(this, "US precedence applied: preserving under13 from cached assessment")
            return cached
        }

        if (incoming.status == AgeUserStatus.UNKNOWN && cachedStatus != AgeUserStatus.UNKNOWN) {
            LogUtils.info(this, "US precedence applied: ignoring incoming unknown and preserving cached known status")
            return cached
        }

        return incoming
    }
}
