/*
 * Loads Firebase Remote Config values, keeps them in a sorted in-memory map, copies each value
 * into the app's SharedPreferences as a string, and answers many typed feature getters from that
 * data. fetchFireBaseRemoteConfig drives the flow: its completion listener calls setValues, which
 * builds and saves the map, then applies derived settings (RCStartPresentMove, the push user
 * property, ANRWatchdog timing) and notifies the caller. Each getter passes its key through
 * getKeyToUse, which may swap in a "qa_" key. It then reads the map and falls back to the saved
 * string and finally to the hard-coded default when the map or bridge is unusable or a value
 * cannot be parsed. The bridge, the QA switch and the parsed promotional and out-of-moves settings
 * are static, so every caller of the singleton shares them.
 */
package com.nortarix.global_module.remoteconfig;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nortarix.global_module.ANRhandler.ANRWatchdog;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through getInstance; the private constructor keeps all creation on that
 * path.
 */
public class RemoteConfigManger {
////////////
// ENUMS */
//////////

    public enum Selectors{
        Banner,
        Interstitial,
        RewardedVideo,
        AppOpen,
        None
    }

/////////////////////
// MEMBER VARIABLES */
///////////////////

    private Map<String, FirebaseRemoteConfigValue> mValues;
    /**
     * Static, so one bridge is shared by every caller. It supplies the Context for Analytics and
     * the SharedPreferences that every saved read and write goes through. While it is null those
     * paths are skipped and getters return their hard-coded defaults.
     */
    public static BridgeInterfaceHeader mAppModulesBridge;

    /**
     * Prefixes the fetch log lines written in setValues and in the completion listener.
     */
    private final String CLASS_NAME = RemoteConfigManger.class.getSimpleName();
    public static final String SHARED_PREFERENCES_KEY_FIREBASE_FETCH_SESSION_NUMBER = "SHARED_PREFERENCES_KEY_FIREBASE_FETCH_SESSION_NUMBER";
    /**
     * Key under which SharedPreferncesManager keeps the QA switch; the constructor reads it and
     * setIsFirebaseQAValuesEnabled writes it.
     */
    public static final String FIREBASE_QA_VALUES_ENABLED = "firebase_qa_values_enabled";
    public static final Boolean FIREBASE_QA_VALUES_ENABLED_DEFUALT = false;
    /**
     * Restores the QA switch first, so getKeyToUse sees the saved choice from the first getter
     * call; routing the value through the setter also writes it back and logs it. The bridge
     * argument is null when the instance is built through getInstance().
     */
    private RemoteConfigManger(BridgeInterfaceHeader aAppModulesBridge) {
        setIsFirebaseQAValuesEnabled(SharedPreferncesManager.getBool(FIREBASE_QA_VALUES_ENABLED, FIREBASE_QA_VALUES_ENABLED_DEFUALT));
        mAppModulesBridge = aAppModulesBridge;
    }


/////////////////////////
// STATIC VARIABLES */
///////////////////////

    private static RemoteConfigManger sInstance = null;
    /**
     * Mirrors the saved QA switch; while true, getKeyToUse prefers a "qa_"-prefixed key for every
     * typed getter.
     */
    private static boolean isFirebaseQAValuesEnabled;
    /**
     * Private and never assigned in this class, so getUserABCategory always returns -1.
     */
    private static int localUserABCategory = -1;


////////
// A/B */
//////
    static boolean sIsOOMvideoFocusedOn = false;
    // default values - makes sure they're sane
    static int sOOMvideoFocusedCap = 3;
    /**
     * These fallbacks and the off flag equal the values parseVideoFocusedOOMConfig restores when
     * its JSON cannot be read, so readers see the same defaults before a parse and after a failed
     * one.
     */
    static int sOOMvideoFocusedCool = 0;
    static int sOOMvideoFocusedTimer = 10;
    ///////////////////


    public static RemoteConfigManger getInstance() {
        // Lazy singleton: the first call creates the instance without a bridge, and the bridge
        // stays null until getInstance(BridgeInterfaceHeader) supplies one.
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(null);
        }

