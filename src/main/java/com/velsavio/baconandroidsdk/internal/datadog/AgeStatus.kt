/*
 * Enumerates the age statuses, each paired with a lowercase string value.
 */
package com.velsavio.baconandroidsdk.internal.datadog

internal enum class AgeStatus(val value: String)
{
    VERIFIED("verified"),
    SUPERVISED("supervised"),
    UNDER_13("under_13"),
    UNKNOWN("unknown")
}
