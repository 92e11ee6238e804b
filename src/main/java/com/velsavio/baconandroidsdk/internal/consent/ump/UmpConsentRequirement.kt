/*
 * Three-valued answer to whether UMP consent applies, including UNKNOWN.
 */
package com.velsavio.baconandroidsdk.internal.consent.ump

internal enum class UmpConsentRequirement {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED;
}
