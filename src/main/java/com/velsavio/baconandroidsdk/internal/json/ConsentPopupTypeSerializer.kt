/*
 * Maps ConsentPopupType to and from the lowercase strings "iab", "mc" and "unknown" through
 * MappedEnumSerializer.
 */
package com.velsavio.baconandroidsdk.internal.json

import com.velsavio.baconandroidsdk.model.consent.ConsentPopupType

class ConsentPopupTypeSerializer : MappedEnumSerializer<ConsentPopupType>(
    ConsentPopupType::class,
    ConsentPopupType.Unknown,
    ::fromSerialName,
    ::toSerialName,
) {
    companion object {
        /**
         * Never returns null, so the base class default is never reached. Any unrecognized string,
         * including "IAB" in a different case, becomes Unknown.
         */
        fun fromSerialName(str: String) =
            when (str) {
                "iab" -> ConsentPopupType.Iab
                "mc" -> ConsentPopupType.Mc
                "unknown" -> ConsentPopupType.Unknown
                else -> ConsentPopupType.Unknown
            }

        fun toSerialName(value: ConsentPopupType) =
            when (value) {
                ConsentPopupType.Unknown -> "unknown"
                ConsentPopupType.Mc -> "mc"
                ConsentPopupType.Iab -> "iab"
            }
    }
}