        return sInstance;
    }

    /**
     * Like getInstance() but also fills the static bridge while it is still null; a later call
     * with another bridge does not replace one already set. Example: getInstance() followed by
     * getInstance(b) keeps the first instance and sets the bridge to b.
     */
    public static RemoteConfigManger getInstance(BridgeInterfaceHeader aAppModulesBridge) {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(aAppModulesBridge);
        }
        if(mAppModulesBridge == null) {
            mAppModulesBridge = aAppModulesBridge;
        }

        return sInstance;
    }



    public static boolean getIsFirebaseQAValuesEnabled(){
        return isFirebaseQAValuesEnabled;
    }
    /**
     * Takes a sorted snapshot of all active values, logs it, then either copies it into
     * SharedPreferences or, when the snapshot is empty, logs the share-button fallback. The map is
     * built only while mValues is null, so a later successful fetch keeps the map taken the first
     * time.
     */
    private void setValues(FirebaseRemoteConfig firebaseRemoteConfig){

        if(mValues == null){
            // TreeMap orders keys alphabetically, which gives the logged dump a stable order.
            mValues = new TreeMap<String, FirebaseRemoteConfigValue>(firebaseRemoteConfig.getAll());
        }

        Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(),"\n%s, setting values to %s", CLASS_NAME, getValuesAsString()));

        // An empty snapshot skips saving, leaving strings written on an earlier run in place for
        // the shared-preference fallbacks.
        if (valuesMapIsValid()){
            saveValuesToSharedPreferences();

        } else {
            // Passing false makes logSpecificFeature report the hard-coded share-button default
            // instead of a fetched value.
            logSpecificFeature("share_btn_active", false);
        }
    }

    private void logTokens(){
        logFirebaseInstallationToken();
    }

    /**
     * Sets the minimum fetch interval, then fetches and activates remote values. The callback,
     * bound to aActivity, fills the map and applies derived settings before it reports success or
     * failure to the optional listener. If FirebaseRemoteConfig.getInstance throws
     * NullPointerException the method returns without calling the listener. Any exception while
     * setting up the request is caught and ignored, again without calling the listener.
     */
    public void fetchFireBaseRemoteConfig(Activity aActivity, OnFireBaseRemoteConfigFetchCompleted aOnFireBaseRemoteConfigFetchCompleted) {

        // Token logging runs asynchronously and neither waits for nor affects the fetch.
        logTokens();

        FirebaseRemoteConfig firebaseRemoteConfig;
        try {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (NullPointerException npexception) {
            npexception.printStackTrace();
            return;
        }
        try {
            // A one-element array because the anonymous listener can only capture effectively
            // final locals, yet it must flip this flag on its first call.
            final boolean[] firebaseRemoteConfigOnCompleteGotCallback = {false};
            // Shorter while logging is enabled so test runs can refetch often; see
            // getFetchTimeInterval.
            long interval = getFetchTimeInterval();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(interval)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            OnCompleteListener<Boolean> onCompleteListener = new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (!firebaseRemoteConfigOnCompleteGotCallback[0]) { // prevents gettting called more than once
                        firebaseRemoteConfigOnCompleteGotCallback[0] = true;

                        // Success means fetchAndActivate completed. updated is false when the
                        // activated values were already current, but the map and derived settings
                        // are applied either way.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            // Must run before the ANR getters and the push property below, because
                            // those getters read mValues and return defaults while it is null or
                            // empty.
                            setValues(firebaseRemoteConfig);

                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Config params updated: %b", CLASS_NAME, updated));
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch and activate succeeded", CLASS_NAME));
                            try{
                                // getString yields an empty string for an unknown key, and
                                // parseInt throws NumberFormatException for that as for any
                                // non-numeric text, so both cases fall back to 4. Example: "7"
                                // gives 7, "seven" gives 4.
                                RCStartPresentMove = Integer.parseInt(firebaseRemoteConfig.getString("testparam"));
                            }
                            catch (NumberFormatException e){
                                RCStartPresentMove = 4;
                            }

                            setUserPropertyForPushNotifications();

                            // Applies the fetched ANR timing. Until this point, and after a failed
                            // fetch, ANRWatchdog keeps whatever timing it already had.
                            ANRWatchdog.setTimeout(getJavaAnrHandlerTimeout());
                            ANRWatchdog.setInterval(getJavaAnrHandlerInterval());

                            // The listener is optional; null just skips notification.
                            if (aOnFireBaseRemoteConfigFetchCompleted != null) {
                                aOnFireBaseRemoteConfigFetchCompleted.onFetchCompleted(true);
                            }

                        } else {
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch failed", CLASS_NAME));
                            // Same fallback as for an unparsable value, so a failed fetch still
                            // leaves a known value.
                            RCStartPresentMove = 4;

                            if (aOnFireBaseRemoteConfigFetchCompleted != null) {
                                aOnFireBaseRemoteConfigFetchCompleted.onFetchCompleted(false);
                            }
                        }
                    }
                }
            };
            // fetch + activate
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(aActivity, onCompleteListener);
        } catch (Exception e) {
            // NOOP
        }
    }

    /**
     * Builds the Analytics "Push" user property from two flags: both true gives "ImageCoins", only
     * image gives "Image", only coins gives "Coins", and neither gives "None". Each flag key
     * passes through getKeyToUse here and again inside the boolean getter; the second pass changes
     * it only if a "qa_qa_" key exists. The defaults come from the unprefixed entries of the push
     * defaults table, which must hold Boolean values for the casts.
     */
    private void setUserPropertyForPushNotifications(){
        String userPropertyImage = getKeyToUse("push_notification_user_property_image");
        String userPropertyCoins = getKeyToUse("push_notification_user_property_coins");

        Map<String, Object> defaultValuesMap = RemoteConfigKeys.PushNotifications.DEFAULT_VALUES;

        boolean shouldSetImageUserProperty = getParameterFromFirebaseAsBoolean(userPropertyImage, (boolean) defaultValuesMap.get("push_notification_user_property_image"));
        boolean shouldSetCoinsUserProperty = getParameterFromFirebaseAsBoolean(userPropertyCoins, (boolean) defaultValuesMap.get("push_notification_user_property_coins"));

        String imageUserProperty = shouldSetImageUserProperty ? "Image" : "";
        String coinsUserProperty = shouldSetCoinsUserProperty ? "Coins" : "";

        String userPropertyToSet = TextUtils.isEmpty(imageUserProperty) && TextUtils.isEmpty(coinsUserProperty) ? "None" : imageUserProperty.concat(coinsUserProperty);

        // Without the bridge there is no Context, so the property is computed but not sent.
        if (mAppModulesBridge == null) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mAppModulesBridge.getContext());
        firebaseAnalytics.setUserProperty("Push", userPropertyToSet);
        Logger.logmsg(getClass(), "fbRemoteConfig", "setting user property to [%s]", userPropertyToSet);
    }


    /**
     * Asks for the installation auth token without forcing a refresh and, when the task completes,
     * logs the token or a failure message; the caller never waits on it.
     */
    public void logFirebaseInstallationToken(){
        FirebaseInstallations firebaseInstallations = FirebaseInstallations.getInstance();
        if (firebaseInstallations != null){
            Task<InstallationTokenResult> task = firebaseInstallations.getToken(false);
            if (task != null){
                try {
                    task.addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                            if (task.isSuccessful() && task.getResult() != null){
                                Logger.logmsg(getClass(), "fbRemoteConfig", "FireBase installation token is [%s]", task.getResult().getToken());
                            } else {
                                Logger.logmsg(getClass(), "fbRemoteConfig", "Could not get FireBase installation token");

                            }
                        }
                    });
                } catch (Exception e){
                    // NOOP
                }
            }
        }
    }

    /**
     * Reads the out-of-moves JSON into the static fields. The flow is on only when
     * out_of_moves_flow equals "video_focused" exactly; any other text, such as "standard", turns
     * it off. A missing or mistyped key throws JSONException partway through, and the catch then
     * resets all four fields, so fields already set in the same call do not survive. Example:
     * {"out_of_moves_flow":"video_focused","timer":5,"cap":2,"cool":1} gives on, 5, 2, 1; dropping
     * "cool" gives off, 10, 3, 0.
     */
    private void parseVideoFocusedOOMConfig(String jsonString){
        try {
            JSONObject jSonObjectConfig = new JSONObject(jsonString);
            sIsOOMvideoFocusedOn = "video_focused".contentEquals(jSonObjectConfig.getString("out_of_moves_flow"));
            sOOMvideoFocusedTimer = jSonObjectConfig.getInt("timer");
            sOOMvideoFocusedCap = jSonObjectConfig.getInt("cap");
            sOOMvideoFocusedCool = jSonObjectConfig.getInt("cool");
            Logger.logmsg("FireBaseRemoteConfig","Parses json string successfully");
        } catch (JSONException e) {
            Logger.logmsg("FireBaseRemoteConfig","Failed to parse json string using default values");
            sIsOOMvideoFocusedOn = false;
            sOOMvideoFocusedTimer = 10;
            sOOMvideoFocusedCap = 3;
            sOOMvideoFocusedCool = 0;
            e.printStackTrace();
        }
    }

    /**
     * Reads the raw config string and substitutes a standard-flow JSON when it is empty, so the
     * parser always gets an object with all four keys.
     */
    private void activateVideoFocusedOOM(FirebaseRemoteConfig aConfig){
        String jSonStringConfig = aConfig.getString("video_focused_oom_non_payers_abstract");
        Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused fetched successful, configuration is " + jSonStringConfig);
        if(TextUtils.isEmpty(jSonStringConfig)){
            Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused params receivied are empty, usign default config which is "
                    + "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}");
            jSonStringConfig = "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}";

        }
        parseVideoFocusedOOMConfig(jSonStringConfig);
    }

    /**
     * Treats an empty value and the literal "NotInUsa" alike, replacing both with a config that is
     * off with campaign -1; shouldShowPromotionalDialog then returns false for every campaign.
     */
    private void activatePromotionalDialogConfig(FirebaseRemoteConfig aConfig){
        String promotionalDialogString = aConfig.getString("promotional_dialog");
        if (TextUtils.isEmpty(promotionalDialogString) || "NotInUsa".contentEquals(promotionalDialogString)) {
            promotionalDialogString = "{\"on\":0,\"campaign_id\":-1}";
        }
        parsePromotionalDialogConfig(promotionalDialogString);
    }

