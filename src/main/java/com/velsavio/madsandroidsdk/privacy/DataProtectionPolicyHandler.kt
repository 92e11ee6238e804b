/*
 * Passes the user's do-not-sell choice to the Facebook network's data-processing settings through
 * reflection. It only does this when Network.Facebook reports a provider class. Opting out passes
 * a one-item option list plus two integer arguments. Opting in clears the list with an empty
 * array. Either way, a debug line is then logged that names the mediation of the injected manager.
 */
package com.velsavio.madsandroidsdk.privacy

import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.mediation.Network
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

public class DataProtectionPolicyHandler(private val mediationManager: AMediationManager) {

    internal fun setGDPRDataPolicyConsent(optIn: Boolean) {
    }

    internal fun setDoNotSellDataPolicyConsent(optOut: Boolean) {
        setFacebookDataProtection(optOut)
    }

    private fun setFacebookDataProtection(optOut: Boolean) {
        // A null dataProtectionProviderClass means nothing is invoked and nothing is logged.
        Network.Facebook.dataProtectionProviderClass?.let { facebookDataProtectionProviderClass ->
            if (optOut) {
                // The three-parameter overload is chosen by exact parameter types, and
                // Int::class.java resolves to primitive int. getMethod throws if no such public
                // method exists, and nothing here catches that, so it reaches the caller of
                // setDoNotSellDataPolicyConsent.
                val setDataProcessingOptionsMethod = facebookDataProtectionProviderClass.getMethod(
                    "setDataProcessingOptions",
                    Array<String>::class.java,
                    Int::class.java,
                    Int::class.java
                )

                setDataProcessingOptionsMethod.invoke(
                    facebookDataProtectionProviderClass,
                    arrayOf("LDU"),
                    0,
                    0
                )
            } else {
                // Clearing uses the single-array overload with an empty array, so no options are
                // left set.
                val setDataProcessingOptionsMethod = facebookDataProtectionProviderClass.getMethod(
                    "setDataProcessingOptions",
                    Array<String>::class.java
                )

                setDataProcessingOptionsMethod.invoke(
                    facebookDataProtectionProviderClass,
                    arrayOf<String>()
                )
            }

            MediationUtils.log(
                LogLevel.DEBUG,
                "MAds SDK - ${mediationManager.mediation} - Setting Facebook Data Protection - ${DataProtection.DoNotSell} - OptOut: $optOut"
            )
        }
    }
}
