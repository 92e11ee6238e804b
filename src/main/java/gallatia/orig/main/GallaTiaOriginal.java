/*
 * Main activity of a Cocos2d-x game that sets up the Java-side services and passes events on to
 * native C++ code. When the instance is the task root, onCreate stores it in the static _activity
 * and sets up analytics, ads, remote config, cross promotion and notification permission handling.
 * It then starts a thread that, after a fixed delay, posts onCocosLoaded to the main looper.
 * onCocosLoaded runs once per task-root instance, guarded by mOnCocosLoadedFinished: it probes the
 * network, queues native callbacks by name through NativeMethodsExecutorManager and starts
 * sign-in. Google saved games are activated only when Cocos loading, sign-in completion and
 * authentication all hold. Most static helpers dereference _activity, so they need a task-root
 * onCreate to have run first.
 */
package gallatia.orig.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewCompat;

import asset.delivery.PlayAssetDeliveryManager;

import gallatia.orig.analytics.AppsFlyerAnalytics;
import gallatia.orig.analytics.FireBaseAnalytics;
import gallatia.orig.api.Platform;
import gallatia.orig.api.google.savedgames.GoogleSavedGamesManager;
import gallatia.orig.outsource.Facebook;
import gallatia.orig.outsource.InAppPurchases;
import gallatia.orig.outsource.gamecenter.UpdateManager;
import gallatia.orig.outsource.notifications.NotificationPublisher;
import gallatia.orig.outsource.notifications.Notifications;
import gallatia.orig.tools.DataCleaner;
import gallatia.orig.tools.NativeMethodsExecutorManager;
import gallatia.orig.utilities.CompatUtils;
import gallatia.orig.utilities.NetworkSwitchDetector;
import gallatia.orig.utilities.OnNetWorkStateChanged;

import com.android.unityengine.UnityPIayerNativeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.crosspromotion.CrossPromotionTracker;
import com.nortarix.crosspromotion.PromotionalAd;
import com.nortarix.global_module.ANRhandler.ANRWatchdog;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.MemoryBoss;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.remoteconfig.OnFireBaseRemoteConfigFetchCompleted;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.remoteconfig.RemoteConfigPlatformBridge;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.global_module.utils.NetworkUtils;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.global_module.utils.Validator;
import com.nortarix.global_module.utils.utilities;
import gallatia.orig.R;
import com.nortarix.monetization.ads.AdsModule;
import com.velsavio.bubbles.authentication.AuthenticationListener;
import com.velsavio.bubbles.authentication.Authenticator;
import com.velsavio.bubbles.gameservices.GameServicesProvider;
import com.velsavio.framework.Velsavio;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONObject;

/**
 * Besides being the activity, it receives connectivity changes from the NetworkSwitchDetector it
 * registers, authentication results from the Authenticator it subscribes to in onCreate, and
 * cross-promotion ad events.
 */
