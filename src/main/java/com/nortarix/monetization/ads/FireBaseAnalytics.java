/*
 * Static helpers that build Bundle parameter sets and log them as Firebase Analytics events for ad
 * lifecycle, no-fill, paid-revenue, impression and simple custom events. The regular, simple and
 * paid senders post the Bundle building and logEvent call to the Activity's UI thread and swallow
 * any exception, so a failure never reaches the caller; reportNoFill, reportAppOpenTap,
 * reportAdsExceptionCatch and sendFireBasePaidEventMax log on the calling thread.
 * levelStartedEvent stores parameters through FirebaseExtraParam, and sendFireBasePaidEvent later
 * merges what getBundleExtraParams returns into each ad_paid event, so that stored state links the
 * two. The app version for paid events is read from the AdsModule singleton's current Activity.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.infrastructure.enums.AdEvents;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseAnalytics {
    /**
     * Delegates to getReadable; sendFireBasePaidEvent uses it to dump the ad_paid Bundle into the
     * log.
     */
    static String bundleToString(Bundle bundle) {
        return getReadable(bundle);
    }

    /**
     * Converts a flat JSON object string into a Bundle, choosing the put method by the runtime
     * type JSONObject returns for each value, e.g. {"a":1,"b":"x","c":true} gives putInt a=1,
     * putString b="x" and putBoolean c=true. Returns null for null or empty input, for an object
     * with no keys (names() is null) or on any JSONException; values of other types, such as
     * nested objects, arrays or JSONObject.NULL, are skipped without error.
     */
    @Nullable
    private static Bundle getBundleFromEventParams(@Nullable String params_json) {
        if (TextUtils.isEmpty(params_json)) return null;
        try {
            JSONObject json = new JSONObject(params_json);
            Bundle bundle = new Bundle();
            JSONArray names_array = json.names();
            if (names_array == null) return null;
            // json.length() equals the number of entries in names_array, so index i is always
            // valid for both.
            for (int i = 0; i < json.length(); i++) {
                Object value = json.get(names_array.getString(i));
                if (value instanceof Boolean) {
                    bundle.putBoolean(names_array.getString(i), (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(names_array.getString(i), (Integer) value);
                } else if (value instanceof String) {
                    bundle.putString(names_array.getString(i), value.toString());
                } else if (value instanceof Character) {
                    bundle.putChar(names_array.getString(i), (Character) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(names_array.getString(i), (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(names_array.getString(i), (Float) value);
                } else if (value instanceof Long) {
                    bundle.putLong(names_array.getString(i), (Long) value);
                }
            }
            return bundle;
        } catch (JSONException e) {}
        return null;
    }

    /**
     * Returns the versionName of the package of the AdsModule's current Activity; without an
     * Activity it returns the literal string "null", and on any exception the string
     * "getCurrentAppVersionName_error", so these markers rather than exceptions reach the event
     * parameters.
     */
    public static String getCurrentAppVersionName() {
        try {
            if (AdsModule.getInstance().getActivity() == null) {
                return "null";
            }
            PackageInfo pInfo = AdsModule.getInstance().getActivity().getPackageManager().getPackageInfo(AdsModule.getInstance().getActivity().getPackageName(), 0);
            Log.i("Benzi", "pInfo.versionName : " + pInfo.versionName);
            return pInfo.versionName;
        } catch (Exception e) {
            return "getCurrentAppVersionName_error";
        }
    }

    /**
     * Renders each entry on its own line as "key => value (SimpleType)", e.g. key i_level holding
     * int 0 gives "i_level => 0 (Integer)"; a null value prints "null (null)" and an empty Bundle
     * yields an empty string.
     */
    private static String getReadable(Bundle bundle) {
        if (bundle == null) return "Bundle is null";
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = bundle.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = bundle.get(key);
            sb.append(key)
                    .append(" => ")
                    .append(value != null ? value.toString() : "null")
                    .append(" (")
                    .append(value != null ? value.getClass().getSimpleName() : "null")
                    .append(")\n");
        }
        return sb.toString();
    }

    /**
     * Only stores the parameters; nothing is logged here, and sendFireBasePaidEvent merges the
     * stored values into later ad_paid events.
     */
    public static void levelStartedEvent(@NonNull Bundle bundle) {
        FirebaseExtraParam.saveExtraParams(bundle);
    }

    private static final Object LOCK = new Object();


    /**
     * Codes passed as fromWhere to reportAdsExceptionCatch; the number itself, as a decimal
     * string, becomes the event name.
     */
    public static final int ADS_EXCEPTION_INTERSTITIAL_MAIN = 0;
    public static final int ADS_EXCEPTION_INTERSTITIAL_INACTIVE = 1;
    public static final int ADS_EXCEPTION_INTERSTITIAL_MORE_GAMES = 2;
    public static final int ADS_EXCEPTION_BANNER = 3;
    public static final int ADS_EXCEPTION_NATIVE_BANNER = 4;
    public static final int ADS_EXCEPTION_NATIVE_INTERSTITIAL = 5;
    public static final int ADS_EXCEPTION_NATIVE_SESSION_START = 6;
    public static final int ADS_EXCEPTION_REWARDED_VIDEO = 7;

    /**
     * Logs an event with no parameters whose name is the decimal form of fromWhere, e.g.
     * ADS_EXCEPTION_BANNER logs an event named "3"; runs on the calling thread.
     */
    public static void reportAdsExceptionCatch(int fromWhere, Activity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent(Integer.toString(fromWhere), null);
    }

    /**
     * Logs app_open_tap with a count parameter of 1 and a fixed ad_source string, synchronously on
     * the caller's thread.
     */
    public static void reportAppOpenTap(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("app_open_tap", 1);
        bundle.putString("ad_source", "admob");
        FirebaseAnalytics.getInstance(context).logEvent("app_open_tap", bundle);
    }

    /**
     * Maps the ad type to its placement name and the event enum to its event name, then hands both
     * to sendFireBaseEvent; since that only posts to the UI thread, the final log line can be
     * written before the event is actually logged.
     */
    public static void reportFireBaseRegularAdEvent(EAdType adsType, AdEvents events, Activity activity) {
        Logger.logmsg("_FRBS_", "FireEvent: (" + adsType + "," + events + ")");
        String placeMent = adsType.getPlaceMentNameForFireBaseEvents();
        sendFireBaseEvent(events.getAdEventName(), placeMent, activity);
        Logger.logmsg("AdMobAds", String.format(Locale.getDefault(), "Sending fire base event %s for ad of type %s", events, adsType.name()));
    }

    public static void reportFireBaseSimpleEvent(String event_name, String event_value_name, String event_value, Activity activity) {
        Logger.logmsg("_FRBS_", "reportFireBaseSimpleEvent: (" + event_name + ", " + event_value_name + ", " + event_value + ")");

        // The event is logged later on the UI thread, not before this method returns, and any
        // exception while building or logging it is swallowed.
        activity.runOnUiThread(() -> {
            try {
                Bundle currentLevelBundle = new Bundle(5);

                // The Bundle carries exactly one parameter, named by event_value_name; the
                // capacity of 5 is only an initial size hint.
                currentLevelBundle.putString(event_value_name, event_value);

                Logger.logmsg("_FRBS_", "Logging");

                FirebaseAnalytics.getInstance(activity).logEvent(event_name, currentLevelBundle);
            } catch (Exception e) {
            }
        });
    }

    public static void reportNoFill(@NonNull EMediators mediator, @NonNull EAdType adType, @Nullable Context context) {
        // A null context skips the event silently instead of failing.
        if (context == null) return;

        // The enum name is joined to "no_fill_" with no separator, so EMediators.MAX with
        // placement p yields the event name "MAXno_fill_" followed by p.
        String eventName = mediator.name().concat("no_fill_").concat(adType.getPlaceMentNameForFireBaseEvents());

        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);

        Logger.logmsg("FireBaseEvent", "Sent event to firebase %s", eventName);
    }

    /**
     * Builds the fixed parameter set for regular ad events: i_max_level, i_level and i_balance are
     * always 0, and the placement string goes under the key "Placment".
     */
    private static void sendFireBaseEvent(String event_name, String event_value, Activity activity) {
        Logger.logmsg("_FRBS_", "Bundle-ing: (" + event_name + "," + event_value + ")");
        activity.runOnUiThread(() -> {
            try {
                Bundle currentLevelBundle = new Bundle(5);

                int coins = 0;

                currentLevelBundle.putInt("i_max_level", 0);
                currentLevelBundle.putInt("i_level", 0);
                currentLevelBundle.putInt("i_balance", coins);
                currentLevelBundle.putString("Placment", event_value);

                Logger.logmsg("_FRBS_", "Logging");

                FirebaseAnalytics.getInstance(activity).logEvent(event_name, currentLevelBundle);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Posts an ad_paid event to the UI thread carrying placement, the paid-event ad type name,
     * currency, value and app version, followed by any stored extra parameters; the whole build
     * and log is wrapped so exceptions are dropped.
     */
    public static void sendFireBasePaidEvent(EAdType adsType, double adValue, String currencyCode, int precision, String adUnitName,
                                             String mediationAdapterClassName, Activity activity, String placement) {
        // Create a new event to record ad revenue.
        String adsType_ = adsType.getPlaceMentNameForPaidEvents();
        activity.runOnUiThread(() -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("Placement", placement);
                bundle.putString("ad_type", adsType_);
                bundle.putString("ad_currency", currencyCode);
                bundle.putDouble("ad_value", adValue);

                bundle.putString("app_info_version", FireBaseAnalytics.getCurrentAppVersionName());

                Bundle parameters = FirebaseExtraParam.getBundleExtraParams();
                // putAll runs after the fixed keys, so a stored extra parameter with the same key,
                // such as "Placement", overwrites the value set above.
                if (parameters != null)
                    bundle.putAll(parameters);

                Logger.logmsg("FireBaseEvent", "FirebaseAnalytics Event: ad_paid:\n----------------------------------------------\n" + bundleToString(bundle));
                FirebaseAnalytics.getInstance(activity).logEvent("ad_paid", bundle);
            } catch (Exception e) {}
        });
        // Runs right after posting, so this message usually appears before the ad_paid event
        // itself has been logged.
        Logger.logmsg("AdMobAds", String.format(Locale.getDefault(), "Sending fire base 'ad_paid' event for ad of type %s", adsType.name()));
    }


    /**
     * Logs ad_impression synchronously from the mediation impression data, returning without
     * logging when either the impression or the ad info is null; value is the impression revenue
     * and currency is always "USD".
     */
    public static void sendFireBasePaidEventMax(EAdType adsType, ImpressionData adValue, Activity activity, MediationAdInfo info) {
        if (adValue == null || info == null) return;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();

        bundle.putString("ad_platform", "Max");
        bundle.putString("ad_source", info.getNetworkName());
        bundle.putString("ad_format", adsType.getPlaceMentNameForFireBaseEvents());
        bundle.putString("ad_unit_name", info.getAdUnitId());
        bundle.putDouble("value", adValue.getRevenue());
        bundle.putString("currency", "USD");

        firebaseAnalytics.logEvent("ad_impression", bundle);

        Logger.logmsg("nortarix_max_mediation",
                "%s of %s mediation for %s sent to Firebase. Params are: %s",
                "ad_impression",
                EMediators.MAX.name(),
                adsType.getPlaceMentNameForFireBaseEvents(),
                bundle.toString()
        );
    }
}
