package com.velsavio.baconandroidsdk.model.validation

import com.velsavio.baconandroidsdk.internal.compat.getEpochDays
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Base class that handles validation logic when base data can expire in days.
 * Data is valid while the cache date plus [ttlEpochDays] is later than the current epoch day.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public open class BaseDataDateExpiryValidation {
    @EncodeDefault
    @JvmField
    public var ttlEpochDays: Long = DEFAULT_TTL_DAYS
    @EncodeDefault
    @JvmField
    internal var dateCachedEpochDays: Long = getEpochDays()
    /**
     * Setting this true will disable base data expiry validation. By default it's false (expiry validation on)
     */
    @EncodeDefault
    public var disableExpiryValidation: Boolean = false

    public open fun isValid(): Boolean {
        if (disableExpiryValidation) {
            return true
        }
        // Strict comparison: cached day 100 with TTL 3 is valid through day 102 and expires on day
        // 103. The default TTL of -1 fails even on the caching day.
        return dateCachedEpochDays + ttlEpochDays > getEpochDays()
    }

    public fun resetCache() {
        ttlEpochDays = DEFAULT_TTL_DAYS
        // Restamps to today with TTL -1, so the data reads as expired right away.
        dateCachedEpochDays = defaultDateCachedEpochDays
    }

    public companion object {
        public const val DEFAULT_TTL_DAYS: Long = -1
        public val defaultDateCachedEpochDays: Long get() = getEpochDays()
    }
}
