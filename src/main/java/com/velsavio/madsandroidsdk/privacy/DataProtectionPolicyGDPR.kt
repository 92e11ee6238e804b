/*
 * Policy carrying a GDPR opt-in flag, with both shared switches starting false.
 */
package com.velsavio.madsandroidsdk.privacy

class DataProtectionPolicyGDPR(val optIn: Boolean) : DataProtectionPolicy {
    override var coppaEnabled = false
    override var ironSourceGoogleFamilySDKEnabled = false
}
