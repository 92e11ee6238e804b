/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members MAds calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean doNotSell;

    public static void setHasUserConsent(boolean consent) {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setDoNotSell(boolean optOut) {
        doNotSell = optOut;
    }

    public static void setDoNotSell(boolean optOut, Context context) {
        doNotSell = optOut;
    }

    public static Boolean isDoNotSell() {
        return doNotSell;
    }
}