public class GallaTiaOriginal extends Cocos2dVelsavioActivity
		implements CrossPromotionTracker, OnNetWorkStateChanged, AuthenticationListener {
	/**
	 * These native methods are not called directly in this class; they are queued by class name
	 * and method name through NativeMethodsExecutorManager.addToQueue, with parameter types and
	 * arguments passed as arrays.
	 */
	public static native void notifyNetWorkConnected();

	public static native void notifyNetWorkDisConnected();

	/**
	 * Receives the whole number of days since the last return event, computed in
	 * handleReturendDayEvent; for example 2.7 elapsed days arrive as 2.
	 */
	public static native void callBackReturnedDayEvent(int dayNumber);

	public static native void callbackNotificationsStatusChanged();

	/**
	 * Set to true once in onCocosLoaded and never set back to false in this class, so it stays
	 * true for the life of the process.
	 */
	public static boolean isCocos2dxLoaded = false;
	/**
	 * Delay in milliseconds that runCocosLoadedTask waits before posting onCocosLoaded to the main
	 * thread.
	 */
	private static final int OnCocosLoadedDelay = 3000;

	/**
	 * The store-app link is tried first; _rateUsClicked falls back to the web link below only when
	 * no activity handles the first one.
	 */
	private static final String M_RATE_LINK = "market://details?id=gallatia.orig";
	private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=gallatia.orig";

	/**
	 * Three states: null until onCocosLoaded first probes the network, then true or false. Both
	 * network callbacks ignore events while it is null, and HasInternetConnection reports null as
	 * false.
	 */
	private static Boolean mHasInternetConnection = null;
	/**
	 * Static, so it is shared across instances. Each task-root onCreate resets it to false, and
	 * onCocosLoaded sets it to true. Native network notifications and saved-games activation both
	 * wait for it.
	 */
	public static final AtomicBoolean mOnCocosLoadedFinished = new AtomicBoolean(false);
	/**
	 * Static, so initializeAds in mapOnCppFinishedLoading runs at most once per process, even if
	 * that method is called again or the activity is recreated.
	 */
	private static final AtomicBoolean mHasCreatedAds = new AtomicBoolean(false);

	/**
	 * Holds the most recent task-root instance. Instances that are not the task root return early
	 * from onCreate and are never stored here.
	 */
	public static GallaTiaOriginal _activity;
	public AppsFlyerAnalytics _AppsFlyerAnalytics;

	public FireBaseAnalytics _FireBaseAnalytics;
	private final AtomicBoolean mHasSignedToGooglePlayGames = new AtomicBoolean(false);
	/**
	 * Stays null below API 33 because initNotificationListner registers it only on TIRAMISU and
	 * later.
	 */
	private ActivityResultLauncher<String> mRequestPermissionLauncher;

	private boolean mResolvingError;

	private boolean mIsUserAuthenticatedInGooglePlayGames;
	/**
	 * Set to true by onAuthentication; read together with the other two conditions in
	 * activateGoogleSavedGamesIfNeeded.
	 */
	private AtomicBoolean mGoogleSignInFinished = new AtomicBoolean(false);
	private GoogleSavedGamesManager mGoogleSavedGamesManager;
	private MemoryBoss mMemoryBoss;
	public ViewGroup mActivityContentView;
	private NetworkSwitchDetector mNetWorkStateReceiver;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Replaced with a new AdsModule on every task-root onCreate; it stays null until the first
	 * one, which is why callers check getAdsModule() for null.
	 */
	public static AdsModule sAdsModule;

	private static final String privacyLink = "http://www.gamestudio.example/privacy-policy/";
	private static final String termsLink = "https://www.gamestudio.example/terms-and-conditions/";

	/**
	 * While begin_timestamp or end_timestamp is still 0, getPriceMultiplier returns 1, whatever
	 * this value holds.
	 */
	private static double price_multiplier = 1;

	private static long begin_timestamp = 0;

	private static long end_timestamp = 0;

	public static String strSegmentation = "";

	private static String user_property = "";

	public static final String SESSION_COUNT = "SESSION_COUNT";

	/**
	 * Works like price_multiplier. It only takes effect in getCoinsAmountMultiplier when both
	 * window timestamps are non-zero.
	 */
	private static int coins_show_test_multiplier = 1;

	private static long coins_show_test_timestamp_start = 0;

	private static long coins_show_test_timestamp_end = 0;

	public InAppPurchases inapp;

	public Facebook facebook = new Facebook();

	/**
	 * Created when the class loads and shared by every instance; onActivityResult forwards each
	 * result to it.
	 */
	public static CallbackManager callbackManager = CallbackManager.Factory.create();

	/**
	 * Written after the outdated-WebView warning dialog is shown, whichever button the user then
	 * picks.
	 */
	public static final String SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW = "shown_alert_web_view";
	/**
	 * Compared with the major WebView version, meaning the part before the first dot. Versions at
	 * or below this value get the warning.
	 */
	public static final int WEB_VIEW_VERSION_THRESHOLD = 127;
	/**
	 * When true, the warning dialog is shown whatever the WebView version is.
	 */
	public static final boolean DEBUG_WEB_VIEW_ALERT_DIALOG = false;

	/**
	 * Returns false both when the device is offline and before the first network probe in
	 * onCocosLoaded.
	 */
	public static boolean HasInternetConnection() {
		if (null != mHasInternetConnection) {
			return mHasInternetConnection;
		} else {
			return false;
		}
	}

	/**
	 * On API 28 (P) the window flags are left unchanged; on every other level the window asks for
	 * hardware acceleration.
	 */
	private void activateAccelerator() {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * Rechecked both from onAuthentication and from the remote-config completion callback.
	 * activateGoogleSavedGames creates the manager only when none exists, so repeated successful
	 * checks still create just one.
	 */
	private void activateGoogleSavedGamesIfNeeded() {
		if (mOnCocosLoadedFinished.get() && mGoogleSignInFinished.get() && isUserAuthenticatedInGooglePlayGames()) {
			Logger.logmsg("studio_game_snapshot",
					"Checking if fire base fetched and cocos loaded and Google sign in finished. Yes!!!");
			activateGoogleSavedGames();
		} else {
			Logger.logmsg("studio_game_snapshot",
					"Checking if fire base fetched and cocos loaded and Google sign in finished. No.. Cocos loaded=[%b]."
							+ " Google sign in finished=[%b]. User is authenticated [%b]",
					mOnCocosLoadedFinished.get(), (mGoogleSignInFinished == null) ? false : mGoogleSignInFinished.get(),
					isUserAuthenticatedInGooglePlayGames());
		}
	}

	/**
	 * delete all app data
	 */
	public static void clearCache() {
		// clearing app data
		((ActivityManager) _activity.getApplicationContext().getSystemService(ACTIVITY_SERVICE))
				.clearApplicationUserData();
	}

	/**
	 * exit app
	 */
	public static void closeApp() {
		// Finishes only the activity held in _activity, the latest task root, not any other
		// instance in the task.
		_activity.finish();
	}

	/**
	 * Any exception from Crashlytics is swallowed, so the caller never sees a logging failure.
	 */
	public static void crashlyticsLog(String v) {
		try {
			FirebaseCrashlytics.getInstance().log(v);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null until the first task-root onCreate calls setAdsModule.
	 */
	public static AdsModule getAdsModule() {
		return sAdsModule;
	}

	/**
	 * Returns "NA" when the activity fails Validator.activityIsValid or has no resources.
	 */
	public static String getAppId() {
		if (Validator.activityIsValid(_activity)) {
			Resources res = _activity.getResources();
			if (null != res) {
				return res.getString(R.string.admob_app_id);
			}
		}
		return "NA";
	}

	/**
	 * Reads the AppsFlyer user id through the application context and logs it before returning it.
	 */
	public static String getAppsflyerId() {
		String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(_activity.getApplicationContext());
		Log.i("AppsFlyerId", "getAppsflyerId appsflyerId =" + appsflyerId);
		return appsflyerId;
	}

	/**
	 * Returns coins_show_test_multiplier only when both window timestamps are non-zero and the
	 * first install time falls inside the window, ends included. Example: start 1000, end 2000,
	 * install 1500 gives the multiplier; install 2500 gives 1. A failed package lookup also gives
	 * 1.
	 */
	public static int getCoinsAmountMultiplier() {
		if (0 == coins_show_test_timestamp_start | 0 == coins_show_test_timestamp_end) {
			return 1;
		}

		PackageInfo pInfo = null;
		try {
			pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}

		// firstInstallTime is in milliseconds since the epoch, so the window timestamps must use
		// the same unit.
		long install_time = pInfo.firstInstallTime;

		if (install_time >= coins_show_test_timestamp_start && install_time <= coins_show_test_timestamp_end) {
			return coins_show_test_multiplier;
		} else {
			return 1;
		}
	}

	// gets the current app version
	public static int getCurrentAppVersionCode() {
		// Any failure, including a null _activity, returns 0.
		int result = 0;
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.versionCode : " + pInfo.versionCode);
			result = pInfo.versionCode;
		} catch (Exception e) {
			return 0;
		}

		return result;
	}

	/**
	 * Any failure returns an empty string instead of a version name.
	 */
	public static String getCurrentAppVersionName() {
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.versionName : " + pInfo.versionName);

			return pInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * get Data folder of current apps
	 */
	public static String getDataDirPath() {
		// Returns "" when the package lookup fails; otherwise it returns the data directory from
		// applicationInfo.
		String res = "";
		PackageInfo p = null;
		try {
			p = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return res;
		}

		String dir = p.applicationInfo.dataDir;
		if (dir != null && dir != "") {
			res = dir;
		}

		return res;
	}

	/**
	 * Get device info as JSON string containing package ID and device ID
	 */
	public static String getDeviceInfo() {
		// Package name and device id are concatenated straight into the JSON text. Any exception
		// gives the same shape with both values set to "unknown".
		try {
			String packageName = _activity.getPackageName();
			// ANDROID_ID can be null or empty, in which case "unknown" is used instead.
			String deviceId = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null || deviceId.isEmpty()) {
				deviceId = "unknown";
			}
			return "{\"bundleId\":\"" + packageName + "\",\"deviceId\":\"" + deviceId + "\"}";
		} catch (Exception e) {
			Logger.logmsg("GallaTiaOriginal", "Error getting device info: " + e.getMessage());
			return "{\"bundleId\":\"unknown\",\"deviceId\":\"unknown\"}";
		}
	}

	/**
	 * get the device name and model
	 */
	public static String getDeviceName() {
		// If the model already starts with the manufacturer, the model alone is returned.
		// Manufacturer "Acme" with model "Acme X1" gives "Acme X1"; model "X1" gives "Acme X1".
		// startsWith is case-sensitive, so "acme X1" still gets the prefix.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * Recover achievements and leaderboards mapping as a JSON String. Format: {
	 * "achievements" : { "ach1" : "Ach1", "ach2" : "Ach2" }, "leaderboards" : {
	 * "leader1" : "Leader1", "leader2" : "Leader2" } }
	 */
	public static String getGameServicesMapping() {
		// Keys in each section are the full resource field names, prefix included. A field named
		// achievement_win becomes key achievement_win, mapped to that string resource's text.
		// Fields with neither prefix are skipped.
		JSONObject mapping = new JSONObject();
		try {
			mapping.put("achievements", new JSONObject());
			mapping.put("leaderboards", new JSONObject());
			// Reflection over the generated R.string class; getInt(null) works because every field
			// in it is a static int resource id.
			for (Field field : gallatia.orig.R.string.class.getDeclaredFields()) {
				JSONObject section = null;
				String name = field.getName();
				if (name.startsWith("achievement_")) {
					section = mapping.getJSONObject("achievements");
				} else if (name.startsWith("leaderboard_")) {
					section = mapping.getJSONObject("leaderboards");
				}
				if (section != null) {
					section.put(name, _activity.getString(field.getInt(null)));
				}
			}
		} catch (Exception e) {
			Log.e("GallaTiaOriginal", "Error when fetching achievements and leaderboards mapping!");
		}
		return mapping.toString();
	}

	/**
	 *
	 * get if first open from a specific update date, used for all users already
	 * using the game at that update
	 */
	public static boolean getIfFromUpdateWithDateLimit(int day, int month, int year) {
		// True only when the app has been updated at least once (first install time differs from
		// last update time) and was first installed before local midnight at the start of the
		// given day. The month argument is 1-based, so month 3 becomes Calendar index 2.
		boolean res = false;
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
			Log.i("AppInfo", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);
			// Calendar.getInstance uses the default time zone, so the cutoff is local midnight,
			// not UTC.
			Calendar compareCal = Calendar.getInstance();
			compareCal.set(Calendar.YEAR, year);
			compareCal.set(Calendar.MONTH, month - 1);
			compareCal.set(Calendar.DAY_OF_MONTH, day);
			compareCal.set(Calendar.HOUR_OF_DAY, 0);
			compareCal.set(Calendar.MINUTE, 0);
			compareCal.set(Calendar.SECOND, 0);
			compareCal.set(Calendar.MILLISECOND, 0);
			Date compareDate = compareCal.getTime();

			long long_first_install_time = pInfo.firstInstallTime;
			if (long_first_install_time != pInfo.lastUpdateTime
					&& long_first_install_time < compareDate.getTime()) {
				res = true;
			}
		} catch (Exception e) {
			return false;
		}

		return res;
	}

	/**
	 *
	 * get is user is new user, usually true on install and false on updates
	 */
	public static boolean getIfNewUser() {
		// True when first install time equals last update time, meaning the package has not been
		// updated since it was installed. Any failure gives false.
		boolean res = false;
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
			Log.i("AppInfo", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);
			if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
				res = true;
			}
		} catch (Exception e) {
			return false;
		}
		return res;
	}

	/**
	 * returns price multiplication factor
	 */
	public static double getPriceMultiplier() {
		// Same window rule as getCoinsAmountMultiplier: price_multiplier applies only when both
		// timestamps are non-zero and first install time lies between them, ends included.
		// Otherwise the result is 1.
		if (0 == begin_timestamp | 0 == end_timestamp) {
			return 1;
		}

		PackageInfo pInfo = null;
		try {
			pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}

		long install_time = pInfo.firstInstallTime;

		if (install_time >= begin_timestamp && install_time <= end_timestamp) {
			return price_multiplier;
		} else {
			return 1;
		}
	}

	/**
	 * Tries sources in order: SIM country, then network country (skipped on CDMA phones), then the
	 * configured locale's country. A SIM or network value must be exactly two letters to be used.
	 * Results are upper-cased, and any exception gives "".
	 */
	public static String getUserCountry() {
		try {
			final TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) {
				Logger.logmsg("StudioQaLogs>>>>GDPR", "country from sim: " + simCountry);
				return simCountry.toUpperCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) {
					Logger.logmsg("StudioQaLogs>>>>GDPR", "country from network: " + networkCountry);
					return networkCountry.toUpperCase(Locale.US);
				} else {
					return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
				}
			} else {
				return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The baseline is the lastUserReturnEvent intent extra, or the first install time when the
	 * extra is absent. Once a full day has passed, the whole-day count is queued for native code
	 * and the baseline moves to now. Example: 2.5 days after the baseline, 2 is queued. Under one
	 * day, nothing is queued and the baseline stays where it was.
	 */
	private void handleReturendDayEvent() {
		try {
			final PackageInfo info = GallaTiaOriginal._activity.getPackageManager()
					.getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			long lastTimeUsed = info.firstInstallTime;

			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The default argument covers extras that exist but lack this key.
				lastTimeUsed = extras.getLong("lastUserReturnEvent", info.firstInstallTime);
			}

			final long currentTime = System.currentTimeMillis();
			final long timeSinceLastTriggered = currentTime - lastTimeUsed;

			if (timeSinceLastTriggered >= Interval.INTERVAL_DAY_MILLIS) {
				// Integer division truncates, so partial days are dropped.
				int days = (int) (timeSinceLastTriggered / Interval.INTERVAL_DAY_MILLIS);
				if (days > 0) {
					NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
							"callBackReturnedDayEvent", new Class[] { int.class }, new Object[] { days });
					// Stored on this activity's intent, so the next onResume measures from this
					// moment, not from the old baseline.
					getIntent().putExtra("lastUserReturnEvent", System.currentTimeMillis());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * A persisted session counter decides whether this launch fetches remote config. Remote config
	 * is fetched when its per-session delta is 0 or divides the counter. With a delta of 3,
	 * counters 0 and 3 fetch while 1 and 2 skip. When skipped, the completion callback still runs
	 * with false, so the handler setup and saved-games check happen every session.
	 */
	private void initRemoteConfig(final BridgeInterfaceMethods bridge) {
		try {
			int sessionNum = SharedPreferncesManager
					.getInt("SHARED_PREFERENCES_KEY_FIREBASE_FETCH_SESSION_NUMBER", 0);
			Logger.logmsg("studio_fire_base_fetch_values",
					"Got a call to fetch remote config values. Session number is [%d]", sessionNum);
			final int eachSessionsToFetch = RemoteConfigManger.getInstance().getFireBaseEachSessionsDelta();
			final OnFireBaseRemoteConfigFetchCompleted onFetchCompleted =
								new OnFireBaseRemoteConfigFetchCompleted() {

									// isSuccess is not consulted. The ANR watchdog and crash
									// handler depend only on their remote-config flags, whether or
									// not this fetch succeeded.
									@Override
									public void onFetchCompleted(boolean isSuccess) {
										Logger.logmsg("fbRemoteConfig", "onFetchCompleted trigger");
										if (RemoteConfigPlatformBridge.getIsJavaAnrHandlerEnabled()) {
											Logger.logmsg("anr_and_crash_handler",
													"java AnrHandler checking if already started");
											// isAlive is also false for a thread that already
											// finished. Thread.start on such a thread throws
											// IllegalThreadStateException, which the first catch
											// handles.
											if (CarnivalApplication.anrWatchdog != null
													&& !CarnivalApplication.anrWatchdog.isAlive()) {
												try {
													Logger.logmsg("anr_and_crash_handler",
															"java AnrHandler Starting");
													CarnivalApplication.anrWatchdog.start();
												} catch (IllegalThreadStateException illegalThreadStateException) {
													Logger.logmsg("anr_and_crash_handler",
															"Failed to start ANRWatchDog: " + "Thread already started");
													illegalThreadStateException.printStackTrace();
												} catch (Exception e) {
													Logger.logmsg("anr_and_crash_handler",
															"Failed to start ANRWatchDog: " + e.getMessage());
													e.printStackTrace();
												}
											} else {
												Logger.logmsg("anr_and_crash_handler",
														"java AnrHandler already running");
											}
										} else {
											Logger.logmsg("anr_and_crash_handler",
													"java AnrHandler will not start");
										}

										if (RemoteConfigPlatformBridge.getIsJavaCrashHandlerEnabled()) {
											Logger.logmsg("anr_and_crash_handler",
													"java Crash handler Started");
											final AppCrashHandler crashHandler = CrashHandler.appCrashHandler;
											if (crashHandler != null) {
												// Replaces the process-wide default handler for
												// uncaught exceptions on all threads.
												Thread.setDefaultUncaughtExceptionHandler(crashHandler);
											}
										} else {
											Logger.logmsg("anr_and_crash_handler",
													"java Crash handler will not start");
										}

										// Goes through the static trampoline because this code
										// runs inside an anonymous class.
										invokeActivateGoogleSavedGamesIfNeeded(GallaTiaOriginal.this);
									}
								};
			// Testing for 0 first keeps the modulo from throwing ArithmeticException when the
			// delta is zero.
			if (0 == eachSessionsToFetch || 0 == sessionNum % eachSessionsToFetch) {
				Logger.logmsg("studio_fire_base_fetch_values",
						"Session number is divide by [%d] with no remains. Fetching remote values", eachSessionsToFetch);
				RemoteConfigManger.getInstance(bridge)
						.fetchFireBaseRemoteConfig(GallaTiaOriginal._activity, onFetchCompleted);
			} else {
				Logger.logmsg("studio_fire_base_fetch_values",
						"Session number is NOT divide by [%d] with no remains. Aborting fetch of remote values",
						eachSessionsToFetch);
				// Runs the callback synchronously on the calling thread, with false because no
				// fetch happened.
				onFetchCompleted.onFetchCompleted(false);
			}
			// The prefix increment stores sessionNum + 1, so the next launch sees the next counter
			// value.
			SharedPreferncesManager.setInt(
					"SHARED_PREFERENCES_KEY_FIREBASE_FETCH_SESSION_NUMBER", ++sessionNum);
		} catch (Exception e) {

		}
	}

	/**
	 * A non-interactive screen is treated as asleep. A missing PowerManager counts as awake, so
	 * the navigation-bar hiding is not blocked by that.
	 */
	private static boolean isDeviceAsleep() {
		PowerManager powerManager = (PowerManager) _activity.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);

		if (powerManager == null) {
			return false;
		}
		return !powerManager
				.isInteractive(); // works on API>=20. previous versions -> .isScreenOn().
	}

	/**
	 * True while the keyguard restricts input, which onWindowFocusChanged uses to skip hiding the
	 * navigation bar.
	 */
	private static boolean isDeviceLocked() {
		KeyguardManager myKM = (KeyguardManager) _activity.getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		return myKM.inKeyguardRestrictedInputMode();
	}

	/**
	 * return true if the device is tablet
	 */
	public static boolean isTablet() {
		// Compares the screenLayout size bits; only LARGE and XLARGE count as tablets, so SMALL,
		// NORMAL and UNDEFINED give false.
		boolean bLarge = ((_activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean bXlarge = ((_activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		return bLarge || bXlarge;
	}

	/**
	 * Static trampolines like this one let runnables and callbacks reach private instance methods
	 * through an explicit instance.
	 */
	static void invokeActivateAccelerator(GallaTiaOriginal thiz) {
		thiz.activateAccelerator();
	}

	static void invokeActivateGoogleSavedGamesIfNeeded(GallaTiaOriginal thiz) {
		thiz.activateGoogleSavedGamesIfNeeded();
	}

	/**
	 * The compareAndSet makes ad initialization happen once per process, using the country from
	 * getUserCountry. AppsFlyer start, however, runs on every call.
	 */
	public static void mapOnCppFinishedLoading() {
		Logger.logmsg("fbRemoteConfig", "mapOnCppFinishedLoading called");

		if (getAdsModule() != null) {
			if (mHasCreatedAds.compareAndSet(false, true)) {
				getAdsModule().initializeAds(getUserCountry());
			}
		}

		AppsFlyerAnalytics.getInstance().start();
	}

	private void memoryBossInit() {
		// The MemoryBoss is created and registered for component callbacks only when remote config
		// enables it.
		if (RemoteConfigManger.getInstance().getIsMemoryBossActive()) {
			Logger.logmsg(Logger.MEMORY_USAGE, "MemoryBoss is activated");
			mMemoryBoss = new MemoryBoss();
			registerComponentCallbacks(mMemoryBoss);
		} else {
			Logger.logmsg(Logger.MEMORY_USAGE, "MemoryBoss is not activated");
		}
	}

	static void invokeOnCocosLoaded(GallaTiaOriginal thiz) {
		thiz.onCocosLoaded();
	}

	static void invokeShowAlertDialogForOldWebView(GallaTiaOriginal thiz) {
		thiz.showAlertDialogForOldWebView();
	}

	static void invokeShowWarningDialogForOldWebViewVersion(GallaTiaOriginal thiz,
			String webViewFullVersion) {
		thiz.showWarningDialogForOldWebViewVersion(webViewFullVersion);
	}

	private void onCocosLoaded() {
		// compareAndSet makes the whole load step run at most once per task-root instance
		// (onCreate clears the flag), even if an earlier instance's delayed task is still pending.
		if (mOnCocosLoadedFinished.compareAndSet(false, true)) {
			if (getAdsModule() != null) {
				getAdsModule().setIsCocosLoaded(true);
			}
			// Below 60 fps, the animation interval is set to one frame time. For example, 30 fps
			// gives 1/30, about 0.033 seconds.
			float fps = CompatUtils.getFps();
			if (fps < 60) {
				Cocos2dxRenderer.setAnimationIntervalOnJavaAndCpp(1 / fps);
			}
			isCocos2dxLoaded = true;
			// The receiver is registered before the first probe, and the probe moves
			// mHasInternetConnection from null to a value. From then on, onNetWorkConnected and
			// onNetWorkDisconnected react to changes.
			registerNetworkStateBroadcastReceiver();
			if (NetworkUtils.isInternetAvailableRealTime(this)) {
				mHasInternetConnection = true;
				NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
						"notifyNetWorkConnected", null, null);
			} else {
				mHasInternetConnection = false;
				NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
						"notifyNetWorkDisConnected", null, null);
			}
			// Flushes the queued callbacks, including the connect or disconnect notification
			// queued just above.
			NativeMethodsExecutorManager.popAllCollectedCallbacks();
			// The EEA flag comes from the ads bridge's shared preferences and defaults to false
			// when never stored.
			boolean isUserInEea = AdsModule.sBridge.getSharedPreferncesInstance()
					.getBoolean("is_location_in_EAA", false);
			NativeMethodsExecutorManager.addToQueue(AdsModule.class.getName(), "setUserInEea",
					new Class[] { boolean.class }, new Object[] { isUserInEea });

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
			if (null != sharedPreferences) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				if (null != editor) {
					editor.putBoolean("cp installed event active", true);
					editor.apply();
				}
			}

			memoryBossInit();
			Logger.logmsg("studio_admob_init", "Game finished loading");
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GallaTiaOriginal.invokeShowAlertDialogForOldWebView(
								GallaTiaOriginal.this);
					}
				});
			} catch (Exception e) {
				Logger.logmsg("web_view_alert", "Could not  show alert dialog");
			}
			NotificationPublisher.checkNotificationPermissionAndAskIfNeeded();
			QaTool.getInstance().logDeviceId();
			// Sign-in starts only after everything above is set up, once per task-root instance.
			Authenticator.signIn();
		}
	}

	/**
	 * The three click entry points are static and delegate to the instance held in _activity.
	 */
	public static void privacyAndPolicyClicked() {
		_activity._privacyAndPolicyClicked();
	}

	public static void rateUsClicked() {
		_activity._rateUsClicked();
	}

	/**
	 * Registers at most once per instance; onDestroy unregisters it. RECEIVER_NOT_EXPORTED keeps
	 * other apps from sending to this receiver.
	 */
	private void registerNetworkStateBroadcastReceiver() {
		if (mNetWorkStateReceiver == null) {
			mNetWorkStateReceiver = new NetworkSwitchDetector(this);
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			ContextCompat.registerReceiver(this, mNetWorkStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * cleanup all java data
	 */
	public static void removeJavaValues() {
		// Clears the values held by SharedPreferncesManager for this activity, then resets the ads
		// consent data.
		SharedPreferncesManager.clearAndDestroyAllValues(null, _activity);
		AdsModule.getInstance().resetConsentData();
	}

	public static void setAdsModule(AdsModule adsModule) {
		sAdsModule = adsModule;
	}

	private void setGoogleSaveGamesClient(GoogleSavedGamesManager googleSaveGamesClient) {
		mGoogleSavedGamesManager = googleSaveGamesClient;
	}

	private void setIsUserAuthenticatedInGooglePlayGames(boolean isUserAuthenticatedInGooglePlayGames) {
		this.mIsUserAuthenticatedInGooglePlayGames = isUserAuthenticatedInGooglePlayGames;
	}

	/**
	 * The persisted flag is read in the next task-root onCreate to enable cross-promotion logging.
	 * Logger is switched right away.
	 */
	public static void setJavaLogFlagEnable(boolean isOn) {
		Log.i("studioqalogs",
				String.format(java.util.Locale.getDefault(), "Log Flag was set to %b", isOn));
		SharedPreferncesManager.setBool("logging_enabled", isOn, false);
		Logger.setJavaLogFlagEnable(isOn);
	}

	/**
	 * The dialog check runs in session 1 and then once every sessionInterval sessions. With an
	 * interval of 5 it runs in sessions 1, 6 and 11. The session count is incremented in onCreate
	 * before this runs, so the first launch sees 1.
	 */
	private void showAlertDialogForOldWebView() {
		int sessionNumber = SharedPreferncesManager.getInt(SESSION_COUNT, 0);
		int sessionInterval = RemoteConfigManger.getInstance().getShowWebDialogEachSession();
		if (1 == sessionNumber || 0 == (sessionNumber - 1) % sessionInterval) {
			runOnUiThread(new Runnable() {
				private int getWebViewVersion(String fullVersionName) {
					int result = 0;
					if (!TextUtils.isEmpty(fullVersionName)) {
						String version = fullVersionName.split("\\.")[0];
						try {
							result = Integer.parseInt(version);
						} catch (NumberFormatException e) {
							Logger.logmsg("web_view_alert", "Could not parse string [%s]",
									fullVersionName);
							e.printStackTrace();
						}
					} else {
						Logger.logmsg("web_view_alert", "Web view full version name is empty");
					}
					return result;
				}

				@Override
				public void run() {
					Logger.logmsg("web_view_alert",
							"Session count for this game is [%d]. Remote config session interval" +
									" is [%d]. Logic decision is to show dialog if the web view " +
									"version is low then [%d]",
							sessionNumber, sessionInterval, WEB_VIEW_VERSION_THRESHOLD);
					PackageInfo webViewPackagInfo = getWebViewInfo();
					if (null != webViewPackagInfo) {
						String packageName = webViewPackagInfo.packageName;
						int webViewVersion = getWebViewVersion(webViewPackagInfo.versionName);
						// A zero version or an empty package name means no dialog is shown.
						if (0 != webViewVersion && !packageName.isEmpty()) {
							Logger.logmsg("web_view_alert",
									"WebView package version code is [%d]", webViewVersion);
							// The comparison is inclusive: version 127 gets the dialog, 128 does
							// not.
							if (webViewVersion <= WEB_VIEW_VERSION_THRESHOLD
									|| DEBUG_WEB_VIEW_ALERT_DIALOG) {
								invokeShowWarningDialogForOldWebViewVersion(
										GallaTiaOriginal.this, packageName);
							} else {
								Logger.logmsg("web_view_alert",
										"WebView package version code is > than [%d]. Therefore not showing the " +
												"dialog",
										WEB_VIEW_VERSION_THRESHOLD);
							}
						} else {
							Logger.logmsg("web_view_alert", "WebView version number is 0");
						}
					} else {
						Logger.logmsg("web_view_alert", "WebView version number is null");
					}
				}
			});
		} else {
			// Logs the next session that will show the dialog. For session 3 with interval 5: 3 +
			// 5 - (2 % 5) = 6.
			Logger.logmsg("web_view_alert",
					"Session count for this game is [%d]. Remote config session interval is [%d]," +
							" so the session to open webView popup: [%d]", sessionNumber,
					sessionInterval,
					(sessionNumber + sessionInterval - ((sessionNumber - 1) % sessionInterval)));
		}
	}

	/**
	 * The positive button opens the store page for the given WebView package; "NOT NOW" just
	 * closes the dialog. The dialog is not cancelable, so the user must choose a button. The shown
	 * flag is written as soon as show returns.
	 */
	private void showWarningDialogForOldWebViewVersion(final String webViewPackage) {
		if (webViewPackage.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(GallaTiaOriginal.this)
				.setTitle("Oops")
				.setMessage("For the best gaming performance,\nplease update your WebView service")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The check limits the store launch to the positive button.
						if (DialogInterface.BUTTON_POSITIVE == which) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
										"https://play.google.com/store/apps/details?id=" + webViewPackage
								)));
							} catch (ActivityNotFoundException anfe) {
							}
						}
					}
				})
				.setNegativeButton("NOT NOW", null)
				.setIcon(gallatia.orig.R.drawable.ic_launcher).setCancelable(false).show();
		SharedPreferncesManager.setBool(SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, true);
	}

	public static void termsAndConditionsClicked() {
		_activity._termsAndConditionsClicked();
	}

	/**
	 * Returns null below API 33, where no launcher is registered.
	 */
	public ActivityResultLauncher<String> getRequestPermissionLauncher() {
		return mRequestPermissionLauncher;
	}

	public float getDensityFactor() {
		return _activity.getResources().getDisplayMetrics().density;
	}

	/**
	 * Both screen dimensions read the decor view, which reports 0 until the first layout pass.
	 */
	public int getScreenHeight() {
		return getWindow().getDecorView().getHeight();
	}

	public int getScreenWidth() {
		return getWindow().getDecorView().getWidth();
	}

	/**
	 * Prefers the provider reported by WebViewCompat. If that is null, it looks up the standard
	 * WebView package by name. The result is null when both fail.
	 */
	public PackageInfo getWebViewInfo() {
		PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(this);
		if (null != packageInfo) {
			Logger.logmsg("web_view_alert", "Web view full version is [%s]:[%s]",
					packageInfo.packageName, packageInfo.versionName
			);
		} else {
			try {
				PackageManager packageManager = _activity.getApplicationContext()
						.getPackageManager();
				if (null != packageManager) {
					packageInfo = packageManager.getPackageInfo("com.google.android.webview", 0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logmsg("web_view_alert", "PackageInfo for Web view is not found: [%s]",
						e.getMessage());
			}
		}
		if (null == packageInfo) {
			Logger.logmsg("web_view_alert", "PackageInfo for Web view is null");
		}
		return packageInfo;
	}

	/**
	 * Applies only on API 29 and later. The flags are read by reflection, ORed together and
	 * applied to the decor view through a reflective setSystemUiVisibility call. Only
	 * NullPointerException is caught.
	 */
	public void hideNavigationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				final int uiFlags = (int) Cocos2dxReflectionHelper
						.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
						| (int) Cocos2dxReflectionHelper
								.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
						| (int) Cocos2dxReflectionHelper
								.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION")
						| (int) Cocos2dxReflectionHelper
								.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN")
						| (int) Cocos2dxReflectionHelper
								.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
						| (int) Cocos2dxReflectionHelper
								.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

				Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(),
						"setSystemUiVisibility", new Class[] { int.class }, new Object[] { uiFlags });

			} catch (NullPointerException ev) {
				Log.e("studioQa", "hideVirtualButton", ev);
			}
		}
	}

	/**
	 * registerForActivityResult must be called before the activity reaches STARTED, which is why
	 * it runs from onCreate. The callback queues the native notification whether or not permission
	 * was granted, then unregisters the launcher, so each registration serves one request.
	 */
	void initNotificationListner() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRequestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
					isGranted -> {
						NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
								"callbackNotificationsStatusChanged", null, null);
						mRequestPermissionLauncher.unregister();
					});
		}
	}

	public boolean isUserAuthenticatedInGooglePlayGames() {
		return mIsUserAuthenticatedInGooglePlayGames;
	}

	/**
	 * Each result is offered to the update manager, the ads module, the platform API and the
	 * Facebook callback manager, in that order, before super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("studio_game_snapshot", "GallaTia onActivityResult " + requestCode + " resultCode" + resultCode);
		UpdateManager.getInstance().onActivityResult(requestCode, resultCode);
		if (getAdsModule() != null) {
			getAdsModule().onActivityResult(requestCode);
		}
		Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Marks sign-in as finished and records whether game services are enabled, then rechecks
	 * whether saved games can be activated.
	 */
	@Override
	public void onAuthentication(boolean gameServicesAreEnabled) {
		if (mGoogleSignInFinished == null) {
			mGoogleSignInFinished = new AtomicBoolean(true);
		} else {
			mGoogleSignInFinished.set(true);
		}
		setIsUserAuthenticatedInGooglePlayGames(gameServicesAreEnabled);
		activateGoogleSavedGamesIfNeeded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UnityPIayerNativeActivity.Init(this);
		super.onCreate(savedInstanceState);
		// Only the task root activity runs the rest of the setup
		if (false == isTaskRoot()) {
			return;
		}

		Log.i("studio_game_snapshot", "GallaTia onCreate start");
		// Only the task root reaches this point, so _activity always refers to a task-root
		// instance.
		_activity = this;
		// onCreate runs on the main thread, where runOnUiThread executes at once.
		// mActivityContentView is therefore set before it is handed to ANRWatchdog below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GallaTiaOriginal.invokeActivateAccelerator(GallaTiaOriginal.this);
				mActivityContentView = (ViewGroup) getGLSurfaceView().getRootView();
			}
		});
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		ANRWatchdog.setViewGroup(mActivityContentView);

		// Keeps the screen on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PlayAssetDeliveryManager.getInstance().initAssetDelivery();

		inapp = new InAppPurchases(this);
		// Set up AppsFlyer.

		_AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();

		_FireBaseAnalytics = new FireBaseAnalytics();

		if (_FireBaseAnalytics.isEnabled()) {
			_FireBaseAnalytics.initSdK(this);
			// Once Firebase returns the app instance id, it is passed to the AppsFlyer login
			// tracking.
			_FireBaseAnalytics.fetchAppInstanceId(s -> AppsFlyerAnalytics.trackEventAfLogin(s));
		}

		/*******************************************************************************
		 * Data cleaner
		 *******************************************************************************/

		DataCleaner.getInstance().checkCacheSize();

		// The bridge is static, so it is created once per process. Remote config is first
		// initialized with that bridge before anything else uses it.
		if (null == CarnivalApplication.bridge) {
			CarnivalApplication.bridge = new BridgeInterfaceMethods();
			RemoteConfigManger.getInstance(CarnivalApplication.bridge);
		}
		/*******************************************************************************
		 * Monetization
		 ******************************************************************************/
		setAdsModule(new AdsModule(CarnivalApplication.bridge, AppsFlyerAnalytics.getInstance()));
		// Must run after the bridge exists, since the fetch goes through RemoteConfigManger
		// initialized with it.
		initRemoteConfig(CarnivalApplication.bridge);
		CrossPromotion.initCrossPromotion(_activity, CarnivalApplication.bridge);
		// Reads the flag persisted by setJavaLogFlagEnable.
		if (SharedPreferncesManager.getBool("logging_enabled", Boolean.FALSE)) {
			CrossPromotion.getInstance().setJavaLoggingEnabled();
		}

		/*******************************************************************************
		 **** Notifications
		 ******************************************************************************/
		Notifications.InitNotificationData(getIntent());
		initNotificationListner();
		// Reset before scheduling, so a new task-root instance can run onCocosLoaded again after
		// an earlier instance already set the flag.
		mOnCocosLoadedFinished.set(false);
		runCocosLoadedTask();

		// Counts every task-root creation. showAlertDialogForOldWebView reads this count after the
		// load delay.
		int sessionCount = SharedPreferncesManager.getInt(SESSION_COUNT, 0);
		SharedPreferncesManager.setInt(SESSION_COUNT, ++sessionCount);

		Velsavio.setFacilitator(this);
		Authenticator.addListener(this);
		Authenticator.maybeInitialize(this);
		GameServicesProvider.maybeInitialize(this);
		Log.i("studio_game_snapshot", "GallaTia onCreate end");
	}

	@Override
	protected void onDestroy() {
		Log.i("studio_game_snapshot", "GallaTia onDestroy start");
		// Only the task-root instance that set up the shared ads module and asset delivery tears
		// them down; another instance skipped that setup in onCreate.
		if (_activity == this && getAdsModule() != null) {
			getAdsModule().onDestroy(this);
		}
		// The receiver is registered only in onCocosLoaded. If the activity is destroyed before
		// that runs, this is still null and nothing is unregistered.
		if (mNetWorkStateReceiver != null) {
			unregisterReceiver(mNetWorkStateReceiver);
		}

		if (_activity == this) {
			PlayAssetDeliveryManager.getInstance().onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Reacts only to a change from false to true. The null state before the first probe and
	 * repeated connected events are ignored. Ads reload only once the ads module reports it is
	 * initialized, and native code is told only after Cocos has loaded.
	 */
	@Override
	public void onNetWorkConnected() {
		if (null != mHasInternetConnection) {
			if (!mHasInternetConnection) {
				mHasInternetConnection = true;
				if (mOnCocosLoadedFinished.get()) {
					if (getAdsModule() != null && getAdsModule().getAdsInititlized()) {
						getAdsModule().loadAllAds();
					}
					NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
							"notifyNetWorkConnected", null, null);
				}
			}
		}
	}

	/**
	 * Reacts only to a change from true to false, and tells native code only after Cocos has
	 * loaded.
	 */
	@Override
	public void onNetWorkDisconnected() {
		if (null != mHasInternetConnection) {
			if (mHasInternetConnection) {
				mHasInternetConnection = false;
				if (mOnCocosLoadedFinished.get()) {
					NativeMethodsExecutorManager.addToQueue(GallaTiaOriginal.class.getName(),
							"notifyNetWorkDisConnected", null, null);
				}
			}
		}
	}

	/**
	 * Monitoring stops and the focus flag clears, so no native callbacks are delivered while the
	 * activity is paused.
	 */
	@Override
	protected void onPause() {
		Logger.logmsg("qa_notifications",
				"***************\nGallaTia onPause\n*****************");
		super.onPause();
		ANRWatchdog.stopMonitoring();

		NativeMethodsExecutorManager.setActivityOnFocus(false);
		if (getAdsModule() != null) {
			getAdsModule().onPause(this);
		}

		utilities.updateFirstSessionFlag(GallaTiaOriginal.this);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * The returned-day event is queued before the flush, so it reaches native code during this
	 * same resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("studio_game_snapshot", "GallaTia onResume start");
		Logger.logmsg("qa_notifications", "\n***************\n" +
				"nGallaTia onResume\n*****************");
		ANRWatchdog.resumeMonitoring();
		NativeMethodsExecutorManager.setActivityOnFocus(true);
		handleReturendDayEvent();
		NativeMethodsExecutorManager.popAllCollectedCallbacks();
		if (getAdsModule() != null) {
			getAdsModule().onResume(this);
		}

		Log.i("studio_game_snapshot", "GallaTia onResume end");
	}

	@Override
	protected void onStop() {
		super.onStop();
		InAppPurchases.onStop();
	}

	/**
	 * The navigation bar is hidden only when the window gains focus on an unlocked, awake device.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!isDeviceLocked() && !isDeviceAsleep()) {
				hideNavigationBar();
			}
		}
	}

	/**
	 * CrossPromotionTracker requires this method; dismissal of a promotional ad needs no handling
	 * here.
	 */
	@Override
	public void adDissmissed(PromotionalAd promotionalAd) {

	}

	/**
	 * A plain thread waits the fixed delay. If it is interrupted, it restores the interrupt flag
	 * and posts the load step at once.
	 */
	private void runCocosLoadedTask() {
		new Thread(() -> {
			try {
				Thread.sleep(OnCocosLoadedDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// onCocosLoaded touches views and registers receivers, so it is posted back to the
			// main looper, not run on this thread, and runs on the current task-root instance.
			new Handler(Looper.getMainLooper())
					.post(new Runnable() {
						@Override
						public void run() {
							invokeOnCocosLoaded(_activity);
						}
					});
		}).start();
	}

	/**
	 * Creates the saved-games manager only when none exists, so later calls keep the first one.
	 */
	public void activateGoogleSavedGames() {
		Logger.logmsg("studio_game_snapshot", "activateGoogleSavedGames firebase active");
		if (mGoogleSavedGamesManager == null) {
			setGoogleSaveGamesClient(new GoogleSavedGamesManager(this));
		}
	}

	/**
	 * The browser is opened with request code 100, so its return passes through onActivityResult.
	 * CrossPromotion.nativeOpened runs only after the launch succeeds.
	 */
	private void _privacyAndPolicyClicked() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(privacyLink));
					startActivityForResult(i, 100);
					CrossPromotion.nativeOpened();
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls CrossPromotion.nativeOpened first, then tries the store-app link. When no activity
	 * handles it, the same intent is sent again with the web link.
	 */
	public void _rateUsClicked() {
		try {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CrossPromotion.nativeOpened();

					Intent intent = new Intent(Intent.ACTION_VIEW);

					try {
						intent.setData(Uri.parse(M_RATE_LINK));
						startActivityForResult(intent, 100);
					} catch (ActivityNotFoundException anfe) {
						intent.setData(Uri.parse(M_RATE_LINK_HTTP));
						startActivityForResult(intent, 100);
					}
				}
			});
		} catch (ActivityNotFoundException anfe) {
		}
	}

	/**
	 * Same flow as the privacy link: request code 100, and CrossPromotion.nativeOpened only after
	 * a successful launch.
	 */
	private void _termsAndConditionsClicked() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(termsLink));
					startActivityForResult(i, 100);
					CrossPromotion.nativeOpened();
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs the cache-size check on an AsyncTask worker thread instead of the main thread.
	 */
	private class dataCleanerInBackground extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			DataCleaner.getInstance().checkCacheSize();

			return null;
		}
	}

}
