package com.velsavio.baconandroidsdk.model.config

import com.velsavio.baconandroidsdk.internal.log.LogUtils

/**
 * Bacon API config.
 */
class ApiConfig(endpointUrl: String,
                internal val country: String? = null,
                includePlatformData: Boolean? = null,
                fetchTimeoutSeconds: Int? = null) {
    /**
     * the endpoint url to request policy data from
     */
    internal val endpointUrl: String = endpointUrl.trimEnd('/')
    /**
     * the expiration time for waiting before timing out a request
     */
    internal val expirationTimeMilliseconds: Int
    /**
     * Whether to pass in the platform http header data on consent policies fetching
     */
    internal val includePlatformData: Boolean

    init {
        // Zero is accepted as a timeout. Only null or negative values fall back to 10000 ms. For
        // example, 30 seconds becomes 30000 ms.
        if (fetchTimeoutSeconds != null && fetchTimeoutSeconds >= 0) {
            expirationTimeMilliseconds = fetchTimeoutSeconds * 1000
        } else {
            expirationTimeMilliseconds = 10000
            LogUtils.warn(this, "Using default http request timeout of ${expirationTimeMilliseconds} milliseconds.")
        }
        // Platform headers are sent only when explicitly enabled. Null is treated as false.
        if (includePlatformData == null) {
            this.includePlatformData = false
            LogUtils.warn(this, "Not including platform data on http requests for consent policies fetching.")
        } else {
            this.includePlatformData = includePlatformData
        }
    }

    companion object
}
