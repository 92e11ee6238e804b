/*
 * Policy carrying a do-not-sell opt-out flag, with both shared switches starting false.
 */
package com.velsavio.madsandroidsdk.privacy

class DataProtectionPolicyDoNotSell(val optOut: Boolean) : DataProtectionPolicy {
    override var coppaEnabled = false
    override var ironSourceGoogleFamilySDKEnabled = false
}
