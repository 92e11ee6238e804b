/*
 * Resolves offline token generation settings once, at construction. A null argument, or for the
 * two numeric settings a negative one, is replaced by a default and a warning is logged. The
 * resolved values are exposed as read-only properties next to the given key and game id.
 */
package com.velsavio.baconandroidsdk.model.config

import com.velsavio.baconandroidsdk.internal.log.LogUtils

class OfflineTokenGeneratorConfig(
    val offlineTokenKey: String,
    val offlineGameId: String,
    userDateOfBirthEpochSecs: Long? = null,
    offlineTokenExpirationTimeSecs: Long? = null,
    hashingAlgorithm: HashingAlgorithm? = null
) {
    /**
     * The user's date of birth (in epoch seconds)
     */
    val offlineDateOfBirthEpochSecs: Long

    /**
     * The expiration time for the generated offline token (in seconds)
     */
    val offlineTokenExpirationTimeSecs: Long

    /**
     * The algorithm to use for signing tokens
     */
    val hashingAlgorithm: HashingAlgorithm

    init {
        // A birth date of 0 (the epoch itself) is kept; only null or negative values fall back to
        // the default.
        if (userDateOfBirthEpochSecs != null && userDateOfBirthEpochSecs >= 0) {
            offlineDateOfBirthEpochSecs = userDateOfBirthEpochSecs
        } else {
            // Integer division truncates milliseconds, e.g. 1700000000999 ms becomes 1700000000 s.
            val currentEpochTimeSecs: Long = System.currentTimeMillis() / 1000
            LogUtils.debug(this, "Current time epoch seconds: ${currentEpochTimeSecs}")
            LogUtils.debug(this, "18 years in seconds: ${AGE_18_IN_SECS}")
            offlineDateOfBirthEpochSecs = currentEpochTimeSecs - AGE_18_IN_SECS
            LogUtils.warn(this, "Offline birth date has not been set, assuming 18 years of age, epoch seconds: $offlineDateOfBirthEpochSecs")
        }
        // As with the birth date, -1 counts as unset while 0 is kept.
        if (offlineTokenExpirationTimeSecs != null && offlineTokenExpirationTimeSecs >= 0) {
            this.offlineTokenExpirationTimeSecs = offlineTokenExpirationTimeSecs
        } else {
            // 12 hours
            this.offlineTokenExpirationTimeSecs = (3600 * 12).toLong()
            LogUtils.warn(this, "Using default expiration token value of 12 hours (${this.offlineTokenExpirationTimeSecs} seconds).")
        }
        // Only null selects the default.
        if (hashingAlgorithm == null) {
            this.hashingAlgorithm = HashingAlgorithm.HmacSHA384
            LogUtils.warn(this, "Using default token hashing algorithm ${this.hashingAlgorithm}.")
        } else {
            this.hashingAlgorithm = hashingAlgorithm
        }
    }

    companion object {
        private const val AGE_18_IN_SECS = 578534400L
    }
}
