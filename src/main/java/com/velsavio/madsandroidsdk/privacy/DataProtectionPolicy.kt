/*
 * Contract for privacy settings with two mutable switches: COPPA and the ironSource Google Family
 * SDK mode.
 */
package com.velsavio.madsandroidsdk.privacy

interface DataProtectionPolicy {
    var coppaEnabled: Boolean
    var ironSourceGoogleFamilySDKEnabled: Boolean
}
