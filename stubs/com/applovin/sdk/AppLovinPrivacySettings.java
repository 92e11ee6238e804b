/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members MAds calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;
    private static Boolean doNotSell;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean optOut) {
        doNotSell = optOut;
    }

    public static void setDoNotSell(boolean optOut, Context context) {
        doNotSell = optOut;
    }

    public static Boolean hasUserConsent() {
        return hasUserConsent;
    }

    public static Boolean isDoNotSell() {
        return doNotSell;
    }
}
