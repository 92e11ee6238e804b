/*
 * Loads native-ad settings from Firebase Remote Config and keeps them in static fields that the
 * public getters return. fetchRemoteConfigParams registers a JSON-string default for each of five
 * parameters, then starts a fetch. On success it activates the fetched values and runs one handler
 * per parameter. Each handler parses its JSON string into the matching fields, and then the
 * listener is told the result. Until a fetch succeeds the fields keep their initial values, so
 * callers should read the getters after the listener reports true.
 */
package gallatia.orig.nativeads;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdsRemoteConfig {
    private static final String             LOG_TAG_FIRE_BASE_FETCH = "NativeAdsRemoteConfig";
    /**
     * Top-level Remote Config keys. Each one holds a JSON object string whose inner keys are the
     * constants grouped below it.
     */
    private static final String             BANNER_PARAM_NAME       = "native_ad_banner";
    private static final String             BANNER_ON               = "native_ad_banner_on";
    private static final String             BANNER_PRIORITY         = "native_ad_banner_prio";
    private static final String             BANNER_REFRESH_RATE     = "native_ad_banner_refr";

    private static final String             INTERSTITIAL_PARAM_NAME = "native_ad_interstitial";
    private static final String             INTERSTITIAL_ON         = "native_ad_interstitial_on";
    private static final String             INTERSTITIAL_PRIORITY   = "native_ad_interstitial_prio";

    private static final String             SETTINGS_PARAM_NAME     = "native_ad_settings";
    private static final String             SETTINGS_ON             = "native_ad_settings_on";
    private static final String             SETTINGS_REFRESH_RATE   = "native_ad_settings_refr";

    private static final String             EXIT_GAME_PARAM_NAME    = "native_ad_exit_game";
    private static final String             EXIT_GAME_ON            = "native_ad_exit_game_on";
    private static final String             EXIT_GAME_REFRESH_RATE  = "native_ad_exit_game_refr";

    private static final String             NATIVE_SESSION_START    =  "native_session_start";

    /**
     * Cached banner values start off, without priority, and at 45 until handleBanner overwrites
     * them after a successful fetch.
     */
    private static boolean 					sIsNativeBannerOn               = false;
    private static boolean					sIsNativeBannerHasPriority      = false;
    private static int                              sNativeBannerRefreshRate        = 45;


    private static boolean                  sIsNativeInterstitialOn         = false;
    private static boolean                  sIsNativeInterstitialHasPriority = false;

    private static boolean                  sIsNativeSettingsOn = false;
    private static int                      sIsNativeSettingsRefreshRAte = 45;

    private static boolean                  sIsNativeExitGameOn = false;
    private static int                      sNativeExitGameRateRefreshRate = 45;



    /**
     * The -1 starting values for cap and start level match NativeSessionStart's defaults, and
     * handleSessionStart restores them when parsing fails.
     */
    private static boolean                  sIsSessionStartInterstitialOn = false;
    private static boolean                  sIsNativeSessionStartHasPriority = false;
    private static int                      sNativeSessionCap = -1;
    private static int                      sNativeSessionStartLevel = -1;


    public static boolean isSessionStartInterstitialOn() {
        return sIsSessionStartInterstitialOn;
    }

    public static int getNativeSessionCap() {
        return sNativeSessionCap;
    }

    public static int getNativeSessionStartLevel() {
        return sNativeSessionStartLevel;
    }

    public static boolean isIsNativeInterstitialOn() {
        return sIsNativeInterstitialOn;
    }

    public static boolean isIsNativeInterstitialHasPriority() {
        return sIsNativeInterstitialHasPriority;
    }

    public static boolean isIsNativeSettingsOn() {
        return sIsNativeSettingsOn;
    }

    public static int getIsNativeSettingsRefreshRAte() {
        return sIsNativeSettingsRefreshRAte;
    }

    public static boolean isIsNativeExitGameOn() {
        return sIsNativeExitGameOn;
    }

    public static int getNativeExitGameRateRefreshRate() {
        return sNativeExitGameRateRefreshRate;
    }

    /**
     * Getting default parameters for banner param
     */
    private static String  getBannerDefaultStringJsonParams() {
        // Builds the banner default with the flag and priority both set to 1 and a refresh rate of
        // 45, so a missing remote value turns the banner on with priority.
        JSONObject object = new JSONObject();
        try {
            object.put(BANNER_ON, 1);
            object.put(BANNER_PRIORITY, 1);
            object.put(BANNER_REFRESH_RATE, 45);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Getting default values for settings param to insert when no remote config params
     * has been pulled
     */
    private static String getSettingsDefaultStringJsonParams() {
        // Settings default: on, with a refresh rate of 45.
        JSONObject object = new JSONObject();
        try {
            object.put(SETTINGS_ON, 1);
            object.put(SETTINGS_REFRESH_RATE, 45);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static String  getInterstitialDefaultStringJsonParams() {
        // Interstitial default: on and prioritised.
        JSONObject object = new JSONObject();
        try {
            object.put(INTERSTITIAL_ON, 1);
            object.put(INTERSTITIAL_PRIORITY, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static String geExitGameDefaultStringJsonParams() {
        // Exit-game default: on, with a refresh rate of 45.
        JSONObject object = new JSONObject();
        try {
            object.put(EXIT_GAME_ON, 1);
            object.put(EXIT_GAME_REFRESH_RATE, 45);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public static void fetchRemoteConfigParams(final OnRemoteConfigFetchListener listener) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode is off, so the cache expiration chosen below stays at its full length.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);

        //Initialising hashmap and stuffing it with default parameters values
        HashMap<String, Object> defaultParams = new HashMap<>();
        defaultParams.put(BANNER_PARAM_NAME, getBannerDefaultStringJsonParams());
        defaultParams.put(INTERSTITIAL_PARAM_NAME, getInterstitialDefaultStringJsonParams());
        defaultParams.put(SETTINGS_PARAM_NAME, getSettingsDefaultStringJsonParams());
        defaultParams.put(EXIT_GAME_PARAM_NAME, geExitGameDefaultStringJsonParams());
        defaultParams.put(NATIVE_SESSION_START, getNativeSessionStartDefualtJSONString());

        // Defaults must be registered before the fetch so that handlers never see a known key as
        // empty.
        firebaseRemoteConfig.setDefaults(defaultParams);


        // 3600 * 12 = 43200 seconds; a fetch reuses cached values younger than this instead of
        // contacting the server.
        long cacheExpiration = 3600 * 12; // 12 hours
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 1;
        }
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        log(LOG_TAG_FIRE_BASE_FETCH, "fetch successful, token is " + FirebaseInstanceId.getInstance().getToken());
                        // activateFetched has to run before the handlers; without it, getString
                        // would keep returning the previously active values.
                        firebaseRemoteConfig.activateFetched();
                        //parsing config params
                        handleBanner(firebaseRemoteConfig);
                        handleInterstitial(firebaseRemoteConfig);
                        handleSettings(firebaseRemoteConfig);
                        handleExitGame(firebaseRemoteConfig);
                        handleSessionStart(firebaseRemoteConfig);
                        // Reports true even if a handler could not parse its value, because the
                        // handlers catch their own JSON errors.
                        listener.onRemoteConfigFetchCompleted(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        log(LOG_TAG_FIRE_BASE_FETCH, "fetch failed");
                        // On failure no handler runs, so every cached field keeps its earlier
                        // value.
                        listener.onRemoteConfigFetchCompleted(false);
                    }
                });
    }

    private static String getNativeSessionStartDefualtJSONString() {
        // The literal is used only when building the object threw. It carries the same values as
        // the built object.
        final JSONObject object = getNativeSessionStartDefualtJSONOnject();
        return object == null ? "{\"enabled\":0,\"priority\":[\"cp\",\"native\"],\"cap\": -1,\"start_level\": -1}" : object.toString();
    }

    private static JSONObject getNativeSessionStartDefualtJSONOnject() {
        JSONObject sessionStartJsonObj = new JSONObject();
        try {
            // The default is disabled, with "cp" listed before "native", so native does not get
            // session-start priority. Cap and start level are both -1.
            sessionStartJsonObj.put(NativeSessionStart.KEY_ENABLED, NativeSessionStart.VALUE_NATIVE_SESSION_DISABLED);
            final JSONArray prioritiesArray = new JSONArray();
            prioritiesArray.put(0, NativeSessionStart.VALUE_PRIORITY_CP);
            prioritiesArray.put(1, NativeSessionStart.VALUE_PRIORITY_NATIVE);
            sessionStartJsonObj.put(NativeSessionStart.KEY_PRIORITY, prioritiesArray);
            sessionStartJsonObj.put(NativeSessionStart.KEY_CAP, NativeSessionStart.VALUE_DEFAULT_CAP);
            sessionStartJsonObj.put(NativeSessionStart.KEY_START_LEVEL, NativeSessionStart.VALUE_DEFAULT_START_LEVEL);
        } catch (JSONException e) {
            e.printStackTrace();
            // Null tells getNativeSessionStartDefualtJSONString to use its literal fallback
            // instead.
            sessionStartJsonObj = null;
        }

        return sessionStartJsonObj;
    }


    private static void handleExitGame(FirebaseRemoteConfig firebaseRemoteConfig) {
        String paramValue = null;
        // An empty value returns early and leaves the exit-game fields unchanged.
        if (TextUtils.isEmpty(paramValue = firebaseRemoteConfig.getString(EXIT_GAME_PARAM_NAME))) {
            log(LOG_TAG_FIRE_BASE_FETCH, "param value is empty or null");
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(paramValue);
            // optInt defaults to 1, so a missing key turns the feature on. Any other number, such
            // as 0 or 2, turns it off.
            sIsNativeExitGameOn = object.optInt(EXIT_GAME_ON, 1) == 1;
            sNativeExitGameRateRefreshRate = object.optInt(EXIT_GAME_REFRESH_RATE, 45);
            log(LOG_TAG_FIRE_BASE_FETCH, "Cconstructing json " + object.toString() + " object from string");
        } catch (JSONException e) {
            log(LOG_TAG_FIRE_BASE_FETCH, "Unable to construct json object from string");
            e.printStackTrace();
        }
    }


    private static void handleSessionStart(FirebaseRemoteConfig firebaseRemoteConfig) {
        String paramValue = null;
        if (TextUtils.isEmpty(paramValue = firebaseRemoteConfig.getString(NATIVE_SESSION_START))) {
            log(LOG_TAG_FIRE_BASE_FETCH, "param value is empty or null");
            return;
        }

        log(LOG_TAG_FIRE_BASE_FETCH, "Pulled string is " + paramValue);

        JSONObject object = null;
        try {
            object = new JSONObject(paramValue);
            // Unlike the other handlers, getInt throws when a key is missing or not numeric, so
            // every key is required. For example,
            // {"enabled":1,"priority":["native","cp"],"cap":3,"start_level":5} yields on, native
            // priority, start level 5 and cap 3.
            sIsSessionStartInterstitialOn = object.getInt("enabled") == 1;
            // Only the first priority entry counts. Native has priority only when "native" is
            // listed first.
            sIsNativeSessionStartHasPriority = ((String) object.getJSONArray("priority").get(0)).contentEquals("native");
            sNativeSessionStartLevel = object.getInt("start_level");
            sNativeSessionCap = object.getInt("cap");
            log(LOG_TAG_FIRE_BASE_FETCH, "Cconstructing json " + object.toString() + " object from string");
        } catch (JSONException e) {
            // Any JSON error resets all four session-start fields to the disabled defaults rather
            // than keeping earlier values.
            sIsSessionStartInterstitialOn = false;
            sIsNativeSessionStartHasPriority = false;
            sNativeSessionStartLevel = -1;
            sNativeSessionCap = -1;
            log(LOG_TAG_FIRE_BASE_FETCH, "Unable to construct json object from string");
            e.printStackTrace();
        }
    }

    private static void handleSettings(FirebaseRemoteConfig firebaseRemoteConfig) {
        String paramValue = null;
        if (TextUtils.isEmpty(paramValue = firebaseRemoteConfig.getString(SETTINGS_PARAM_NAME))) {
            log(LOG_TAG_FIRE_BASE_FETCH, "param value is empty or null");
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(paramValue);
            // Same rules as the exit game: a missing flag means on, and a missing refresh rate
            // means 45.
            sIsNativeSettingsOn = object.optInt(SETTINGS_ON, 1) == 1;
            sIsNativeSettingsRefreshRAte = object.optInt(SETTINGS_REFRESH_RATE, 45);
            log(LOG_TAG_FIRE_BASE_FETCH, "Cconstructing json " + object.toString() + " object from string");
        } catch (JSONException e) {
            log(LOG_TAG_FIRE_BASE_FETCH, "Unable to construct json object from string");
            e.printStackTrace();
        }
    }


    private static void handleInterstitial(FirebaseRemoteConfig firebaseRemoteConfig) {
        String paramValue = null;
        if (TextUtils.isEmpty(paramValue = firebaseRemoteConfig.getString(INTERSTITIAL_PARAM_NAME))) {
            log(LOG_TAG_FIRE_BASE_FETCH, "param value is empty or null");
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(paramValue);
            // A missing key turns the flag on and gives priority; only the value 1 sets either
            // flag.
            sIsNativeInterstitialOn = object.optInt(INTERSTITIAL_ON, 1) == 1;
            sIsNativeInterstitialHasPriority = object.optInt(INTERSTITIAL_PRIORITY, 1) == 1;

            log(LOG_TAG_FIRE_BASE_FETCH, "Cconstructing json " + object.toString() + " object from string");
        } catch (JSONException e) {
            log(LOG_TAG_FIRE_BASE_FETCH, "Unable to construct json object from string");
            e.printStackTrace();
        }
    }


    private static void handleBanner(FirebaseRemoteConfig firebaseRemoteConfig) {
        String paramValue = null;
        if (TextUtils.isEmpty(paramValue = firebaseRemoteConfig.getString(BANNER_PARAM_NAME))) {
            log(LOG_TAG_FIRE_BASE_FETCH, "param value is empty or null");
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(paramValue);
            // The flag and priority are true only for 1 or a missing key. The refresh rate falls
            // back to 45.
            sIsNativeBannerOn = object.optInt(BANNER_ON, 1) == 1;
            sIsNativeBannerHasPriority = object.optInt(BANNER_PRIORITY, 1) == 1;
            sNativeBannerRefreshRate = object.optInt(BANNER_REFRESH_RATE, 45);
            log(LOG_TAG_FIRE_BASE_FETCH, "Cconstructing json " + object.toString() + " object from string");
        } catch (JSONException e) {
            log(LOG_TAG_FIRE_BASE_FETCH, "Unable to construct json object from string");
            e.printStackTrace();
        }
    }


    /**
     * Returns the banner's priority flag, read from native_ad_banner_prio.
     */
    public static boolean isNativeAdHasPriority() {
        return sIsNativeBannerHasPriority;
    }

    /**
     * True only when the last session-start parse listed "native" first; false before any fetch
     * and after a parse failure.
     */
    public static boolean isNativeSessionStartAdHasPriority() {
        return sIsNativeSessionStartHasPriority;
    }


    public static int getNativeBannerRefreshRate() {
        return sNativeBannerRefreshRate;
    }

    public static boolean isNativeBannerOn() {
        return sIsNativeBannerOn;
    }


    private static void log(String tag, String msg) {
    }

    /**
     * Receives true after a fetch has been activated and parsed, and false when the fetch fails.
     */
    public static interface OnRemoteConfigFetchListener {
        void onRemoteConfigFetchCompleted(boolean result);
    }
}
