/*
 * Checks that BaconHelper reads the purpose-consents string from the default shared preferences of
 * the set-up host, with no context passed in. While the key is absent, an empty string comes back.
 * After a commit under IABTCF_PurposeConsents, the same call returns exactly the stored "1101".
 */
package com.velsavio.bubbles.consents;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.velsavio.framework.VelsavioBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaconHelperTest {
    public static class Host extends VelsavioBaseActivity {
    }

    @Test
    public void consentStringIsReadFromDefaultPreferences() {
        VelsavioBaseActivity host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("", BaconHelper.getConsentStringFromSharedPreferences());
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("IABTCF_PurposeConsents", "1101").commit();
        assertEquals("1101", BaconHelper.getConsentStringFromSharedPreferences());
    }
}
