package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy

/**
 * The user's segment values sent with the LiveOps config request, with the user id, consent,
 * children protection and advertising id the SDK adds.
 */
class Segmentation internal constructor(val values: Map<String, Any>) {
    constructor() : this(emptyMap())

    var userId: String? = null
    var userConsent: DataProtectionPolicy = NoDataProtectionPolicy()
    var childrenPrivacyProtection: Boolean? = null
    var advertisingId: String? = null

    class Builder {
        private val values = linkedMapOf<String, Any>()

        fun setString(name: String, value: String) = apply { values[name] = value }
        fun setInt(name: String, value: Int) = apply { values[name] = value }
        fun setDouble(name: String, value: Double) = apply { values[name] = value }
        fun setBool(name: String, value: Boolean) = apply { values[name] = value }
        fun build() = Segmentation(LinkedHashMap(values))
    }
}