////////////////
// E A S E   //
//////////////

    static int RCStartPresentMove = 4;
    static String popupArray = "2/4/";


        // Ease Mechanism
        public boolean isEaseMechanismActive() {
            return getParameterFromFirebaseAsBoolean("is_ease_mechanism_active", true);
        }
        public int getLoosesBeforeEase(){
            return getParameterFromFirebaseAsInt("looses_before_ease", RemoteConfigDefaultValues.Ads.LOOSES_BEFORE_EASE);
        }
        public boolean isEaseMechanismColorsDecreasing() {
            return getParameterFromFirebaseAsBoolean("ease_mechanism_colors_decreasing", true);
        }
        public boolean isEaseMechanismBestColor() {
            return getParameterFromFirebaseAsBoolean("ease_mechanism_best_color", false);
        }
        /**
         * Collects the four ease flags and the v2 config into one JSON object for a single
         * hand-off. The v2 config is put as a string, so toString escapes it and the result holds
         * it as a quoted string, not a nested object, e.g. "ease_mechanism_v2_config":"{
         * \"looses_before_ease_cpi\" : 3,...". Readers must parse that field a second time.
         */
        public String getEaseMechanismV2Config()
        {

            // Reads the same keys with the same defaults as the individual getters above, so both
            // paths agree.
            Boolean isEaseMechanismActive = getParameterFromFirebaseAsBoolean("is_ease_mechanism_active", true);
            int loosesBeforeEase = getParameterFromFirebaseAsInt("looses_before_ease", RemoteConfigDefaultValues.Ads.LOOSES_BEFORE_EASE);
            Boolean isEaseMechanismColorsDecreasing = getParameterFromFirebaseAsBoolean("ease_mechanism_colors_decreasing", true);
            Boolean isEaseMechanismBestColor = getParameterFromFirebaseAsBoolean("ease_mechanism_best_color", false);


            // Returned when the key is absent from the map and has no non-empty saved string.
            String easyV2ConfigDefualt = "{" +
                    "  \"looses_before_ease_cpi\" : 3,"+
                    "  \"looses_before_ease_roi\" : 5,"+
                    "  \"num_of_remain_lines_val\" : 2,"+
                    "  \"num_of_remain_bubbles_val\" : 10,"+
                    "  \"num_of_remain_colors_val\" : 3,"+
                    "  \"max_looses_before_ease_cpi\" : 12,"+
                    "  \"max_looses_before_ease_roi\" : 15"+
                    "  }";
            String easyV2Config = getParameterFromFirebaseAsString("ease_mechanism_v2_config",easyV2ConfigDefualt);

            JSONObject easeMechanismsConfig = new JSONObject();
            try {
                easeMechanismsConfig.put("is_ease_mechanism_active", isEaseMechanismActive);
                easeMechanismsConfig.put("looses_before_ease", loosesBeforeEase);
                easeMechanismsConfig.put("ease_mechanism_colors_decreasing", isEaseMechanismColorsDecreasing);
                easeMechanismsConfig.put("ease_mechanism_best_color", isEaseMechanismBestColor);
                easeMechanismsConfig.put("ease_mechanism_v2_config", easyV2Config);
            }catch (Exception e)
            {e.printStackTrace();}

            return easeMechanismsConfig.toString();
        }

