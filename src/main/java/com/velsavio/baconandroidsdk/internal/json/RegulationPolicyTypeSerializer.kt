/*
 * Maps RegulationPolicyType to and from lowercase strings through MappedEnumSerializer, with
 * Unknown as the fallback.
 */
package com.velsavio.baconandroidsdk.internal.json

import com.velsavio.baconandroidsdk.model.consent.RegulationPolicyType

class RegulationPolicyTypeSerializer : MappedEnumSerializer<RegulationPolicyType>(
    RegulationPolicyType::class,
    RegulationPolicyType.Unknown,
    ::fromSerialName,
    ::toSerialName,
) {
    companion object {
        /**
         * Returns null for anything unmatched, including "unknown" itself, and the base class then
         * turns that null into Unknown. For example, "GDPR" in uppercase decodes as Unknown.
         */
        fun fromSerialName(str: String) =
            when (str) {
                "optout" -> RegulationPolicyType.OPT_OUT
                "cpa" -> RegulationPolicyType.CPA
                "ccpa" -> RegulationPolicyType.CCPA
                "gdpr" -> RegulationPolicyType.GDPR
                "ctdpa" -> RegulationPolicyType.CTDPA
                else -> null
            }

        /**
         * This is exhaustive over the enum, so adding a constant stops compilation until it gets a
         * name here. Unknown encodes to "unknown", which decodes back to Unknown through the
         * default.
         */
        fun toSerialName(value: RegulationPolicyType) =
            when (value) {
                RegulationPolicyType.Unknown -> "unknown"
                RegulationPolicyType.GDPR -> "gdpr"
                RegulationPolicyType.CCPA -> "ccpa"
                RegulationPolicyType.CTDPA -> "ctdpa"
                RegulationPolicyType.CPA -> "cpa"
                RegulationPolicyType.OPT_OUT -> "optout"
            }
    }
}
