/*
 * Pairs each data-protection regulation with a fixed integer code. The enum's serial form is set
 * by RegulationPolicyTypeSerializer rather than the default enum encoding.
 */
package com.velsavio.baconandroidsdk.model.consent

import com.velsavio.baconandroidsdk.internal.json.RegulationPolicyTypeSerializer
import kotlinx.serialization.Serializable

/**
 * The data-protection regulation of the user's region.
 */
@Serializable(with = RegulationPolicyTypeSerializer::class)
enum class RegulationPolicyType(val code: Int) {
    Unknown(0),
    GDPR(1),
    CCPA(2),
    CTDPA(3),
    CPA(4),
    OPT_OUT(5),
}
