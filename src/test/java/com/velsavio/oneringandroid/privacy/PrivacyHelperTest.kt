package com.velsavio.oneringandroid.privacy

import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyHelperTest {

    @Test
    fun consentModeFollowsTcfPurposesOnlyWhereGdprApplies() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        assertEquals(GoogleConsentMode(true, true, true, true), PrivacyHelper.getGoogleConsentMode(context))

        preferences.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1011001").commit()
        assertEquals(
            GoogleConsentMode(analyticsStorage = false, adStorage = true, adUserData = true, adPersonalization = true),
            PrivacyHelper.getGoogleConsentMode(context)
        )
    }
}
