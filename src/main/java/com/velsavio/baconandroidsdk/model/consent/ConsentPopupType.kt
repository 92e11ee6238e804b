package com.velsavio.baconandroidsdk.model.consent

import com.velsavio.baconandroidsdk.internal.json.ConsentPopupTypeSerializer
import kotlinx.serialization.Serializable

/**
 * Which popup asks for consent: the in-house one (Mc) or an IAB CMP (Iab).
 */
@Serializable(with = ConsentPopupTypeSerializer::class)
enum class ConsentPopupType(val code: Int) {
    Unknown(0),
    Mc(1),
    Iab(2),
}
