/*
 * Writes a GDPR consent or do-not-sell choice into AppLovin's privacy settings, then logs which
 * policy was applied.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/** Stores the policy in AppLovin's privacy settings of the app's context. */
internal object AppLovinPrivacyHelper {
    fun applyDataProtection(context: Context, dataProtection: DataProtectionPolicy) {
        // GDPR sets consent from optIn, and do-not-sell sets the flag from optOut. Any other
        // policy returns early, so nothing is logged for it.
        when (dataProtection) {
            is DataProtectionPolicyGDPR -> AppLovinPrivacySettings.setHasUserConsent(dataProtection.optIn, context)
            is DataProtectionPolicyDoNotSell -> AppLovinPrivacySettings.setDoNotSell(dataProtection.optOut, context)
            else -> return
        }
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - AppLovin - Data Protection applied - ${dataProtection::class.simpleName}")
    }
}
