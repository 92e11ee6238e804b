/*
 * Holds a serializable token that is valid only when it is non-empty and the base class expiry
 * check also passes.
 */
package com.velsavio.baconandroidsdk.internal.token

import com.velsavio.baconandroidsdk.model.validation.BaseDataTimeExpiryValidation
import kotlinx.serialization.Serializable

@Serializable
internal data class OfflineToken(
    var token: String = "",
) : BaseDataTimeExpiryValidation() {
    val tokenText: String get() = token

    @Suppress("BooleanMethodIsAlwaysInverted")
    override fun isValid(): Boolean = token.isNotEmpty() && super.isValid()
}
