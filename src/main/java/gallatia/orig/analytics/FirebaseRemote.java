/*
 * Loads remote experiment and feature settings from Firebase Remote Config into static fields and
 * answers game-side queries about them. The constructor registers defaults, builds two JSON
 * bundles and posts a fetch. When the fetch succeeds, the config is activated and
 * handleFirebaseRemoteConfigValues parses every setting group, each in its own try block, so one
 * bad value resets only its own group. Most groups carry a start and end timestamp, and both the
 * analytics user property and the static getters use the remote value only when the app's first
 * install time falls inside that inclusive window. Some values are kept in the "remote_config"
 * preferences so later runs can fall back to them, and the race and tournament settings go to
 * native code two seconds after they are resolved.
 */
package gallatia.orig.analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import gallatia.orig.R;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.utilities.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemote {
    private static final String TAG = "FireBaseRemote";
    /**
     * Remote Config key read after every successful fetch into RCStartPresentMove, which
     * _getStartPresentMove returns.
     */
    public static final String START_PRESENT_MOVES = "start_present_moves";

    /**
     * Implemented in native code; receives the resolved race controller, one of "1", "2" or "3",
     * from initRaceController 2000 ms after it is resolved.
     */
    public static native void setRaceControllerVal(String controller);

    /**
     * Receives true when tournament_btn_cup_anim_active resolved to "true", and false only when it
     * resolved to "false".
     */
    public static native void setCupAnimActiveOnTournamentBtn(boolean doAnim);

    /**
     * Receives true when tournament_btn_anim_active_on_level_finish resolved to "true", and false
     * only when it resolved to "false".
     */
    public static native void setTournamentBtnAnim(boolean active);

    /**
     * Stays null when no FirebaseApp is registered, because the constructor returns before
     * assigning it; getAcceleratorMode checks for null, while the fetch path only runs after it
     * has been set.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig ;
    private static int RCStartPresentMove = 4;
    /**
     * JSON bundles for the coin test and the ads experiment, created by the init...Wave(true)
     * calls in the constructor; until then they are null, and the two getters fall into their
     * catch and return an empty string.
     */
    private static  JSONObject remoteConfig2nd, remoteConfig5ive;
    /**
     * Experiment group names, cleared to "" by the init...Wave methods and filled from the fetched
     * config before they are set as analytics user properties.
     */
    private static String user_property_cointest="",ads_experiment="";
    /**
     * Initialised when the class is first loaded, so GallaTiaOriginal._activity must already
     * be set before any member of this class is touched.
     */
    private static SharedPreferences sharedPref = GallaTiaOriginal._activity.getSharedPreferences("remote_config",Context.MODE_PRIVATE);
    /**
     * Per-group analytics property values; each is set as a user property only when the install
     * time lies inside its group's window, and x2_daily_user_prop is set only from
     * getX2VideoDailyValue.
     */
    private static String user_prop_daily_level="", user_prop_sales_active="",user_prop_out_of_shots="",collect_stay_user_prop="",x2_daily_user_prop = "";
    /**
     * Window bounds compared with PackageInfo.firstInstallTime, which is in milliseconds since the
     * epoch, so remote values must use the same unit. A zero start or end makes the matching
     * getter skip the window check and return its fixed fallback.
     */
    private static long min_level_for_daily_timestamp_start=0, min_level_for_daily_timestamp_end = 0,
            sales_active_timestamp_start=0,sales_active_timestamp_end=0,out_of_shots_timestamp_start=0,out_of_shots_timestamp_end=0,
            collect_stay_timestamp_start=0,collect_stay_timestamp_end=0,x2_daily_timestamp_start=0,x2_daily_timestamp_end=0;
    /**
     * Remote values paired with the windows above; the catch blocks reset them to resource
     * defaults, except x2_daily_value, which resets to 0.
     */
    private static int min_level_for_daily=5, sales_active_value=0,out_of_shots_value=0,collect_stay_value=0,x2_daily_value=0;
    /**
     * Answers for isRateUsWithStarsActive and isInviteFriendActive, overwritten after each fetch
     * from "rate_us_with_stars_config" and "invite_friend_config" or from resource booleans.
     */
    private static boolean is_rate_us_with_stars_active_value= true,is_invite_friend_active_value= false;
    /**
     * levels_set_experiment_name serves as both the Remote Config key and the preference key for
     * the levels experiment; reduced_churn_value holds the last resolved value and is rewritten by
     * updateValue, its caller's catch block and getTypeOfLevels.
     */
    private static String is_rate_us_with_stars_active_prop="",is_invite_friend_active_prop="",reduced_churn_value="0",levels_set_experiment_name="levels_test_6";

    /**
     * The only values accepted for the levels experiment. A value outside this list is never saved
     * to preferences, and getTypeOfLevels replaces it with the resource default. Matching is exact
     * and case-sensitive.
     */
    private static String [] array_validation_values = new String[] { "control_bin0490","new100v2_bin0488" };
    /**
     * Set to true when a non-empty out-of-moves test string arrives inside its time window, then
     * back to false while fewer than daysBeforeStartingRoboPopup days have passed since
     * firstRunDate was stored.
     */
    public static boolean TestGroupON = false;


    /**
     * Overwritten by "x_days" from the out-of-moves test JSON and reset to 3 when that JSON fails
     * to parse; converted to seconds when it is compared with the time since firstRunDate.
     */
    public static int
            daysBeforeStartingRoboPopup =
            3;
    /**
     * Defaults used until the out-of-moves test JSON supplies "cap", "cool" and "timer";
     * roboOutMovesMoveAmount is only ever reset to 3 and is never read from the JSON.
     */
    private static int
            roboOutMovesMoveAmount = 3,
            roboOutMovesCap = 3,
            roboOutMovesTimer = 10,
            interAfterRVcooldown = 0;
    //tournaments_anim
    static String tournament_btn_anim_active_on_level_finish="";
    /**
     * An empty string means not yet resolved; initTournamentsCupAnim fills it once per process.
     */
    static String tournament_btn_cup_anim_active="";
    /**
     * An empty string means not yet resolved; initRaceController fills it once per process with
     * "1", "2" or "3".
     */
    static String race_controller="";


    /**
     * Changes only when handleFirebaseRemoteConfigValues processes the out-of-moves test, either
     * from the JSON or through a reset after a parse failure.
     */
    public static int _getRoboOutMovesMoveAmount(){
        return roboOutMovesMoveAmount;
    }

    public static int _getRoboOutMovesCap(){
        return roboOutMovesCap;
    }

    public static int _getRoboOutMovesTimer(){
        return roboOutMovesTimer;
    }

    public static int _getInterAfterRVcooldown(){
        return interAfterRVcooldown;
    }
    /**
     * False before any fetch is handled; within a single fetch it can turn true and then back to
     * false because of the firstRunDate check.
     */
    public static boolean _getIsTestOn()
    {
        return TestGroupON;
    }


    /**
     * Per-instance cache of the accelerator mode. Empty means not resolved; once it is set,
     * neither getAcceleratorMode nor initAcceleratorMode reads Remote Config again for this
     * instance.
     */
    private String _accelerator_mode = "";

    /**
     * Returns 4 until a fetch supplies a decimal integer for START_PRESENT_MOVES.
     */
    public static int _getStartPresentMove()
    {
        return RCStartPresentMove;
    }

    private void switchInterUnit(String categoryID, boolean isActive) {
    }


    /**
     * Requests the Firebase instance ID asynchronously and returns at once. On success, the token
     * is copied to the clipboard with a toast; on failure, only a log line with the exception is
     * written.
     */
    public static void getFirebaseToken(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            // Get new Instance ID token
                            String token = task.getResult().getToken();

                            // Copy to clipboard and toast
                            copyToClip(token);
                        }else{
                            Log.i("ravid","getFirebaseToken failed" ,task.getException());
                        }
                    }

                });
    }

    /**
     * Posts the clipboard write and the toast to the activity's UI thread, so it can be called
     * from the task callback's thread; the token is final so the runnable can capture it.
     */
    private static void copyToClip(final String token){
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) GallaTiaOriginal._activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Firebase token", token);
                cm.setPrimaryClip(clip);
                Toast.makeText(GallaTiaOriginal._activity, "Firebase token copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public FirebaseRemote() {

        // With no FirebaseApp registered, the constructor returns here, so mFirebaseRemoteConfig,
        // remoteConfig2nd and remoteConfig5ive stay null and this instance never starts a fetch.
        if (FirebaseApp.getApps(GallaTiaOriginal._activity).isEmpty()) {
            //Google services dont exist on phone. Don't initialize the following to prevent crash
            return;
        }

        // Any exception during setup or scheduling is swallowed, which leaves whatever state was
        // built before it.
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode is disabled here, so the developer-mode check in the delayed fetch
            // never lowers the cache expiration under these settings.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            // The bundles get resource defaults before the fetch, so the getters have values even
            // if the fetch fails or never completes.
            initRemoteConfig2ndWave(true);
            initRemoteConfig5iveWave(true);
            // getString returns these registered defaults when the fetched config has no value for
            // a key, so the numeric keys here give the parse calls in
            // handleFirebaseRemoteConfigValues a number rather than an empty string. Keys not
            // registered, such as "rate_us_with_stars_config" or "race_controller", read back as
            // empty strings, which the empty-string branches later on handle.
            HashMap<String, Object> firebaseDefaults = new HashMap<>();
            firebaseDefaults.put("coinstest_timestamp_start",0L);
            firebaseDefaults.put("coinstest_timestamp_end",0L);
            firebaseDefaults.put("coinstest_pack1_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack1_amount));
            firebaseDefaults.put("coinstest_pack2_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack2_amount));
            firebaseDefaults.put("coinstest_pack3_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack3_amount));
            firebaseDefaults.put("coinstest_pack4_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack4_amount));
            firebaseDefaults.put("coinstest_pack5_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack5_amount));
            firebaseDefaults.put("coinstest_pack6_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack6_amount));
            firebaseDefaults.put("coinstest_starterpack_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_starterpack_amount));
            firebaseDefaults.put("user_property_cointest","");
            firebaseDefaults.put("ads_exp_timestamp_start",0L);
            firebaseDefaults.put("ads_exp_timestamp_end",0L);
            firebaseDefaults.put("ads_exp_banner_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_banner_show));
            firebaseDefaults.put("ads_exp_interstital_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_interstital_show));
            firebaseDefaults.put("ads_exp_cp_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_cp_show));
            firebaseDefaults.put("ads_exp_interstital_frequency",GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_interstital_frequency));
            firebaseDefaults.put("ads_exp_cp_level_start", GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_cp_level_start));
            firebaseDefaults.put("ads_exp_ads_level_start",GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_ads_level_start));
            firebaseDefaults.put("ads_experiment","");
            firebaseDefaults.put("min_level_for_daily_timestamp_start",0L);
            firebaseDefaults.put("min_level_for_daily_timestamp_end",0L);
            firebaseDefaults.put("min_level_for_daily",GallaTiaOriginal._activity.getResources().getInteger(R.integer.min_level_for_daily));
            firebaseDefaults.put("user_prop_daily_level", "");
            firebaseDefaults.put("is_rate_us_with_stars_active_value",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_rate_us_with_stars_active_value));
            firebaseDefaults.put("is_rate_us_with_stars_active_prop","");
            firebaseDefaults.put("is_invite_friend_active_value",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_invite_friend_active_value));
            firebaseDefaults.put("is_invite_friend_active_prop","");
            firebaseDefaults.put("sales_active_timestamp_start",0L);
            firebaseDefaults.put("sales_active_timestamp_end",0L);
            firebaseDefaults.put("sales_active_value",GallaTiaOriginal._activity.getResources().getInteger(R.integer.sales_active_value));
            firebaseDefaults.put("user_prop_sales_active", "");
            firebaseDefaults.put("out_of_shots_timestamp_start",0L);
            firebaseDefaults.put("out_of_shots_timestamp_end",0L);
            firebaseDefaults.put("out_of_shots_value",GallaTiaOriginal._activity.getResources().getInteger(R.integer.out_of_shots_value));
            firebaseDefaults.put("user_prop_out_of_shots", "");
            firebaseDefaults.put("collect_stay_timestamp_start",0L);
            firebaseDefaults.put("collect_stay_timestamp_end",0L);
            firebaseDefaults.put("collect_stay_value",GallaTiaOriginal._activity.getResources().getInteger(R.integer.collect_stay_value));
            firebaseDefaults.put("collect_stay_user_prop", "");
            firebaseDefaults.put("x2_daily_timestamp_start",0L);
            firebaseDefaults.put("x2_daily_timestamp_end",0L);
            firebaseDefaults.put("x2_daily_value",0);
            firebaseDefaults.put("x2_daily_user_prop", "");
            firebaseDefaults.put("out_of_moves_test", "");
            firebaseDefaults.put("experimentGroup", "Default"); 
            // These two bounds are read with getLong and compared with the current time in
            // seconds, not with the install time.
            firebaseDefaults.put("levelup_faster_timestamp_start", "007");
            firebaseDefaults.put("levelup_faster_timestamp_end", "9876543210"); 
            firebaseDefaults.put("reduced_churn_value", GallaTiaOriginal._activity.getResources().getString(R.string.reduced_churn_value));
            // Must run before setDefaults so that the "x_days" entry it adds is included in the
            // registered defaults.
            setDefaultParams_RvSegmantetionTest(firebaseDefaults);
            mFirebaseRemoteConfig.setDefaults(firebaseDefaults);
            // The no-argument Handler binds to the constructing thread's Looper, so the fetch
            // starts on a later turn of that thread's message loop, after the constructor returns.
            // On a thread without a Looper this constructor throws, and the catch below swallows
            // the exception.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Values cached for less than 3600 seconds are served without contacting the
                    // service.
                    long cacheExpiration = 3600; // 1 hour in seconds
                    // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
                    // retrieve values from the service.
                    if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                        cacheExpiration = 0;
                    }
                    qaLog("Expiration time = "+cacheExpiration);
                    mFirebaseRemoteConfig.fetch(cacheExpiration)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Make the fetched config available via FirebaseRemoteConfig get<type> calls.
                                    qaLog("Json fetch SUCCESS");
                                    // Activation must happen first: until it does, getString keeps
                                    // returning the previously active or default values, and
                                    // handleFirebaseRemoteConfigValues would parse those instead.
                                    mFirebaseRemoteConfig.activateFetched();
                                    handleFirebaseRemoteConfigValues();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // No parsing happens on failure, so all static fields keep
                                    // their previous values or defaults.
                                    qaLog("Json fetch FAILED");
                                    // There has been an error fetching the config
                                    Logger.LogMessage("FireBaseRemoteConfig", "Fetched firebase present moves failed  ", false);
                                }
                            })
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Runs after either outcome and only logs.
                                    qaLog("Json fetch COMPLETE. Token ="+FirebaseInstanceId.getInstance().getToken());
                                }
                            });
                }
            },0);
        }catch (Exception ex){
        }
    }

    /**
     * Parses the activated config into the static fields. Each group has its own try block, so a
     * parse failure resets only that group and the next group still runs. The present-move value
     * and the four init methods come last; each init method resolves its value only once.
     */
    private void handleFirebaseRemoteConfigValues(){
        // packageInfo stays null when the lookup fails; values are then still stored, but none of
        // the install-window user properties is set.
        PackageInfo packageInfo = null;

        try {
            packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            // Values arrive as strings and are parsed here. A non-numeric value throws
            // NumberFormatException and jumps to the catch, which restores every key of the bundle
            // to its default, including keys already overwritten above.
            remoteConfig2nd.put("coinstest_timestamp_start",Long.parseLong(mFirebaseRemoteConfig.getString("coinstest_timestamp_start")));
            remoteConfig2nd.put("coinstest_timestamp_end",Long.parseLong(mFirebaseRemoteConfig.getString("coinstest_timestamp_end")));
            remoteConfig2nd.put("coinstest_pack1_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack1_amount")));
            remoteConfig2nd.put("coinstest_pack2_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack2_amount")));
            remoteConfig2nd.put("coinstest_pack3_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack3_amount")));
            remoteConfig2nd.put("coinstest_pack4_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack4_amount")));
            remoteConfig2nd.put("coinstest_pack5_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack5_amount")));
            remoteConfig2nd.put("coinstest_pack6_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_pack6_amount")));
            remoteConfig2nd.put("coinstest_starterpack_amount",Integer.parseInt(mFirebaseRemoteConfig.getString("coinstest_starterpack_amount")));

            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_timestamp_start:"+remoteConfig2nd.getLong("coinstest_timestamp_start"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_timestamp_end:"+remoteConfig2nd.getLong("coinstest_timestamp_end"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack1_amount:"+remoteConfig2nd.getInt("coinstest_pack1_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack2_amount:"+remoteConfig2nd.getInt("coinstest_pack2_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack3_amount:"+remoteConfig2nd.getInt("coinstest_pack3_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack4_amount:"+remoteConfig2nd.getInt("coinstest_pack4_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack5_amount:"+remoteConfig2nd.getInt("coinstest_pack5_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_pack6_amount:"+remoteConfig2nd.getInt("coinstest_pack6_amount"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues coinstest_starterpack_amount:"+remoteConfig2nd.getInt("coinstest_starterpack_amount"));

            // Reads the key "user_prop_test2", the same name used for the analytics property
            // below; this key has no registered default, so it reads as "" when the service lacks
            // it.
            user_property_cointest = mFirebaseRemoteConfig.getString("user_prop_test2");
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues user_property_cointest:"+user_property_cointest);
            if(packageInfo!=null){
                long timestamp_start = remoteConfig2nd.getLong("coinstest_timestamp_start");
                long timestamp_end = remoteConfig2nd.getLong("coinstest_timestamp_end");

                // Inclusive window on the install time in milliseconds. For example, with start
                // 1000 and end 2000, an install time of 1500 or 2000 sets the property and 2001
                // does not. With both bounds at their default of 0, no real install time matches.
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end)
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("user_prop_test2",user_property_cointest);
            }


        }catch (Exception ex){
            // Passing false keeps the same JSONObject and overwrites all its keys, so
            // getRemoteConfig2ndWave sees the defaults again; user_property_cointest is cleared
            // too.
            initRemoteConfig2ndWave(false);
        }

        try{
            // Same shape as the coin-test group. Boolean.parseBoolean never throws and yields
            // false for anything other than "true" in any letter case, so only the long and int
            // keys can trigger the reset.
            remoteConfig5ive.put("ads_exp_timestamp_start",Long.parseLong(mFirebaseRemoteConfig.getString("ads_exp_timestamp_start")));
            remoteConfig5ive.put("ads_exp_timestamp_end",Long.parseLong(mFirebaseRemoteConfig.getString("ads_exp_timestamp_end")));
            remoteConfig5ive.put("ads_exp_banner_show",Boolean.parseBoolean(mFirebaseRemoteConfig.getString("ads_exp_banner_show")));
            remoteConfig5ive.put("ads_exp_interstital_show",Boolean.parseBoolean(mFirebaseRemoteConfig.getString("ads_exp_interstital_show")));
            remoteConfig5ive.put("ads_exp_cp_show",Boolean.parseBoolean(mFirebaseRemoteConfig.getString("ads_exp_cp_show")));
            remoteConfig5ive.put("ads_exp_interstital_frequency",Integer.parseInt(mFirebaseRemoteConfig.getString("ads_exp_interstital_frequency")));
            remoteConfig5ive.put("ads_exp_cp_level_start",Integer.parseInt(mFirebaseRemoteConfig.getString("ads_exp_cp_level_start")));
            remoteConfig5ive.put("ads_exp_ads_level_start",Integer.parseInt(mFirebaseRemoteConfig.getString("ads_exp_ads_level_start")));

            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_timestamp_start:"+remoteConfig5ive.getLong("ads_exp_timestamp_start"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_timestamp_end:"+remoteConfig5ive.getLong("ads_exp_timestamp_end"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_banner_show:"+remoteConfig5ive.getBoolean("ads_exp_banner_show"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_interstital_show:"+remoteConfig5ive.getBoolean("ads_exp_interstital_show"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_cp_show:"+remoteConfig5ive.getBoolean("ads_exp_cp_show"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_interstital_frequency:"+remoteConfig5ive.getInt("ads_exp_interstital_frequency"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_cp_level_start:"+remoteConfig5ive.getInt("ads_exp_cp_level_start"));
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_exp_ads_level_start:"+remoteConfig5ive.getInt("ads_exp_ads_level_start"));

            ads_experiment = mFirebaseRemoteConfig.getString("ads_experiment");
            Log.i("Dorin","Dorin handleFirebaseRemoteConfigValues ads_experiment:"+ads_experiment);

            if(packageInfo!=null){
                long timestamp_start = remoteConfig5ive.getLong("ads_exp_timestamp_start");
                long timestamp_end = remoteConfig5ive.getLong("ads_exp_timestamp_end");
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end){
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("ads_experiment",ads_experiment);
                }
            }
        }catch (Exception ex){
            // Restores the ads bundle defaults in place, whose zero bounds make
            // getRemoteConfig5iveWave return an empty string, and clears ads_experiment.
            initRemoteConfig5iveWave(false);
        }

        try {

            // Fills the fields that getMinLevelForDaily reads; the getter repeats the window check
            // itself on every call.
            min_level_for_daily_timestamp_start = Long.parseLong(mFirebaseRemoteConfig.getString("min_level_for_daily_timestamp_start"));
            min_level_for_daily_timestamp_end = Long.parseLong(mFirebaseRemoteConfig.getString("min_level_for_daily_timestamp_end"));
            min_level_for_daily = Integer.parseInt(mFirebaseRemoteConfig.getString("min_level_for_daily"));
            user_prop_daily_level = mFirebaseRemoteConfig.getString("user_prop_daily_level");

            if(packageInfo!=null){

                long timestamp_start = min_level_for_daily_timestamp_start;
                long timestamp_end = min_level_for_daily_timestamp_end;
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end)
                {
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("user_prop_daily_level", user_prop_daily_level);
                }
            }
        }catch (Exception ex){
            // The zero bounds make getMinLevelForDaily return 5 whatever min_level_for_daily
            // holds.
            min_level_for_daily_timestamp_start=0L;
            min_level_for_daily_timestamp_end = 0L;
            min_level_for_daily = GallaTiaOriginal._activity.getResources().getInteger(R.integer.min_level_for_daily);
            user_prop_daily_level = "";
        }

        try {

            // Fills the fields that getSaleType reads on each call.
            sales_active_timestamp_start = Long.parseLong(mFirebaseRemoteConfig.getString("sales_active_timestamp_start"));
            sales_active_timestamp_end = Long.parseLong(mFirebaseRemoteConfig.getString("sales_active_timestamp_end"));
            sales_active_value = Integer.parseInt(mFirebaseRemoteConfig.getString("sales_active_value"));
            user_prop_sales_active = mFirebaseRemoteConfig.getString("user_prop_sales_active");

            if(packageInfo!=null){
                long timestamp_start = sales_active_timestamp_start;
                long timestamp_end = sales_active_timestamp_end;
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end){
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("user_prop_sales_active", user_prop_sales_active);
                }
            }

        }catch (Exception ex){
            // The zero bounds make getSaleType return 1.
            sales_active_timestamp_start=0L;
            sales_active_timestamp_end = 0L;
            sales_active_value = GallaTiaOriginal._activity.getResources().getInteger(R.integer.sales_active_value);
            user_prop_sales_active = "";
        }

        try {

            // Fills the fields that getOutOfShotsType reads on each call.
            out_of_shots_timestamp_start = Long.parseLong(mFirebaseRemoteConfig.getString("out_of_shots_timestamp_start"));
            out_of_shots_timestamp_end = Long.parseLong(mFirebaseRemoteConfig.getString("out_of_shots_timestamp_end"));
            out_of_shots_value = Integer.parseInt(mFirebaseRemoteConfig.getString("out_of_shots_value"));
            user_prop_out_of_shots = mFirebaseRemoteConfig.getString("user_prop_out_of_shots");

            if(packageInfo!=null){
                long timestamp_start = out_of_shots_timestamp_start;
                long timestamp_end = out_of_shots_timestamp_end;
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end){
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("user_prop_out_of_shots", user_prop_out_of_shots);
                }
            }

        }catch (Exception ex){
            // The zero bounds make getOutOfShotsType return 0.
            out_of_shots_timestamp_start=0L;
            out_of_shots_timestamp_end = 0L;
            out_of_shots_value = GallaTiaOriginal._activity.getResources().getInteger(R.integer.out_of_shots_value);
            user_prop_out_of_shots = "";
        }
        try {

            // updateValue also throws when a "finish" value has nothing after the colon, because
            // parts[1] does not exist; the catch then falls back to the saved preference or the
            // resource default.
            updateValue(levels_set_experiment_name,array_validation_values);
            Log.i("Yarden", "Yarden value of  reduced_churn_value try:" + reduced_churn_value);


        }catch (Exception ex){

            // "-1" stands for no saved preference.
            if(sharedPref.getString(levels_set_experiment_name,"-1").equals("-1")) {

                reduced_churn_value = GallaTiaOriginal._activity.getResources().getString(R.string.reduced_churn_value);
                Log.i("Yarden", "Yarden value of  reduced_churn_value catch doesnt have value before:" + reduced_churn_value);
            }else{
                reduced_churn_value = sharedPref.getString(levels_set_experiment_name,"-1");
                Log.i("Yarden", "Yarden value of  reduced_churn_value catch have value before:" + reduced_churn_value);
            }
            Log.i("Yarden", "Yarden value of  reduced_churn_value catch:" + reduced_churn_value);


        }

        try {

            // Fills the fields that getIfCloseDailyBonusAfterCollect reads on each call.
            collect_stay_timestamp_start = Long.parseLong(mFirebaseRemoteConfig.getString("collect_stay_timestamp_start"));
            collect_stay_timestamp_end = Long.parseLong(mFirebaseRemoteConfig.getString("collect_stay_timestamp_end"));
            collect_stay_value = Integer.parseInt(mFirebaseRemoteConfig.getString("collect_stay_value"));
            collect_stay_user_prop = mFirebaseRemoteConfig.getString("collect_stay_user_prop");

            if(packageInfo!=null){
                long timestamp_start = collect_stay_timestamp_start;
                long timestamp_end = collect_stay_timestamp_end;
                if (packageInfo.firstInstallTime >= timestamp_start && packageInfo.firstInstallTime <= timestamp_end){
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("collect_stay_user_prop", collect_stay_user_prop);
                }
            }

        }catch (Exception ex){
            // The zero bounds make getIfCloseDailyBonusAfterCollect return 1.
            collect_stay_timestamp_start=0L;
            collect_stay_timestamp_end = 0L;
            collect_stay_value = GallaTiaOriginal._activity.getResources().getInteger(R.integer.collect_stay_value);

            collect_stay_user_prop = "";
        }

        try {
            // This key has no registered default, so when the service lacks it the empty branch
            // applies and the resource boolean is used.
            String rate_us_with_stars_config = mFirebaseRemoteConfig.getString("rate_us_with_stars_config");
            if (rate_us_with_stars_config == null || rate_us_with_stars_config.isEmpty()) {
                is_rate_us_with_stars_active_value = GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_rate_us_with_stars_active_value);
                is_rate_us_with_stars_active_prop = "";
            } else {
                // Any text other than "true" (in any letter case) gives false. Unlike the
                // timestamp groups, the user property here has no install-time window; it only
                // needs packageInfo to be non-null.
                is_rate_us_with_stars_active_value = Boolean.parseBoolean(rate_us_with_stars_config);
                is_rate_us_with_stars_active_prop = mFirebaseRemoteConfig.getString("rate_us_with_stars_prop");

                if (packageInfo != null) {
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("is_rate_us_with_stars_active_prop", is_rate_us_with_stars_active_prop);
                }
            }
        }catch (Exception ex){
            is_rate_us_with_stars_active_value = GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_rate_us_with_stars_active_value);
            is_rate_us_with_stars_active_prop = "";
        }

        try {
            // Same pattern as the rate-us block: an empty value falls back to the resource
            // boolean, otherwise the text is parsed and the property is set without a window.
            String invite_friend_us_config = mFirebaseRemoteConfig.getString("invite_friend_config");
            if (invite_friend_us_config == null || invite_friend_us_config.isEmpty()) {
                is_invite_friend_active_value = GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_invite_friend_active_value);
                is_invite_friend_active_prop = "";
            } else {
                is_invite_friend_active_value = Boolean.parseBoolean(invite_friend_us_config);
                is_invite_friend_active_prop = mFirebaseRemoteConfig.getString("invite_friend_prop");

                if (packageInfo != null) {
                    GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("is_invite_friend_active_prop", is_invite_friend_active_prop);
                }
            }
        }catch (Exception ex){
            is_invite_friend_active_value = GallaTiaOriginal._activity.getResources().getBoolean(R.bool.is_invite_friend_active_value);
            is_invite_friend_active_prop = "";
        }
        try {

            // No user property is set here; getX2VideoDailyValue sets "xtwo_daily_user_prop" each
            // time it is called within the window.
            x2_daily_timestamp_start = Long.parseLong(mFirebaseRemoteConfig.getString("x2_daily_timestamp_start"));
            x2_daily_timestamp_end = Long.parseLong(mFirebaseRemoteConfig.getString("x2_daily_timestamp_end"));
            x2_daily_value = Integer.parseInt(mFirebaseRemoteConfig.getString("x2_daily_value"));
            x2_daily_user_prop = mFirebaseRemoteConfig.getString("x2_daily_user_prop");

        }catch (Exception ex){
            // The zero bounds make getX2VideoDailyValue return 0.
            x2_daily_timestamp_start=0L;
            x2_daily_timestamp_end = 0L;
            x2_daily_value = 0;
            x2_daily_user_prop = "";
        }

        try { //Start handling the out of moves test

            // Reads the registered default "" when the service has no test configured.
            String pulled_string =  mFirebaseRemoteConfig.getString("out_of_moves_test"); //out_of_moves_test
            Log.d("ALOG!: FIREBASE ", (pulled_string.isEmpty()) ? "pulled_string is empty - default probably" : ("pulled_string = "+pulled_string));

            long remoteConfiguredTimeStampStart = mFirebaseRemoteConfig.getLong("levelup_faster_timestamp_start");
            long remoteConfiguredTimeStampEnd = mFirebaseRemoteConfig.getLong("levelup_faster_timestamp_end");
            Log.d("ALOG!: FIREBASE ", "remoteConfiguredTimeStampStart \\ End = " + remoteConfiguredTimeStampStart+ " \\ "+remoteConfiguredTimeStampEnd);

            // In seconds since the epoch, so these test bounds must be in seconds, unlike the
            // millisecond install-time windows above.
            long currTime = new Date().getTime()/1000; // seconds
            Log.d("ALOG!: FIREBASE ", "currTime = "+currTime);
            // Outside the window nothing changes: TestGroupON and the robo fields keep their
            // current values.
            if(currTime<remoteConfiguredTimeStampStart || currTime >remoteConfiguredTimeStampEnd) {

            }// no test 4 u
            else { //time stamp has passed = start testing logic
                if(pulled_string.isEmpty()){//bussiness as usual
                    // An empty test string inside the window puts the user in the "Default" group.
                    FirebaseAnalytics.getInstance(GallaTiaOriginal._activity).setUserProperty("experimentGroup", "Default");
                }
                else{//we have something in the pulled string - so this user is now tested on
                    // Set before parsing, so a JSON failure still leaves the test on, with the
                    // robo values reset to their defaults.
                    TestGroupON = true;
                    try{
                        //parse and use JSON moves
                        JSONObject firebase_json = new JSONObject(pulled_string);

                        FirebaseAnalytics.getInstance(GallaTiaOriginal._activity).setUserProperty("experimentGroup", firebase_json.getString("g"));

                        JSONObject valuesObj = firebase_json.getJSONObject("v");
                        roboOutMovesCap = valuesObj.getInt("cap");
                        interAfterRVcooldown = valuesObj.getInt("cool");
                        roboOutMovesTimer = valuesObj.getInt("timer");
                        daysBeforeStartingRoboPopup = valuesObj.getInt("x_days");


                    }
                    catch (JSONException jE){
                        roboOutMovesMoveAmount = 3;
                        roboOutMovesCap = 3;
                        roboOutMovesTimer = 10;
                        interAfterRVcooldown = 0;
                        daysBeforeStartingRoboPopup = 3;
                        jE.printStackTrace();
                    }

                    //calculate if x days has passed to switch on new out of moves pop
                    SharedPreferences sharedPreferences = GallaTiaOriginal._activity.getSharedPreferences("monetization_shared", 0);

                    if(sharedPreferences==null) {}
                    else{ //sharedpref exists

                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        if(edit==null){}
                        else{ //edit exists so now

                            long currTimeMoney = new Date().getTime()/1000;

                            long firstRunDate = sharedPreferences.getLong("firstRunDate",-1);
                            // On the first run, the current time is stored and TestGroupON stays
                            // true for this fetch.
                            if (firstRunDate==-1) { // this is first run out of moves cycle or the fetchActivity has been called
                                edit.putLong("firstRunDate",currTimeMoney); // in this case we update new runDate
                                edit.apply(); // and apply
                                Log.d("ALOG! ", "'firstRunDate' has been saved onFetch .");
                            }
                            else{ // so "firstRunDate" had been already saved
                                // Example: x_days 3 gives 259200 seconds. With firstRunDate 100000
                                // and now 300000, the 200000 seconds elapsed are fewer, so
                                // TestGroupON turns false; at 360000 it stays true.
                                long timeBeforeNewOutOfMoves = daysBeforeStartingRoboPopup*24*60*60; // days to seconds;
                                long timeBetween = currTimeMoney - sharedPreferences.getLong("firstRunDate",currTimeMoney);
                                Log.d("ALOG! ", "from fetchActivity -  daysBeforeStartingRoboPopup = "+daysBeforeStartingRoboPopup+" | timeBeforeNewOutOfMoves = "+timeBeforeNewOutOfMoves+" | time_between = "+timeBetween);
                                if(timeBetween<timeBeforeNewOutOfMoves) { //not enough time have passed
                                    TestGroupON = false;
                                }

                            }
                            Log.d("ALOG! ", " TESTGROUPON is "+TestGroupON);
                        }
                    }

                }
            }

        }
        catch (Exception e) {
            // Any other exception ends only this block; the present-move read and the init calls
            // below still run.
            Log.d("ALOG! ", "'Fetch activated' failed at 'testgroup' try block");
        }

        // A non-empty value that is not a decimal int is ignored. An empty or ignored value keeps
        // the previous value, which is 4 until a fetch supplies one.
        String val = mFirebaseRemoteConfig.getString(START_PRESENT_MOVES);
        if (!TextUtils.isEmpty(val)) {
            try {
                RCStartPresentMove = Integer.valueOf(val);
            } catch (NumberFormatException e) {
            }
            Logger.LogMessage("FireBaseRemoteConfig","Fetched firebase present moves string is "+val,false);
        }else{
            Logger.LogMessage("FireBaseRemoteConfig","Fetched firebase present moves string is empty, using default value "+RCStartPresentMove,false);
        }
        // These run after every successful fetch, but each returns at once if its value was
        // already resolved. Only the first resolution takes effect: per instance for the
        // accelerator mode, per process for the tournament and race values.
        initAcceleratorMode();
        initTournamentsCupAnim();
        initTournamentsFinishLevelBtnAnim();
        initRaceController();

    }
    /**
     * A remote value "finish:X" ends the test: X becomes the current value and replaces the saved
     * one if it is accepted. Otherwise a saved value wins; only when none is saved is the raw
     * remote value used, and it is saved if accepted. Example: remote "finish:abc" with "abc"
     * accepted saves "abc"; remote "abc" with "xyz" already saved keeps "xyz".
     */
    private void updateValue(String levels_set_experiment_name, String[] array_validation_values) {

        String temp_value = mFirebaseRemoteConfig.getString(levels_set_experiment_name);
        Log.i("Yarden", "temp_value from remote config =    " + temp_value);

        // Splitting an empty string still yields one empty element, so parts.length > 0 always
        // holds and only parts[0] decides the branch.
        String[] parts = temp_value.split(":");
        if(parts.length>0&& parts[0].equals("finish")) { //the ab test has finished

            // Text after a second colon is dropped: "finish:a:b" yields "a".
            reduced_churn_value = parts[1]; //replace the value

            //check if value exists in app
            boolean valid = checkValidation(reduced_churn_value,array_validation_values);
            if(valid) {
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putString(levels_set_experiment_name, reduced_churn_value);
                // commit writes synchronously, so the saved value is on disk before updateValue
                // returns.
                edit.commit(); //saveit for later
            }
            Log.i("Yarden", "Yarden value of reduced_churn_value 1   " + reduced_churn_value);
        }
        else{
            if(sharedPref.getString(levels_set_experiment_name,"-1").equals("-1"))   {//doesnt exist
                // The experiment key has no registered default, so when the service lacks it this
                // is an empty string, which is not accepted and therefore not saved.
                reduced_churn_value = temp_value;
                boolean valid = checkValidation(reduced_churn_value, array_validation_values);
                if (valid) {
                    SharedPreferences.Editor edit = sharedPref.edit();
                    edit.putString(levels_set_experiment_name, reduced_churn_value);
                    edit.commit(); //save it for later
                }
                Log.i("Yarden", "Yarden value of reduced_churn_value 2   " + reduced_churn_value);

            }
            else{
                //exist
                reduced_churn_value = sharedPref.getString(levels_set_experiment_name,"-1");
                Log.i("Yarden", "Yarden value of reduced_churn_value 3   " + reduced_churn_value);
            }
        }
    }

    /**
     * Fills the coin-test bundle with zero bounds and the resource pack amounts. With isInit true
     * a new JSONObject is created; with false the existing one is reused, so it must already
     * exist, and every key is overwritten. Also clears user_property_cointest.
     */
    private static void initRemoteConfig2ndWave(boolean isInit){
        if(isInit)
            remoteConfig2nd = new JSONObject();
        user_property_cointest="";
        try{
            remoteConfig2nd.put("coinstest_timestamp_start",0L);
            remoteConfig2nd.put("coinstest_timestamp_end",0L);
            remoteConfig2nd.put("coinstest_pack1_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack1_amount));
            remoteConfig2nd.put("coinstest_pack2_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack2_amount));
            remoteConfig2nd.put("coinstest_pack3_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack3_amount));
            remoteConfig2nd.put("coinstest_pack4_amount", GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack4_amount));
            remoteConfig2nd.put("coinstest_pack5_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack5_amount));
            remoteConfig2nd.put("coinstest_pack6_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_pack6_amount));
            remoteConfig2nd.put("coinstest_starterpack_amount",GallaTiaOriginal._activity.getResources().getInteger(R.integer.coinstest_starterpack_amount));
        }catch (JSONException jsonEx){

        }
    }

    /**
     * Fills the ads bundle with zero bounds and resource defaults. With isInit true a new
     * JSONObject is created; with false the existing one is reused and every key is overwritten.
     * Also clears ads_experiment.
     */
    private static void initRemoteConfig5iveWave(boolean isInit){
        if(isInit)
            remoteConfig5ive= new JSONObject();
        ads_experiment="";
        try{
            remoteConfig5ive.put("ads_exp_timestamp_start",0L);
            remoteConfig5ive.put("ads_exp_timestamp_end",0L);
            remoteConfig5ive.put("ads_exp_banner_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_banner_show));
            remoteConfig5ive.put("ads_exp_interstital_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_interstital_show));
            remoteConfig5ive.put("ads_exp_cp_show",GallaTiaOriginal._activity.getResources().getBoolean(R.bool.ads_exp_cp_show));
            remoteConfig5ive.put("ads_exp_interstital_frequency",GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_interstital_frequency));
            remoteConfig5ive.put("ads_exp_cp_level_start", GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_cp_level_start));
            remoteConfig5ive.put("ads_exp_ads_level_start",GallaTiaOriginal._activity.getResources().getInteger(R.integer.ads_exp_ads_level_start));
        }catch (JSONException e){
        }

    }

    /**
     * Returns the coin-test bundle as a JSON string only when both bounds are non-zero and the
     * install time lies inside the inclusive window, otherwise an empty string. Any exception,
     * including a null bundle before the constructor has run, also gives an empty string.
     */
    public static String getRemoteConfig2ndWave() {
        String ret = "";
        try {
            long timeStampStart = remoteConfig2nd.getLong("coinstest_timestamp_start");
            long timeStampEnd = remoteConfig2nd.getLong("coinstest_timestamp_end");
            // A zero in either bound means no test, which is the state after init or after a
            // reset.
            if (timeStampStart != 0 && timeStampEnd != 0) {
                PackageInfo packageInfo = null;

                try {
                    packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);

                } catch (PackageManager.NameNotFoundException e) {
                    return ret;
                }

                long installStampTime = packageInfo.firstInstallTime;
                if (installStampTime >= timeStampStart && installStampTime <= timeStampEnd) {
                    Log.i("Dorin", "Dorin value of remoteConfig2nd.toString() :" + remoteConfig2nd.toString());
                    ret = remoteConfig2nd.toString();
                }
            }
        }catch (Exception ex){

        }
        return ret;
    }

    /**
     * Same rule as getRemoteConfig2ndWave, applied to the ads bundle: the JSON string inside the
     * window with non-zero bounds, otherwise an empty string.
     */
    public static String getRemoteConfig5iveWave() {
        String ret = "";
        try {
            long timeStampStart = remoteConfig5ive.getLong("ads_exp_timestamp_start");
            long timeStampEnd = remoteConfig5ive.getLong("ads_exp_timestamp_end");
            if (timeStampStart != 0 && timeStampEnd != 0) {
                PackageInfo packageInfo = null;

                try {
                    packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);

                } catch (PackageManager.NameNotFoundException e) {
                    return ret;
                }

                long installStampTime = packageInfo.firstInstallTime;
                if (installStampTime >= timeStampStart && installStampTime <= timeStampEnd) {
                    Log.i("Dorin", "Dorin value of remoteConfig5ive.toString() :" + remoteConfig5ive.toString());
                    ret = remoteConfig5ive.toString();
                }
            }
        }catch (Exception ex){

        }
        return ret;
    }

    /**
     * Returns the remote minimum level only inside the install-time window. Outside it, when
     * either bound is zero, or when the package lookup fails, it returns the fixed 5, not the
     * resource value the catch block stores.
     */
    public static int getMinLevelForDaily(){
        if(min_level_for_daily_timestamp_start!=0 && min_level_for_daily_timestamp_end!=0) {

            PackageInfo packageInfo = null;

            try {
                packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 5;
            }

            long installStampTime = packageInfo.firstInstallTime;
            if (installStampTime >= min_level_for_daily_timestamp_start && installStampTime <= min_level_for_daily_timestamp_end)
                return min_level_for_daily;
            else
                return 5;
        }
        return 5;
    }

    /**
     * Returns sales_active_value only inside the install-time window with non-zero bounds; every
     * other path, including a failed package lookup, returns 1.
     */
    public static int getSaleType(){
        if(sales_active_timestamp_start!=0 && sales_active_timestamp_end!=0) {

            PackageInfo packageInfo = null;

            try {
                packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 1;
            }

            long installStampTime = packageInfo.firstInstallTime;
            if (installStampTime >= sales_active_timestamp_start && installStampTime <= sales_active_timestamp_end)
                return sales_active_value;
            else
                return 1;
        }
        return 1;
    }


    /**
     * Returns out_of_shots_value only inside the install-time window with non-zero bounds; every
     * other path returns 0.
     */
    public static int getOutOfShotsType(){
        Log.i("Yarden", "Yarden value of  out_of_shots_timestamp_start:" + out_of_shots_timestamp_start);
        Log.i("Yarden", "Yarden value of  out_of_shots_timestamp_end:" + out_of_shots_timestamp_end);
        if(out_of_shots_timestamp_start!=0 && out_of_shots_timestamp_end!=0) {

            PackageInfo packageInfo = null;

            try {
                packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("Yarden", "PackageManager.NameNotFoundException e:");
                return 0;
            }

            long installStampTime = packageInfo.firstInstallTime;
            if (installStampTime >= out_of_shots_timestamp_start && installStampTime <= out_of_shots_timestamp_end)
            {
                Log.i("Yarden", "Yarden value of  out_of_shots_value:" + out_of_shots_value);
                return out_of_shots_value;
            }

            else {
                Log.i("Yarden", "Yarden value of  ENNNNNNNNNNNNNNND:" + out_of_shots_timestamp_end);
                return 0;
            }
        }
        Log.i("Yarden", "Yarden value of  ENNNNNNNNNNNNNNND:" + out_of_shots_timestamp_end);
        return 0;
    }

    /**
     * Returns collect_stay_value only inside the install-time window with non-zero bounds; every
     * other path returns 1.
     */
    public static int getIfCloseDailyBonusAfterCollect(){
        Log.i("Yarden", "Yarden value of  collect_stay_timestamp_start:" + collect_stay_timestamp_start);
        Log.i("Yarden", "Yarden value of  collect_stay_timestamp_end:" + collect_stay_timestamp_end);
        if(collect_stay_timestamp_start!=0 && collect_stay_timestamp_end!=0) {

            PackageInfo packageInfo = null;

            try {
                packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("Yarden", "PackageManager.NameNotFoundException e:");
                return 1;
            }

            long installStampTime = packageInfo.firstInstallTime;
            if (installStampTime >= collect_stay_timestamp_start && installStampTime <= collect_stay_timestamp_end)
            {
                Log.i("Yarden", "Yarden value of  collect_stay_value:" + collect_stay_value);
                return collect_stay_value;
            }

            else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * The package lookup does not affect the result except that a lookup failure returns true
     * whatever the stored flag holds.
     */
    public static boolean isRateUsWithStarsActive(){
        Log.i("Yarden", "Yarden value of  isRateUsWithStarsActive: start " + is_rate_us_with_stars_active_value);

        PackageInfo packageInfo = null;

        try {
            packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Yarden", "PackageManager.NameNotFoundException e:");
            return true;
        }

        return is_rate_us_with_stars_active_value;
    }
    /**
     * When shouldUseInviteFriends() returns false, the stored flag is returned without a package
     * lookup; otherwise a failed lookup returns true and a successful one returns the stored flag.
     */
    public static boolean isInviteFriendActive(){
        if (!RemoteConfigManger.getInstance().shouldUseInviteFriends()) {
            return is_invite_friend_active_value;
        }
        Log.i("Yarden", "Yarden value of  isInviteFriendActive: start " + is_invite_friend_active_value);

        PackageInfo packageInfo = null;

        try {
            packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Yarden", "PackageManager.NameNotFoundException e:");
            return true;
        }

        return is_invite_friend_active_value;
    }

    /**
     * Inside the install-time window with non-zero bounds, sets the "xtwo_daily_user_prop"
     * analytics property on every call and returns x2_daily_value; otherwise returns 0.
     */
    public static int getX2VideoDailyValue(){
        if(x2_daily_timestamp_start!=0 && x2_daily_timestamp_end!=0) {

            PackageInfo packageInfo = null;

            try {
                packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }

            long installStampTime = packageInfo.firstInstallTime;
            if (installStampTime >= x2_daily_timestamp_start && installStampTime <= x2_daily_timestamp_end)
            {
                GallaTiaOriginal._activity.mFirebaseAnalytics.setUserProperty("xtwo_daily_user_prop",x2_daily_user_prop);
                return x2_daily_value;

            }
            else {
                return 0;
            }
        }
        return 0;
    }
    /**
     * Rebuilds reduced_churn_value from preferences alone: the saved value if it is present and
     * accepted, otherwise the resource default. A fetched value affects the result only after
     * updateValue has saved it. The package lookup only logs.
     */
    public static String getTypeOfLevels() {

        String temp = sharedPref.getString(levels_set_experiment_name, String.valueOf(-1));
        String [] values = array_validation_values;
        boolean valid = checkValidation(temp,values);
        if(temp.equals("-1") || !valid) {
            reduced_churn_value = GallaTiaOriginal._activity.getResources().getString(R.string.reduced_churn_value);
            Log.i("Yarden", "Yarden value of reduced_churn_value 4" + reduced_churn_value);
        } else {
            reduced_churn_value = temp;
            Log.i("Yarden", "Yarden value of reduced_churn_value 5:" + reduced_churn_value);
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            Log.i("Yarden", "Yarden value of reduced_churn_value 7:" + reduced_churn_value);

        } catch (PackageManager.NameNotFoundException e) {
            Log.i("Yarden", "Yarden value of reduced_churn_value 6:" + reduced_churn_value);

        }
        return reduced_churn_value;
    }

    /**
     * Linear search with exact matching. A null value never matches, since equals(null) is false,
     * while a null array throws NullPointerException.
     */
    public static boolean checkValidation(String value, String [] array_validation_values){
        boolean valid = false;
        Log.i("Yarden", "Yarden checkValidation:");
        for(int i =0  ; i<array_validation_values.length;i++){

            if(array_validation_values[i].equals(value)) {
                valid = true;
                Log.i("Yarden", "Yarden i");
                break;
            }
        }
        return valid;
    }

    /**
     * Adds an "x_days" default of 0 to the map; it must run before setDefaults.
     */
    public void setDefaultParams_RvSegmantetionTest(HashMap<String, Object> firebaseDefaults) {
    
        firebaseDefaults.put("x_days", 0);  
    }


    /**
     * Compares the current calendar date, not an install date, with the given date and returns
     * true when today is on or before it. month counts from 0, as Calendar.MONTH does. Example
     * with year Y, month 5, day 10: today Y, 5, 10 gives true; Y, 5, 11 gives false; Y, 4, 30
     * gives true.
     */
    public static boolean installedBeforeDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        int todaysYear = cal.get(Calendar.YEAR);
        int todaysMonth = cal.get(Calendar.MONTH);
        int todaysDay = cal.get(Calendar.DAY_OF_MONTH);
        qaLog("Todays date is  =>" + todaysDay + "." + todaysMonth + "." + todaysYear);
        qaLog("Test start date is =>" + day + "." + month + "." + year);

        if (todaysYear < year || (todaysYear == year && (todaysMonth < month || (todaysMonth == month && todaysDay <= day)))) {
            qaLog("Date OK");
            return true;
        } else {
            qaLog("Date FAILED");
            return false;
        }
    }
    /**
     * Adds daysSinceInstall calendar days to the first install time, or to the last update time
     * when dateFromLastUpdate is true, and returns whether now is strictly later. Example for 3
     * days from install time T: one millisecond before T plus three days gives false, one
     * millisecond after gives true. Any exception, such as a failed package lookup, gives true.
     */
    public static  boolean didDaysPassFromInstall(int daysSinceInstall, boolean dateFromLastUpdate) {
        //if dateFromLastUpdate == false, compare to original install date.
        qaLog("Checking if [" + daysSinceInstall + "] days passed...");

        boolean didPass;
        try {
            PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
            Calendar cal = Calendar.getInstance();
            if (dateFromLastUpdate) {
                try {
                    cal.setTime(new Date(pInfo.lastUpdateTime));
                    qaLog("Found Update date.");
                }catch (Exception e1){
                    cal.setTime(new Date(pInfo.firstInstallTime));
                    qaLog("Found Original install date.");
                }
            } else {
                cal.setTime(new Date(pInfo.firstInstallTime));
                qaLog("Found Original install date.");
            }

            // Calendar.DATE adds whole days in the default time zone, so across a daylight-saving
            // change the target moves by calendar days rather than by exact 24-hour periods.
            cal.add(Calendar.DATE,daysSinceInstall);
            Date installDatePlusDays = cal.getTime();


            Date currentDate = Calendar.getInstance().getTime();


            if(currentDate.before(installDatePlusDays)){
                qaLog(daysSinceInstall + " days didn't pass yet.");
                didPass = false;

            }
            else if(currentDate.after(installDatePlusDays)){
                qaLog(daysSinceInstall + " days already passed.");
                didPass = true;
            }else if(currentDate.equals(installDatePlusDays)){
                qaLog(daysSinceInstall + " days is today.");
                didPass = false;
            }else{
                didPass = true;
            }


        } catch (Exception e) {
            Log.i(TAG, "didDaysPassFromInstall: Exception - didDaysPassFromInstall - " + e.getMessage());
            didPass = true;
        }

        return didPass;

    }

    private static void qaLog(String msg) {
        Log.i("QA_LOG", "Firebase :: " + msg);
    }
    private static int daysAfterInstall = 0;
    public static boolean RV_SEGMENTATION_CONTROL_GROUP = true;
    public static boolean RV_SEGMENTATION_DAYS_PASSED = false;

    /**
     * Returns the cached mode, or reads "accelerator_mode" when nothing is cached. Anything other
     * than "1", "2" or "3", including an empty value or a null config, becomes "1". Because the
     * result is cached, a call made before the fetch is handled fixes the pre-fetch value, and
     * initAcceleratorMode later skips the fetched one.
     */
    public String getAcceleratorMode(){
        if(!_accelerator_mode.isEmpty()){
            return _accelerator_mode;
        }
        if(mFirebaseRemoteConfig!=null){
            _accelerator_mode =  mFirebaseRemoteConfig.getString("accelerator_mode");
        }
        if(TextUtils.isEmpty(_accelerator_mode) || !(_accelerator_mode.equals("1") || _accelerator_mode.equals("2") || _accelerator_mode.equals("3"))){
            // only "1", "2" or "3" are accepted
            _accelerator_mode = "1";
        }
        return _accelerator_mode;
    }
    /**
     * Same resolution as getAcceleratorMode, run after each successful fetch but only when nothing
     * is cached yet; mFirebaseRemoteConfig is always set when this runs, since only the fetch
     * callback calls it.
     */
    private void initAcceleratorMode() {

        if(!_accelerator_mode.isEmpty()){
            return;
        }
        _accelerator_mode =  mFirebaseRemoteConfig.getString("accelerator_mode");
        Log.e("StudioQa :: ","accelerator_mode val = "+_accelerator_mode);
        if(TextUtils.isEmpty(_accelerator_mode) || !(_accelerator_mode.equals("1") || _accelerator_mode.equals("2") || _accelerator_mode.equals("3"))){
            // only "1", "2" or "3" are accepted
            _accelerator_mode = "1";
        }


    }

    /**
     * An empty remote value falls back to the previously saved value or "3". A valid "1", "2" or
     * "3" is used and saved. Any other value gives "3" without saving, so the saved value is still
     * there for later empty reads. The result goes to native code 2000 ms later.
     */
    private void initRaceController(){
        if(!race_controller.isEmpty()){
            return;
        }
        String val = mFirebaseRemoteConfig.getString("race_controller");
        if(TextUtils.isEmpty(val)){
            // The saved value is used as it is, without being checked again against "1", "2" and
            // "3".
            race_controller = sharedPref.getString("race_controller", "3");
        } else if(val.equals("1")|| val.equals("2")|| val.equals("3")){
            race_controller = val;
           sharedPref.edit().putString("race_controller", val).commit();

        }else {
            race_controller = "3";
        }
        // The Handler binds to the thread running the fetch success listener; the runnable reads
        // the static race_controller when it runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRaceControllerVal(race_controller);
            }
        },2000);

    }
    /**
     * An empty remote value falls back to the saved value or "true". Exactly "true" or "false" is
     * used and saved, while any other text, including other letter cases, gives "true" without
     * saving. The boolean is fixed before the 2000 ms delay.
     */
    private void initTournamentsCupAnim() {
        if(!tournament_btn_cup_anim_active.isEmpty() ){
            return;
        }

        String val = mFirebaseRemoteConfig.getString("tournament_btn_cup_anim_active");

        if(TextUtils.isEmpty(val)){
            tournament_btn_cup_anim_active = sharedPref.getString("tournament_btn_cup_anim_active", "true");
        } else if(val.equals("true")|| val.equals("false")){
            tournament_btn_cup_anim_active = val;
           sharedPref.edit().putString("tournament_btn_cup_anim_active", val).commit();
        }else {
            tournament_btn_cup_anim_active = "true";
        }
        final boolean finalToReturn = tournament_btn_cup_anim_active.equals("true");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCupAnimActiveOnTournamentBtn(finalToReturn);
            }
        },2000);

    }
    /**
     * Same resolution as initTournamentsCupAnim for the level-finish animation: an empty value
     * falls back to the saved value or "true", a valid "true" or "false" is saved, and the boolean
     * reaches native code 2000 ms later.
     */
    private void initTournamentsFinishLevelBtnAnim(){
        if(!tournament_btn_anim_active_on_level_finish.isEmpty() ){
            return;
        }

        String val = mFirebaseRemoteConfig.getString("tournament_btn_anim_active_on_level_finish");
        if(TextUtils.isEmpty(val)){
            tournament_btn_anim_active_on_level_finish = sharedPref.getString("tournament_btn_anim_active_on_level_finish", "true");
        } else if(val.equals("true")|| val.equals("false")){
            tournament_btn_anim_active_on_level_finish = val;
           sharedPref.edit().putString("tournament_btn_anim_active_on_level_finish", val).commit();

        }else {
            tournament_btn_anim_active_on_level_finish = "true";
        }

        final boolean finalToReturn = tournament_btn_anim_active_on_level_finish.equals("true");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTournamentBtnAnim(finalToReturn);
            }
        },2000);
    }
}
