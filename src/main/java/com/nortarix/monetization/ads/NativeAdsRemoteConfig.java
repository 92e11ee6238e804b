/*
 * Turns per-location JSON strings from a remote configuration into static native-ad switches that
 * the rest of the app reads through static getters. There are three locations: banner,
 * interstitial and session start. Each has its own JSON value with an enabled number and a
 * comma-separated priority list. setNativeAdsConfig passes every NativeAdLocation to
 * handleFireBaseResults, which parses the JSON and writes the on, priority and ban flags for that
 * location through the setters. Until setNativeAdsConfig is called, the getters return the values
 * computed from the defaults in the static initializer, all of which are false.
 */
package com.nortarix.monetization.ads;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.g_2;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.nativeads.NativeAdLocation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdsRemoteConfig {

    private static final String DEFAULT_VALUE_NATIVE_AD = "native";

    private static final String DEFAULT_VALUE_REGULAR_AD = "regular";

    /**
     * Default enabled number per location. Parsing treats only the value 1 as on, so the default 0
     * keeps every location off.
     */
    private static final Map<NativeAdLocation, Integer> DEFAULT_VALUES_ENABLED = new HashMap<>(3);

    /**
     * Default comma-separated priority list per location, filled in the static block. Only the
     * first entry of a list decides priority.
     */
    private static final Map<NativeAdLocation, String> DEFAULT_VALUES_PRIORITY;

    private static final String KEY_ENABLED = "enabled";

    private static final String KEY_NATIVE_BANNER = "native_ad_banner";

    private static final String KEY_NATIVE_INTERSTITIAL = "native_ad_interstitial";

    private static final String KEY_NATIVE_SESSION_START = "native_session_start";

    private static final String KEY_PRIORITY = "priority";

    /**
     * Ban flags start false and become true only when a parsed priority list holds a single entry
     * equal to "native".
     */
    private static boolean sBanRegularBannerAd;

    private static boolean sBanRegularInterstitialAd;

    private static boolean sBanRegularSessionStartAd;

    /**
     * Priority and on flags start from the defaults and are overwritten, one location at a time,
     * by handleFireBaseResults.
     */
    private static boolean sIsNativeBannerHasPriority;

    private static boolean sIsNativeBannerOn;

    private static boolean sIsNativeInterstitialHasPriority;

    private static boolean sIsNativeInterstitialOn;

    private static boolean sIsNativeSessionStartHasPriority;

    private static boolean sIsSessionStartOn;

    static {
        NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.put(NativeAdLocation.BANNER, Integer.valueOf(0));
        NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.put(NativeAdLocation.INTERSTITIAL, Integer.valueOf(0));
        NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.put(NativeAdLocation.SESSION_START, Integer.valueOf(0));
        DEFAULT_VALUES_PRIORITY = new HashMap<>(3);
        NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.BANNER, NativeAdsRemoteConfig.generatePriorityString("regular", "native"));
        NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.INTERSTITIAL, NativeAdsRemoteConfig.generatePriorityString("regular", "native"));
        NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.SESSION_START, NativeAdsRemoteConfig.generatePriorityString("regular", "native"));
        NativeAdsRemoteConfig.sBanRegularBannerAd = false;
        NativeAdsRemoteConfig.sBanRegularInterstitialAd = false;
        NativeAdsRemoteConfig.sBanRegularSessionStartAd = false;
        // The default maps must be filled before these lines read them. With enabled 0 and
        // priority "regular,native", getProirtyFromString yields "regular", so every on flag and
        // every priority flag starts false.
        NativeAdsRemoteConfig.sIsNativeBannerOn = NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.get(NativeAdLocation.BANNER).intValue() == 1;
        NativeAdsRemoteConfig.sIsNativeInterstitialOn = NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.get(NativeAdLocation.INTERSTITIAL).intValue() == 1;
        NativeAdsRemoteConfig.sIsSessionStartOn = NativeAdsRemoteConfig.DEFAULT_VALUES_ENABLED.get(NativeAdLocation.SESSION_START).intValue() == 1;
        NativeAdsRemoteConfig.sIsNativeBannerHasPriority = NativeAdsRemoteConfig.getProirtyFromString(NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.BANNER)).contentEquals("native");
        NativeAdsRemoteConfig.sIsNativeInterstitialHasPriority = NativeAdsRemoteConfig.getProirtyFromString(NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.INTERSTITIAL)).contentEquals("native");
        NativeAdsRemoteConfig.sIsNativeSessionStartHasPriority = NativeAdsRemoteConfig.getProirtyFromString(NativeAdsRemoteConfig.DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.SESSION_START)).contentEquals("native");
    }

    /**
     * Joins the two entries with a comma: for example, "regular" and "native" give
     * "regular,native".
     */
    private static String generatePriorityString(String priority, String secondaryPriority) {
        return priority.concat(",").concat(secondaryPriority);
    }

    /**
     * Builds a location's defaults as JSON, such as {"enabled":0,"priority":"regular,native"}. A
     * JSONException is only printed, and whatever was put before it is still returned.
     */
    private static String getDefaultStringJsonParams(NativeAdLocation nativeLocation) {
        JSONObject configurationObject = new JSONObject();

        try {
            configurationObject.put("enabled", DEFAULT_VALUES_ENABLED.get(nativeLocation));
            configurationObject.put("priority", DEFAULT_VALUES_PRIORITY.get(nativeLocation));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return configurationObject.toString();
    }

    /**
     * Maps each configuration key to the default JSON string of its location; the keys are the
     * same ones getFireBaseKeyForAdLocation returns.
     */
    private static HashMap<String, Object> getDefaultsMap() {
        HashMap<String, Object> defaultsMap = new HashMap<>();
        defaultsMap.put("native_ad_banner", getDefaultStringJsonParams(NativeAdLocation.BANNER));
        defaultsMap.put("native_ad_interstitial", getDefaultStringJsonParams(NativeAdLocation.INTERSTITIAL));
        defaultsMap.put("native_session_start", getDefaultStringJsonParams(NativeAdLocation.SESSION_START));
        return defaultsMap;
    }

    /**
     * Any location other than the three listed here maps to null.
     */
    private static String getFireBaseKeyForAdLocation(NativeAdLocation nativeAdLocation) {
        switch (nativeAdLocation) {
            case BANNER:
                return "native_ad_banner";
            case INTERSTITIAL:
                return "native_ad_interstitial";
            case SESSION_START:
                return "native_session_start";
            default:
                return null;
        }
    }

    /**
     * Returns the text before the first comma, or the whole string when there is no comma. A null
     * argument throws.
     */
    private static String getProirtyFromString(String priority) {
        return priority.split(",")[0];
    }

    /**
     * Updates the on, priority and ban flags of one location. An empty value or unparseable JSON
     * leaves that location's earlier flags as they were.
     */
    private static void handleFireBaseResults(g_2 firebaseConfiguration, NativeAdLocation adLocation) {
        String adLocationAsString = getFireBaseKeyForAdLocation(adLocation);
        // The raw JSON string, obtained by passing the location's key to the configuration object.
        String adUnitConfigurationString = firebaseConfiguration.i(adLocationAsString);
        if (TextUtils.isEmpty(adUnitConfigurationString)) {
            Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Configuration for %s is empty", adLocation.name()));
            return;
        }
        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Configuration for %s is %s", adLocation.name(), adUnitConfigurationString));
        try {
            JSONObject adUnitConfiguration = new JSONObject(adUnitConfigurationString);
            // A location is on only if its enabled field equals 1 and RemoteConfigManger also
            // reports native ads enabled. A missing field falls back to the default 0, which means
            // off.
            setIson(adLocation, adUnitConfiguration.optInt("enabled", DEFAULT_VALUES_ENABLED.get(adLocation)) == 1 && RemoteConfigManger.getInstance().isNativeAdsEnabled());
            // A missing priority field falls back to the default list "regular,native", which
            // gives priority false and ban false.
            String[] adsPriorityConfiguration = adUnitConfiguration.optString("priority", DEFAULT_VALUES_PRIORITY.get(adLocation)).split(",");
            boolean nativeAdHasPriority = adsPriorityConfiguration[0].contentEquals("native");
            setHasPriority(adLocation, nativeAdHasPriority);
            // Traced cases: "native" gives priority true and ban true; "regular" gives priority
            // false and ban false; "native,regular" gives priority true and ban false.
            if (1 == adsPriorityConfiguration.length) {
                setShouldBanRegularFlag(adLocation, nativeAdHasPriority);
                return;
            }
            setShouldBanRegularFlag(adLocation, false);
        } catch (JSONException exception) {
            // Only the JSONObject constructor can throw in this block, so on this path no flag of
            // the location has been changed yet.
            Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Couldn't parse configuration %s for %s", adUnitConfigurationString, adLocation.name()));
            exception.printStackTrace();
        }
    }

    /**
     * These getters return the current static flags: either the initializer defaults or the values
     * from the last parsed configuration.
     */
    public static boolean isIsNativeBannerHasPriority() {
        return sIsNativeBannerHasPriority;
    }

    public static boolean isIsNativeInterstitialHasPriority() {
        return sIsNativeInterstitialHasPriority;
    }

    public static boolean isIsNativeInterstitialOn() {
        return sIsNativeInterstitialOn;
    }

    public static boolean isIsNativeSessionStartHasPriority() {
        return sIsNativeSessionStartHasPriority;
    }

    public static boolean isNativeBannerOn() {
        return sIsNativeBannerOn;
    }

    public static boolean isNativeSessionStartOn() {
        return sIsSessionStartOn;
    }

    /**
     * A location outside the three cases changes no flag but is still logged; setIson and
     * setShouldBanRegularFlag behave the same way.
     */
    private static void setHasPriority(NativeAdLocation location, boolean hasPriority) {
        switch (location) {
            case BANNER:
                sIsNativeBannerHasPriority = hasPriority;
                break;
            case INTERSTITIAL:
                sIsNativeInterstitialHasPriority = hasPriority;
                break;
            case SESSION_START:
                sIsNativeSessionStartHasPriority = hasPriority;
                break;
        }
        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Setting native location %s priority to %b ", location.name(), Boolean.valueOf(hasPriority)));
    }

    private static void setIson(NativeAdLocation location, boolean isOn) {
        switch (location) {
            case BANNER:
                sIsNativeBannerOn = isOn;
                break;
            case INTERSTITIAL:
                sIsNativeInterstitialOn = isOn;
                break;
            case SESSION_START:
                sIsSessionStartOn = isOn;
                break;
        }
        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Setting native location %s enabled to %b ", location.name(), Boolean.valueOf(isOn)));
    }

    /**
     * Handles every NativeAdLocation in declaration order. Each location is handled separately, so
     * an empty or malformed value for one does not affect the others.
     */
    static void setNativeAdsConfig(g_2 firebaseConfiguration) {
        NativeAdLocation[] values = NativeAdLocation.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            handleFireBaseResults(firebaseConfiguration, values[i]);
            i++;
        }
    }

    private static void setShouldBanRegularFlag(NativeAdLocation location, boolean shouldBan) {
        switch (location) {
            case BANNER:
                sBanRegularBannerAd = shouldBan;
                break;
            case INTERSTITIAL:
                sBanRegularInterstitialAd = shouldBan;
                break;
            case SESSION_START:
                sBanRegularSessionStartAd = shouldBan;
                break;
        }
        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Setting native location %s ban regular to %b ", location.name(), Boolean.valueOf(shouldBan)));
    }

    /**
     * True means the location's last parsed priority list was exactly the single entry "native".
     */
    public static boolean shouldBanRegularBannerAd() {
        return sBanRegularBannerAd;
    }

    public static boolean shouldBanRegularInterstitialAd() {
        return sBanRegularInterstitialAd;
    }

    public static boolean shouldBanRegularSessionStartAd() {
        return sBanRegularSessionStartAd;
    }
}
