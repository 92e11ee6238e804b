package com.velsavio.oneringandroid.privacy

import android.content.Context
import android.preference.PreferenceManager

/** Google consent mode signals: true means granted. */
data class GoogleConsentMode(
    val analyticsStorage: Boolean,
    val adStorage: Boolean,
    val adUserData: Boolean,
    val adPersonalization: Boolean
)

/**
 * Reads the IAB TCF values that a CMP stores in the default SharedPreferences.
 */
object PrivacyHelper {
    private const val GDPR_APPLIES_KEY = "IABTCF_gdprApplies"
    private const val PURPOSE_CONSENTS_KEY = "IABTCF_PurposeConsents"

    /**
     * Where GDPR applies, the consent mode follows the TCF purposes (1 storage, 3 and 4
     * personalised ads, 7 ad measurement, 8 and 9 content measurement); elsewhere all is granted.
     */
    fun getGoogleConsentMode(context: Context): GoogleConsentMode {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        if (preferences.all[GDPR_APPLIES_KEY]?.toString() != "1") {
            return GoogleConsentMode(true, true, true, true)
        }
        val purposes = preferences.getString(PURPOSE_CONSENTS_KEY, "") ?: ""
        fun granted(vararg purpose: Int) = purpose.all { purposes.getOrNull(it - 1) == '1' }
        return GoogleConsentMode(
            analyticsStorage = granted(1, 8, 9),
            adStorage = granted(1),
            adUserData = granted(1, 7),
            adPersonalization = granted(3, 4)
        )
    }
}