///////////////////
// B L A C K S  //
/////////////////
public boolean isFaceBookActive(String idString){
    // Returns true only if idString equals one of the '+'-separated ids as a whole token. For
    // example, "a1+b2+c3" matches "b2" but not "b". An empty list returns false before splitting.
    // The default is cast from the shared key table to String.
    String idsList = getParameterFromFirebaseAsString("unique_uid_for_facebook_connect"
            , (String) RemoteConfigKeys.KEY_VALUE.get("unique_uid_for_facebook_connect"));
    boolean result = false;
    if(TextUtils.isEmpty(idsList)) {
        return false;
    }
    // split takes a regular expression, so the plus sign must be escaped.
    String[] arrayOfQA_UID = idsList.split("\\+");

    for(String id:arrayOfQA_UID){
        if(id.contentEquals(idString)) { return true;}
    }
    return result;

}
/////////////////////////////////
// C O N F I G    &   O T H E R*
///////////////////////////////
    public boolean isGoogleSavedGamesActive() {
        // The KEY_VALUE entries used as defaults here and in similar getters are cast to Boolean
        // and unboxed, so each must exist and hold a Boolean.
        return getParameterFromFirebaseAsBoolean("google_saved_games", (Boolean) RemoteConfigKeys.KEY_VALUE.get("google_saved_games"));
    }

    public boolean isFakeLowOnMemory() {
        return getParameterFromFirebaseAsBoolean("fake_low_memory", (Boolean) RemoteConfigKeys.KEY_VALUE.get("fake_low_memory"));
    }

    public boolean isAppsFlyerInAppValidationActive(){
        return getParameterFromFirebaseAsBoolean("is_appsflyer_in_app_validation_active", false);
    }

    public boolean isUpdateButtonActive(){
        return getParameterFromFirebaseAsBoolean("is_update_button_active",false);
    }

    public boolean is_churn_75_100(){
        return getParameterFromFirebaseAsBoolean("is_churn_75_100",false);
    }

    public boolean shouldShowInterstitialOnExit(){
        return getParameterFromFirebaseAsBoolean("show_interstitial_on_exit_game", (Boolean) RemoteConfigKeys.KEY_VALUE.get("show_interstitial_on_exit_game"));
    }

    /**
     * Package-private, unlike the neighbouring public getters, so only classes in this package
     * read it.
     */
    int getMinimumLevelToShowInterFrom(){
        return getParameterFromFirebaseAsInt("min_level_to_show_interstitial_from",0);
    }
    int getInterstitialCoolDown(){
        return getParameterFromFirebaseAsInt("interstitial_cool_down",90);
    }
    public boolean getRateUsPopupActive(){
        return getParameterFromFirebaseAsBoolean("rate_us_config",false);
    }
    public int getRateUsPopupMinLevel(){
        return getParameterFromFirebaseAsInt("rate_us_config_min_level",RemoteConfigDefaultValues.Ads.RATE_US_CONFIG_MIN_LEVEL);
    }

    // Rate Us V2
    public int getRateUsV2MaxAttempts(){
        return getParameterFromFirebaseAsInt("rate_us_v2_max_attempts",RemoteConfigDefaultValues.Ads.RATE_US_V2_MAX_ATTEMPTS);
    }
    public int getRateUsV2MaxNativeAttempts(){
        return getParameterFromFirebaseAsInt("rate_us_v2_max_native_attempts",RemoteConfigDefaultValues.Ads.RATE_US_V2_MAX_NATIVE_ATTEMPTS);
    }
    public int getRateUsV2RetriggerDays(){
        return getParameterFromFirebaseAsInt("rate_us_v2_retrigger_days",RemoteConfigDefaultValues.Ads.RATE_US_V2_RETRIGGER_DAYS);
    }
    public int getRateUsV2RetriggerLevels() {
        return getParameterFromFirebaseAsInt("rate_us_v2_retrigger_levels", RemoteConfigDefaultValues.Ads.RATE_US_V2_RETRIGGER_LEVELS);
    }
    public int getRateUsV2MinLevel() {
        return getParameterFromFirebaseAsInt("rate_us_v2_min_level", RemoteConfigDefaultValues.Ads.RATE_US_V2_MIN_LEVEL);
    }
    public int getRateUsV2MinGames() {
        return getParameterFromFirebaseAsInt("rate_us_v2_min_games", RemoteConfigDefaultValues.Ads.RATE_US_V2_MIN_GAMES);
    }
    public int getRateUsV2NativeTriggeredUntilRedirectToPage() {
        return getParameterFromFirebaseAsInt("rate_us_v2_native_triggered_until_redirect", RemoteConfigDefaultValues.Ads.RATE_US_V2_NATIVE_TRIGGERED_UNTIL_REDIRECT);
    }
    public int getRateUsV2DaysWindowUntilRedirectToPage() {
        return getParameterFromFirebaseAsInt("rate_us_v2_days_window_redirect", RemoteConfigDefaultValues.Ads.RATE_US_V2_DAYS_WINDOW_REDIRECT);
    }

    public int getANRHandlerDelayOnStart() {
        return getParameterFromFirebaseAsInt("anr_handler_delay_on_start", RemoteConfigDefaultValues.Ads.ANR_HANDLER_DELAY_ON_START);
    }

    public String getMissionsActiveController() {
        return getParameterFromFirebaseAsString("missions_active", "1");
    }

    public boolean isConsecutiveOOMActive(){
        return getParameterFromFirebaseAsBoolean("is_consecutive_oom_active", true);
    }

    public int getShowWebDialogEachSession(){
        // Unboxing cast: the table entry for this key must exist and hold an Integer, or the call
        // fails before any lookup.
        int defaultValue = (int) RemoteConfigKeys.KEY_VALUE.get("show_web_dialog_each_session");
        return getParameterFromFirebaseAsInt("show_web_dialog_each_session", defaultValue);
    }

    public int getFireBaseEachSessionsDelta(){
        int defaultValue = (int) RemoteConfigKeys.KEY_VALUE.get("firebase_fetch_sessions_delta");
        return getParameterFromFirebaseAsInt("firebase_fetch_sessions_delta", defaultValue);
    }



    public int getMinLevelCooldownInt(){
        return getParameterFromFirebaseAsInt("min_level_cooldown_inter",RemoteConfigDefaultValues.Ads.MIN_LEVEL_COOLDOWN_INT);
    }

    public String getJoltStreakActiveController() {
        return getParameterFromFirebaseAsString("jolt_streak_controller", "0");
    }

    public String getDailyBonusActiveController(){return getParameterFromFirebaseAsString("daily_bonus_active", "1");}

    public String getStarMissionRvConfig(){
        // The default is a JSON object holding one empty range; it is returned as text and not
        // validated here.
        return getParameterFromFirebaseAsString("star_mission_rv_config","{\n" +
                "    \"Ranges\": [\n" +
                "      {}\n" +
                "    ]\n" +
                "  }");
    }

    public String getStarMissionRvSegments(){return getParameterFromFirebaseAsString("star_mission_rv_segments","{\n" +
            "    \"Segments\": []\n" +
            "  }");}

    public boolean getStarMissionRvKillSwitch(){return getParameterFromFirebaseAsBoolean("star_mission_rv_kill_switch",true);}

    public String getStoreRVPlacementConfig(){return getParameterFromFirebaseAsString("store_rv_placement_config","{\"is_active\":true,\"cooldown_in_secs\":43200,\"is_auto_scroll_enabled\":true,\"rewards\":[{\"id\":\"coins\",\"amount\":5}]}");}


    /**
     * Read after each successful fetch and handed to ANRWatchdog.setTimeout; the interval getter
     * below feeds setInterval the same way.
     */
    public int getJavaAnrHandlerTimeout() {
        return getParameterFromFirebaseAsInt("anr_handler_timeout", RemoteConfigDefaultValues.Ads.JAVA_ANR_HANDLER_TIMEOUT);
    }

    public int getJavaAnrHandlerInterval() {
        return getParameterFromFirebaseAsInt("anr_handler_interval", RemoteConfigDefaultValues.Ads.JAVA_ANR_HANDLER_INTERVAL);
    }

    public boolean getIsJavaAnrHandlerEnabled() {
        return getParameterFromFirebaseAsBoolean("java_anr_handler_enabled", true);
    }

    public boolean getIsCppAnrHandlerEnabled() {
        return getParameterFromFirebaseAsBoolean("cpp_anr_handler_enabled", false);
    }

    public boolean getIsJavaCrashHandlerEnabled() {
        return getParameterFromFirebaseAsBoolean("java_crash_handler_enabled", false);
    }

    public int getInAppUpdateType() {
        return getParameterFromFirebaseAsInt("in_app_update_type", RemoteConfigDefaultValues.Ads.IN_APP_UPDATE_TYPE);
    }

    public boolean getIsCppCrashHandlerEnabled() {
        return getParameterFromFirebaseAsBoolean("cpp_crash_handler_enabled", false);
    }

    public String getRaceControllerValue() {
        return getParameterFromFirebaseAsString("race_controller", "0");
    }

    public int getStarterPackTiming() {
        return getParameterFromFirebaseAsInt("starter_pack_timing", (int) RemoteConfigKeys.KEY_VALUE.get("starter_pack_timing"));
    }

    public String getQuestActiveController() {
        return getParameterFromFirebaseAsString("quest_active", "1");
    }
    public String getQuestOnDemandConfig() {
        return getParameterFromFirebaseAsString("quest_on_demand_config", RemoteConfigDefaultValues.QUEST_ON_DEMAND_CONFIG);
    }

    /**
     * Returns "" when either part resolves to an empty string. Otherwise both parts are pasted in
     * without escaping, so each must already be valid JSON for the wrapper to be valid, e.g.
     * {"endless_sales_config":{...}, "endless_sale_bundles_config":[...]}.
     */
    public String getEndlessSaleConfig() {
        String endless_sales_config = getParameterFromFirebaseAsString("endless_sales_config", RemoteConfigDefaultValues.ENDLESS_SALE_CONFIG);
        String endless_sale_bundles_config = getParameterFromFirebaseAsString("endless_sale_bundles_config", RemoteConfigDefaultValues.ENDLESS_SALE_BUNDLES_CONFIG);

        if(endless_sales_config.isEmpty() || endless_sale_bundles_config.isEmpty()){ return "";}

        return "{\"endless_sales_config\":"+ endless_sales_config +", \"endless_sale_bundles_config\":"+endless_sale_bundles_config+"}";
    }

    // Holiday Challenge
    public String getIsHolidayChallengeActive() {
        // Holiday challenge values, numbers included, come back as strings that callers must
        // parse; "3" is used when nothing is found.
        return getParameterFromFirebaseAsString("hc_active", "3");
    }
    public String getHolidayChallengeItemsToCollect() {
        return getParameterFromFirebaseAsString("hc_items_to_collect", "5");
    }
    public String getHolidayChallengeMinRew1() {
        return getParameterFromFirebaseAsString("hc_min_rew1", "50");
    }
    public String getHolidayChallengeMaxRew1() {
        return getParameterFromFirebaseAsString("hc_max_rew1", "100");
    }
    public String getHolidayChallengeMinRew2() {
        return getParameterFromFirebaseAsString("hc_min_rew2", "70");
    }
    public String getHolidayChallengeMaxRew2() {
        return getParameterFromFirebaseAsString("hc_max_rew2", "120");
    }
    public String getHolidayChallengeMinRew3() {
        return getParameterFromFirebaseAsString("hc_min_rew3", "90");
    }
    public String getHolidayChallengeMaxRew3() {
        return getParameterFromFirebaseAsString("hc_max_rew3", "140");
    }

    // FPS Per Android Device
    public boolean getIfFpsPerDeviceIsActive(){
        return getParameterFromFirebaseAsBoolean("fps_per_device_is_active", false);
    }





    // Royal Race
    public String getRoyalRaceControllerValue() {
        return getParameterFromFirebaseAsString("royal_race_controller", "0");
    }


    public boolean getIsMemoryBossActive() {
        return getParameterFromFirebaseAsBoolean("is_memory_boss_active", true);
    }




