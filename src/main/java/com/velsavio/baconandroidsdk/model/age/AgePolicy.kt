package com.velsavio.baconandroidsdk.model.age

/**
 * Policy for age assessment.
 *
 * - [childAge] : child age threshold
 * - [adultAge] : adult age threshold
 * - [cacheTTLHours] : cache lifetime in hours
 * - [gates] : age gates
 */
data class AgePolicy(
    @JvmField val childAge: Int = DEFAULT_CHILD_AGE,
    @JvmField val adultAge: Int = DEFAULT_ADULT_AGE,
    @JvmField val cacheTTLHours: Long = DEFAULT_CACHE_TTL_HOURS,
    @JvmField val gates: List<Int> = DEFAULT_GATES,
    @JvmField val allowDecline: Boolean = false
) {
    companion object {
        const val DEFAULT_CHILD_AGE = 13
        const val DEFAULT_ADULT_AGE = 18
        const val DEFAULT_CACHE_TTL_HOURS = 720L
        val DEFAULT_GATES = listOf(13, 16, 18)

        /**
         * Built from the constants above: child age 13, adult age 18, a 720-hour (30-day) cache
         * lifetime and gates 13, 16, 18.
         */
        val DEFAULT = AgePolicy()
    }
}
