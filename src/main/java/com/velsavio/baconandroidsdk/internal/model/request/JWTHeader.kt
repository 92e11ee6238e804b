/*
 * Serializable JWT header whose fields kotlinx.serialization writes under the keys "alg" and
 * "typ". The type defaults to "JWT", so only the algorithm must be supplied.
 */
package com.velsavio.baconandroidsdk.internal.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class JWTHeader(
    @SerialName(ALGORITHM_KEY) val algorithm: String,
    @SerialName(TYPE_KEY) val type: String = DEFAULT_TYPE
) {
    companion object {
        private const val ALGORITHM_KEY = "alg"
        private const val TYPE_KEY = "typ"
        private const val DEFAULT_TYPE = "JWT"
    }
}
