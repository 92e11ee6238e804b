/*
 * Reads the IAB TCF purpose-consent string saved in the app's default shared preferences.
 */
package com.velsavio.bubbles.consents;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velsavio.framework.Velsavio;

public class BaconHelper {

    private static final String SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    public static String getConsentStringFromSharedPreferences() {
        SharedPreferences baconSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(Velsavio.getActivity());

        // Falls back to an empty string, not null, when no consent tool has written this key yet.
        return baconSharedPreferences.getString(SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS, "");
    }
}