//////////////////
// A D S       //
////////////////
    public boolean getCupAnimActiveOnTournamentBtn(){return getParameterFromFirebaseAsBoolean("tournament_btn_cup_anim_active" , RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);}
    public boolean getTournamentBtnAnimActive(){return getParameterFromFirebaseAsBoolean("tournament_btn_anim_active_on_level_finish" , RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);}


    public int getVideoQuantityBeforeRepeatingGdprPopup(){
        return getParameterFromFirebaseAsInt("video_quantity_before_repeating_gdpr_popup",
                RemoteConfigDefaultValues.Ads.VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP);
    }
    public int  getVidVideoPerLevel(){return getParameterFromFirebaseAsInt("vid_video_per_level",RemoteConfigDefaultValues.Ads.VID_VIDEO_PER_LEVEL);}

    public boolean isFakeNoFillForRv(){return getParameterFromFirebaseAsBoolean("fake_no_fill_rv", false);}
    public boolean isFakeNoFillForBanner(){return getParameterFromFirebaseAsBoolean("fake_no_fill_banner", false);}
    public boolean isFakeNoFillForMainInterstitial(){return getParameterFromFirebaseAsBoolean("fake_no_fill_main_interstitial", false);}
    public boolean isBannerWaterFallActiveInFireBase(){return getParameterFromFirebaseAsBoolean("banner_waterfall_active", false);}
    public boolean isRvWaterFallActiveOnRemote(){return getParameterFromFirebaseAsBoolean("rv_waterfall_active", false);}
    public boolean isInterstitialWaterFallActiveOnRemote(){return getParameterFromFirebaseAsBoolean("interstitial_waterfall_active", false);}
    public boolean isInactiveInterstitialEnabled(){return getParameterFromFirebaseAsBoolean("is_inactive_interstitial_enabled", false);}
    public int getInactiveInterstitialCoolDown(){return getParameterFromFirebaseAsInt("inactive_interstitial_cool_down", 90);}
    public int getPercentOfBannerHeightToAdd(){return getParameterFromFirebaseAsInt("percent_of_banner_height_to_add", 0);}
    public int getExpirationTimeForInterstitialsMinutes(){return getParameterFromFirebaseAsInt("expiration_time_for_interstitials_minutes", 30);}
    public boolean shouldShowPreInterstitialLayer(){return getParameterFromFirebaseAsBoolean("should_show_pre_interstitial_layer", false);}

    ///////////////////
    // CHALLENGE MODE / */
    ///////////////////
    public boolean isChallengeModeActive() {
        return getParameterFromFirebaseAsBoolean("is_challenge_mode_active", true);
    }

    /**
     * Reads qa_android_test_devices_ids straight from the map, skipping the QA key swap and the
     * shared-preference fallback, so it returns false until a fetch has filled mValues. The value
     * must look like {"devices":["id1","id2"]}. A device id matches only by exact text. Malformed
     * JSON, or a non-string entry reached before a match, is caught and yields false.
     */
    public boolean isQaDevice(String deviceId){

        if (mValues == null || mValues.isEmpty()) return false;

        FirebaseRemoteConfigValue devicesInValues = mValues.get("qa_android_test_devices_ids");
        if (devicesInValues != null) {
            try {
                String devicesString = devicesInValues.asString();
                JSONObject jsonObject = new JSONObject(devicesString);
                JSONArray jsonArray = jsonObject.getJSONArray("devices");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonDeviceId = (String) jsonArray.get(i);
                    if (jsonDeviceId.contentEquals(deviceId)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                // NOOP
            } catch (Exception e) {
                // NOOP
            }
        }

        return false;

    }

    public boolean showInterAfterLevelFinishPop() {
        return getParameterFromFirebaseAsBoolean("show_Inter_After_Level_Finish_Pop",(Boolean )RemoteConfigKeys.KEY_VALUE.get("show_Inter_After_Level_Finish_Pop"));
    }

////////////////
// H E L P E R//
//////////////
    private String getToStringFromStringArray(String[] s){
        // Joins the items with commas inside braces without quoting them: ["a","b"] gives "{a,b}"
        // and an empty array gives "{}".
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        for(int i = 0; i < s.length; i++){
            sb.append(s[i]);
            if(i < s.length - 1){
                sb.append(",");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Passes a null default, so the result is null when the resolved key is absent from the map
     * and has no non-empty saved string.
     */
    public String getStringForKey(String aKey) {
        return getParameterFromFirebaseAsString(aKey, null);
    }

/////////////////////
// L O G    A N D //
// F E R B A S E  //
//////////////////
    private String getValuesAsString() {
        // Pads each key with dashes up to column 60 so the values line up: a 16-character key gets
        // 44 dashes, and a key of 60 or more characters gets none. Needs mValues to be non-null,
        // which setValues ensures before calling it.
        StringBuilder result = new StringBuilder();
        result.append("\n");
        result.append("{");
        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : mValues.entrySet()) {
            result.append("\n");
            result.append("    ");
            String key = entry.getKey();
            result.append(key);
            result.append("  ");
            for (int i = key.length(); i < 60; i++) {
                result.append("-");
            }
            result.append(">  ");
            FirebaseRemoteConfigValue value = entry.getValue();
            // A value that cannot be rendered is marked in the dump instead of aborting the whole
            // log.
            try {
                result.append(value.asString());
            } catch (Exception e) {
                result.append("COULD NOT PARSE VALUE AS STRING");
            }
        }
        result.append("\n");
        result.append("}");

        return result.toString();
    }

    /**
     * Only the share_btn_active key produces output and every other key is ignored, which lets
     * saveValuesToSharedPreferences call it for each entry. On success it reads the live value
     * through the normal getter, so the logged value already reflects any QA key swap. On failure
     * it logs the hard-coded default, whose table entry must be a Boolean.
     */
    private void logSpecificFeature(@NonNull String aRemoteConfig, boolean isSucceeded){
        if ("share_btn_active".contentEquals(aRemoteConfig)){
            String success = "Succeeded";
            String subStringSuccess = "";
            String boolValue;
            if (isSucceeded){
                boolValue = String.valueOf(getInstance().isShareButtonActiveRC());
            } else {
                success = "Failed";
                subStringSuccess = "using default hard coded value ";
                boolValue = ((Boolean)RemoteConfigKeys.KEY_VALUE.get("share_btn_active")).toString();
            }
            Logger.logmsg("share_button", "%s to get firebase param. %s %s", success, subStringSuccess, boolValue);
        }
    }



    /**
     * Returns the fetch throttle in seconds: the Interval value for 4 seconds while logging is
     * enabled, otherwise the value for one hour. Within that window Firebase may answer
     * fetchAndActivate from its cache.
     */
    private long getFetchTimeInterval(){
        if (Logger.isLoggingEnabled()){
            return Interval.getSecondsFromSeconds(4);
        }

        return Interval.getSecondsFromHours(1);
    }

//////////////////////////
// S H A R E   B U T T O N //
////////////////////////////
    public boolean isShareButtonActiveRC(){
        return getParameterFromFirebaseAsBoolean("share_btn_active", (Boolean) RemoteConfigKeys.KEY_VALUE.get("share_btn_active"));
    }

    public String fetchFireBaseLevelMoves() {
        String defaultValue  =(String)RemoteConfigKeys.KEY_VALUE.get("levels_move");

        return getParameterFromFirebaseAsString("levels_move", defaultValue);
    }

///////////////////////////////////////
// M O D U L E S    B R I D G E    ///
/////////////////////////////////////
    private boolean modulesBridgeIsAndSharedPreferencesValid(){
        // Checked before every SharedPreferences access in this class; both the bridge and its
        // preferences instance must be non-null.
        return (mAppModulesBridge != null && mAppModulesBridge.getSharedPreferncesInstance() != null);
    }


/////////////////
// S.P REFS  //
///////////////

    void setShouldShowPromotionalDialog(int aCampaignId){
        // Marks the campaign as shown by storing true under "campaign_id_<id>" and logs an
        // Analytics event. Example: campaign 7 writes campaign_id_7, so
        // shouldShowPromotionalDialog(7) returns false from then on. Without the bridge nothing is
        // recorded.
        if (modulesBridgeIsAndSharedPreferencesValid()){
            String toAppend = String.valueOf(aCampaignId);
            mAppModulesBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_PROMOTIONAL_DIALOG.concat("_").concat(toAppend), true).apply();
            mAppModulesBridge.getFireBaseAnalyticsInstance().logEvent("Promotional_dailog_open", null);
        }
    }


    /**
     * Writes each non-null value as a string under its own key, so a later launch can answer
     * getters from SharedPreferences before a fetch completes. Because values are saved as
     * strings, the typed readers below try getString first and fall back to getInt or getBoolean
     * only for keys stored another way. Each entry is committed with its own asynchronous apply.
     */
    private void saveValuesToSharedPreferences(){

        if (modulesBridgeIsAndSharedPreferencesValid()) {
            SharedPreferences sharedPreferences = mAppModulesBridge.getSharedPreferncesInstance();
            if (sharedPreferences != null) {

                for (Map.Entry<String, FirebaseRemoteConfigValue> entry : mValues.entrySet()) {
                    FirebaseRemoteConfigValue value = entry.getValue();
                    if (value != null){
                        String key = entry.getKey();
                        String stringValue = value.asString();
                        logSpecificFeature(key, true);
                        sharedPreferences.edit().putString(key, stringValue).apply();
                        Logger.logmsg("fbRemoteConfig", "Saved firebase remote config to shared preferences --> %s,    %s", key, stringValue );
                    }
                }

            }
        }
    }

///////////////////
// K E Y S      //
/////////////////
    private String getKeyToUse(String aRemoteConfig){
        // Picks the key a getter reads. With the QA switch on, "qa_" plus the name is used when
        // that prefixed key is in the map or known to SharedPreferncesManager; otherwise the plain
        // name is used. Example: QA on with qa_rate_us_config present gives qa_rate_us_config, and
        // QA off always gives rate_us_config. The map is checked first, so the preference check
        // matters only before a fetch or for keys the fetch lacks.
        boolean isQaKeyValid = false;
        String remoteConfigWithPrefix = "qa_".concat(aRemoteConfig);
        if (getIsFirebaseQAValuesEnabled()){


            if (mValues != null && mValues.get(remoteConfigWithPrefix) != null){ // firebase
                isQaKeyValid = true;
            } else if (SharedPreferncesManager.containsKey(remoteConfigWithPrefix)){ // shared prefs
                isQaKeyValid = true;
            }

        }

        return isQaKeyValid ? remoteConfigWithPrefix : aRemoteConfig;
    }
////////////
// A B C  //
//////////
    public static int getUserABCategory(){return localUserABCategory;}

/////////////
// I S     //
///////////
    public boolean valuesMapIsValid(){
        // Valid once a snapshot with at least one entry exists; every typed getter checks this
        // before touching the map.
        return (mValues != null && !mValues.isEmpty());
    }

    /**
     * Updates the in-memory switch, saves it for the next constructor, and logs it. Because
     * getKeyToUse reads the switch on every call, the change applies from the next getter call
     * without a refetch.
     */
    public static void setIsFirebaseQAValuesEnabled(boolean aIsFirebaseQAValuesEnabled){
        isFirebaseQAValuesEnabled = aIsFirebaseQAValuesEnabled;
        SharedPreferncesManager.setBool(FIREBASE_QA_VALUES_ENABLED, aIsFirebaseQAValuesEnabled);
        Logger.logmsg("fbRemoteConfig", "IsFirebaseQAValuesEnabled = " + isFirebaseQAValuesEnabled);
    }

    /**
     * Reads a saved string and parses it as an int: "12" gives 12, while "12.5" or "abc" keeps the
     * default. If the key was stored as an int, getString throws ClassCastException and the int is
     * read directly instead. An empty or missing string also keeps the default.
     */
    public int sharedPreferenceValuesAsInteger(String aKey, int aDefaultValue) {
        int result = aDefaultValue;

        if (modulesBridgeIsAndSharedPreferencesValid()){
            try{
                String valueFromSharedPreferences = mAppModulesBridge.getSharedPreferncesInstance().getString(aKey, null);

                if (!TextUtils.isEmpty(valueFromSharedPreferences)){
                    result = Integer.parseInt(valueFromSharedPreferences);
                }

            } catch (ClassCastException e1){
                // the value was stored as an int, not as a string
                try{
                    int valueFromSharedPrefenencesInt = mAppModulesBridge.getSharedPreferncesInstance().getInt(aKey, aDefaultValue);
                    result = Integer.parseInt(String.valueOf(valueFromSharedPrefenencesInt));
                } catch (Exception e2){
                    // keep the default value
                }
            } catch (NumberFormatException e2){
                // keep the default value
            } catch (NullPointerException e2){
                // keep the default value
            }
        }

        return result;
    }

    /**
     * Reads a saved string, or a stored boolean turned into text, and maps it case-insensitively.
     * "true", "1" and "yes" give true; "false", "0" and "no" give false; anything else, such as
     * "Y" or "2", keeps the default.
     */
    public boolean sharedPreferenceValuesAsBoolean(String aKey, boolean aDefaultValue) {
        boolean result = aDefaultValue;

        if (modulesBridgeIsAndSharedPreferencesValid()){
            String valueFromSharedPreferences = null;

            try{

                String valueFromSharedPreferncesString = mAppModulesBridge.getSharedPreferncesInstance().getString(aKey, null);
                valueFromSharedPreferences = valueFromSharedPreferncesString;

            } catch (ClassCastException e1) {
                // the value was stored as a boolean, not as a string
                try{
                    boolean valueFromSharedPreferencesBoolean = mAppModulesBridge.getSharedPreferncesInstance().getBoolean(aKey, aDefaultValue);
                    valueFromSharedPreferences = String.valueOf(valueFromSharedPreferencesBoolean);
                } catch (Exception e2) {
                    // keep the default value
                }

            }

            if (!TextUtils.isEmpty(valueFromSharedPreferences)) {
                String valueAsLowerCase = valueFromSharedPreferences.toLowerCase();
                if (valueAsLowerCase.contentEquals("true") || valueAsLowerCase.contentEquals("1") || valueAsLowerCase.contentEquals("yes")) {
                    result = true;
                } else if (valueAsLowerCase.contentEquals("false") || valueAsLowerCase.contentEquals("0") || valueAsLowerCase.contentEquals("no")) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Returns the saved string only when it is non-empty; an empty saved value counts as missing
     * and yields the default.
     */
    public String sharedPreferenceValuesAsString(String aKey, String aDefaultValue) {
        String result = aDefaultValue;

        if (modulesBridgeIsAndSharedPreferencesValid()){
            String valueFromSharedPreferences = mAppModulesBridge.getSharedPreferncesInstance().getString(aKey, null);
            if (!TextUtils.isEmpty(valueFromSharedPreferences)){
                result = valueFromSharedPreferences;
            }
        }
        return result;
    }

    /**
     * Shared fallback for boolean lookups: reads the saved value and logs with the given format.
     * The log shows the passed default, not the value actually returned.
     */
    private Boolean getDefaultBoolVal(@NonNull String aRemoteConfig, boolean aDefaults, @NonNull String aPrintString) {
        boolean getBoolean = sharedPreferenceValuesAsBoolean(aRemoteConfig, aDefaults);
        Logger.logmsg(getClass(), "fbRemoteConfig", aPrintString, aRemoteConfig, aDefaults);
        return getBoolean;

    }
    private String getDefaultStringVal(@NonNull String aRemoteConfig, @NonNull String aDefaultValue, @NonNull String aLogMessage) {
        String getString = sharedPreferenceValuesAsString(aRemoteConfig, aDefaultValue);
        Logger.logmsg(getClass(), "fbRemoteConfig", aLogMessage, aRemoteConfig, aDefaultValue);
        return getString;
    }
    /**
     * Same fallback for ints, but its log shows the value actually returned rather than the passed
     * default.
     */
    private int getDefaultIntVal(@NonNull String aRemoteConfig, @NonNull int aDefults, @NonNull String aLogMessage) {
        int getInt = sharedPreferenceValuesAsInteger(aRemoteConfig, aDefults);
        Logger.logmsg(getClass(),"fbRemoteConfig", aLogMessage, aRemoteConfig, getInt);
        return getInt;
    }


    /**
     * Resolves the key, then tries the map. asBoolean throws IllegalArgumentException for text it
     * cannot read as a boolean; that case, a key missing from the map, and an unusable map or
     * bridge all fall back to the saved string and then to aDefaultValue. The map is consulted
     * only when the bridge is also usable, so without a bridge every call returns aDefaultValue
     * even after a fetch.
     */
    private boolean getParameterFromFirebaseAsBoolean(@NonNull String aRemoteConfig, @NonNull boolean aDefaultValue) {
        aRemoteConfig = getKeyToUse(aRemoteConfig);
        boolean result = aDefaultValue;

        if (valuesMapIsValid() && modulesBridgeIsAndSharedPreferencesValid()){

            FirebaseRemoteConfigValue firebaseRemoteConfigValue = mValues.get(aRemoteConfig);

            if (firebaseRemoteConfigValue != null){
                try {
                    result = firebaseRemoteConfigValue.asBoolean();
                    Logger.logmsg(getClass(), "fbRemoteConfig", "Succeed to parse firebase value as boolean for key [%s] with current firebase value is [%b]", aRemoteConfig, result);
                } catch (IllegalArgumentException e){
                    result = getDefaultBoolVal(aRemoteConfig, aDefaultValue, "Tried to parse firebase value as boolean for key [%s], but failed and got sharedPreference default value [%b]");
                }
            } else {
                result = getDefaultBoolVal(aRemoteConfig, aDefaultValue, "value from FireBase is null for key [%s], got sharedPreference default value [%b]");
            }

        } else {
            result = getDefaultBoolVal(aRemoteConfig, aDefaultValue, "Tried to get firebase value for key [%s] with default value [%b], but map of values is invalid");
        }

        return result;
    }

    /**
     * String counterpart of the boolean lookup. A key present in the map returns its text as is,
     * even when empty, while the fallbacks treat an empty saved string as missing.
     */
    private String getParameterFromFirebaseAsString(@NonNull String aRemoteConfig, @NonNull String aDefaultValue) {
        aRemoteConfig = getKeyToUse(aRemoteConfig);
        String result = aDefaultValue;

        if (valuesMapIsValid() && modulesBridgeIsAndSharedPreferencesValid()){
            FirebaseRemoteConfigValue firebaseRemoteConfigValue = mValues.get(aRemoteConfig);

            if (firebaseRemoteConfigValue != null){
                try {
                    result = firebaseRemoteConfigValue.asString();
                    Logger.logmsg(getClass(), "fbRemoteConfig", "Succeed to parse firebase value as String for key [%s] with current firebase value is [%s]", aRemoteConfig, result);
                } catch (IllegalArgumentException e){
                    result =  getDefaultStringVal(aRemoteConfig, aDefaultValue, "Tried to parse firebase value as String for key [%s], but failed and got sharedPreference default value [%s]");
                }
            } else {
                result =  getDefaultStringVal(aRemoteConfig, aDefaultValue,"value from FireBase is null for key [%s], got sharedPreference default value [%s]");
            }

        } else {
            result = getDefaultStringVal(aRemoteConfig, aDefaultValue,"Tried to get firebase value for key [%s] with default value [%s], but map of values is invalid");
        }
        return result;
    }

    /**
     * Int counterpart of the boolean lookup. The two non-map branches differ only in their log
     * text; both read the saved string and then fall back to aDefaultValue.
     */
    private int getParameterFromFirebaseAsInt(@NonNull String aRemoteConfig, @NonNull int aDefaultValue) {
        aRemoteConfig = getKeyToUse(aRemoteConfig);
        int result = aDefaultValue;

        if (valuesMapIsValid() && modulesBridgeIsAndSharedPreferencesValid()){

            FirebaseRemoteConfigValue firebaseRemoteConfigValue = mValues.get(aRemoteConfig);
            if (firebaseRemoteConfigValue != null){
                try {
                    // The value is read as a long and narrowed, which keeps only the low 32 bits;
                    // for example 4294967297 becomes 1.
                    result = (int)firebaseRemoteConfigValue.asLong();
                    Logger.logmsg(getClass(), "fbRemoteConfig", "Succeed to parse firebase value as int for key [%s] with current firebase value is [%d]", aRemoteConfig, result);
                } catch (IllegalArgumentException e){
                    result = getDefaultIntVal(aRemoteConfig, aDefaultValue, "Tried to parse firebase value as int for key [%s], but failed and got sharedPreference default value [%d]");
                }
            } else {
                result = getDefaultIntVal(aRemoteConfig, aDefaultValue, "value from FireBase is null for key [%s], got sharedPreference default value [%d]");
            }

        } else if (modulesBridgeIsAndSharedPreferencesValid()) {
            result = getDefaultIntVal(aRemoteConfig, aDefaultValue, "value from FireBase is null for key [%s], got sharedPreference default value [%d]");
        } else {
            result = getDefaultIntVal(aRemoteConfig, aDefaultValue, "Tried to get firebase value for key [%s] with default value [%d], but map of values is invalid");
        }

        return result;
    }

    /**
     * True only when the parsed config is on, aCampaignId equals the parsed campaign id, and
     * campaign_id_<id> has not been marked shown. Example: after parsing {"on":1,"campaign_id":7},
     * a call with 7 returns true until setShouldShowPromotionalDialog(7) runs, and a call with 8
     * returns false. Without the bridge the shown marker cannot be read, so only the first two
     * conditions apply.
     */
    boolean shouldShowPromotionalDialog(int aCampaignId){
        boolean result = false;

        if (modulesBridgeIsAndSharedPreferencesValid()){
            String toAppend = String.valueOf(aCampaignId);
            result = mAppModulesBridge.getSharedPreferncesInstance().getBoolean(KEY_PROMOTIONAL_DIALOG.concat("_").concat(toAppend), false);
            boolean condition = sPromotionalDialogCampaignId == aCampaignId;
            result = sShowPromotionalDialog && !result && condition;
        } else {
            boolean condition = sPromotionalDialogCampaignId == aCampaignId;
            result = condition && sShowPromotionalDialog;
        }

        return result;
    }

  /**
   * Sets the static switch from "on", where only exactly 1 turns it on, so 0 or 2 leave it off; it
   * also sets the campaign id. A missing or non-numeric field resets both to off and -1, even if
   * "on" was already read.
   */
  private void parsePromotionalDialogConfig(String jsonString) {
        try {
            JSONObject jSonObjectConfig = new JSONObject(jsonString);
            sShowPromotionalDialog = jSonObjectConfig.getInt("on") == 1;
            sPromotionalDialogCampaignId = jSonObjectConfig.getInt("campaign_id");
        } catch (JSONException e) {
            sShowPromotionalDialog = false;
            sPromotionalDialogCampaignId = -1;
            e.printStackTrace();
        }
    }
////////////////////////////
// F I R E B A S E       //
//////////////////////////
    private static boolean sShowPromotionalDialog = false;
    /**
     * -1 together with the switch off means no campaign is active.
     */
    private static int sPromotionalDialogCampaignId = -1;
    /**
     * Prefix for the per-campaign shown flags, joined with "_" and the campaign id.
     */
    private static final String KEY_PROMOTIONAL_DIALOG = "campaign_id";
}
