package com.velsavio.baconandroidsdk.model.validation

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Base class that handles validation logic when base data can expire in seconds.
 * Data is valid while the cache time plus [ttlEpochSecs] is later than the current epoch second.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public abstract class BaseDataTimeExpiryValidation {
    @EncodeDefault
    @JvmField
    public var ttlEpochSecs: Long = -1
    @EncodeDefault
    @JvmField
    internal var dateCachedEpochSecs: Long = System.currentTimeMillis() / 1000
    /**
     * Setting this true will disable base data expiry validation
     */
    @EncodeDefault
    public var disableExpiryValidation: Boolean = false

    public open fun isValid(): Boolean {
        if (disableExpiryValidation) {
            return true
        }
        // Cached at second 1000 with TTL 60, data is valid while now is below 1060. The default
        // TTL of -1 is never valid.
        return dateCachedEpochSecs + ttlEpochSecs > System.currentTimeMillis() / 1000
    }
}
