package com.velsavio.baconandroidsdk.model.consent

/**
 * Debug geographies for UMP requests; [umpValue] is UMP's own debug geography value.
 */
enum class UMPDebugGeography(val umpValue: Int) {
    DISABLED(0),
    EEA(1),
    NOT_EEA(2),
    REGULATED_US_STATE(3),
    OTHER(4),
}
