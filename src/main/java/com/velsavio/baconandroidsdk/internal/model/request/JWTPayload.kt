/*
 * A JWT claim set that kotlinx.serialization can encode. Each property is mapped by @SerialName to
 * a short claim key, so the output uses the keys sub, aud, iat, exp, dob and iss. All three times
 * are held as Long values.
 */
package com.velsavio.baconandroidsdk.internal.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class JWTPayload(
    @SerialName(AUDIENCE_CLAIM) val audience: String,
    @SerialName(SUBJECT_CLAIM) val subject: String,
    @SerialName(ISSUED_AT_CLAIM) val issueTime: Long,
    @SerialName(EXPIRATION_CLAIM)  val expirationTime: Long,
    @SerialName(DATE_OF_BIRTH_CLAIM) val dateOfBirthTime: Long,
    @SerialName(ISSUER_CLAIM) val issuer: String
) {
    /**
     * The claim keys are private to this class. Only CLIENT can be read by other code.
     */
    companion object {
        private const val SUBJECT_CLAIM = "sub"
        private const val AUDIENCE_CLAIM = "aud"
        private const val ISSUED_AT_CLAIM = "iat"
        private const val EXPIRATION_CLAIM = "exp"
        private const val DATE_OF_BIRTH_CLAIM = "dob"
        private const val ISSUER_CLAIM = "iss"
        const val CLIENT = "client"
    }
}
