/*
 * Policy for no privacy regime, holding only the two shared switches, both starting false.
 */
package com.velsavio.madsandroidsdk.privacy

class NoDataProtectionPolicy : DataProtectionPolicy {
    override var coppaEnabled = false
    override var ironSourceGoogleFamilySDKEnabled = false
}
