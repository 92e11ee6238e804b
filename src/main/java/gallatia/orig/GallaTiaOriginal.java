/*
 * Hosts a native game engine inside one Android activity and wires Java-side services around it.
 * onCreate builds the content view, sounds, social and billing hooks, remote config, ads and the
 * games client first, and only then loads the native library. Promotion, notifications, hardware
 * acceleration and the network listener start only after that load completes, because the network
 * callbacks call native methods. The running instance is stored in the static _activity, and the
 * static helpers read package, device and preference state through it, so they depend on onCreate
 * having run. Lifecycle callbacks are forwarded to the ad module, which is created once, either
 * when remote config arrives or after a fallback delay.
 */
package gallatia.orig;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.JsonReader;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import bolts.AppLinks;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.ShareInviteHelper;
import com.cooladata.android.CoolaDataTracker;
import com.cooladata.android.CoolaDataTrackerOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.crosspromotion.CrossPromotionTracker;
import com.nortarix.crosspromotion.PromotionalAd;
import com.nortarix.global_module.remoteconfig.OnFireBaseRemoteConfigFetchCompleted;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.monetization.ads.AdsCppManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.VideoAds;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for games-client connection events, quest updates, promotion
 * tracking and network state, which is why the builder and the quest and network registrations are
 * passed this or _activity.
 */
public class GallaTiaOriginal extends NativeActivity implements
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener,
	QuestUpdateListener, CrossPromotionTracker, OnNetWorkStateChanged {

    public static final int ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE = 562;
    public static final int ACTTUVUTY_NATIVE_SESSTION_AD_REUEST_CODE = 5466;

    public static final boolean FORCE_USE_OF_REAL_ADS = false;

    /**
     * Set 100 ms after each onPause by the delayed runnable there, so it holds the moment the app
     * last went to the background.
     */
    private Date timeThatGoOnPause = null;
	private long startTime = 0;
	private int inActiveThresholdTime = 120;

	// Request code to use when launching the resolution activity
	private static final int REQUEST_RESOLVE_ERROR = 12321;
	
	/**
	 * Built in doBeforeCocosLoaded, connected in onStart and disconnected in onStop, so it is only
	 * usable between those two callbacks.
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * These three flags record a pending request to show a games screen; onConnected shows one of
	 * them once connected, and onConnectionFailed only tries to resolve errors while one is set.
	 */
	public boolean mShowLeaderBoard = false;
	public boolean mShowAchievements = false;
	public boolean mShowQuests = false;

	private PopupWindow popUp;
	private LinearLayout layout;

	/**
	 * True while an error dialog or resolution activity is open, so repeated connection failures
	 * do not stack further dialogs; it is cleared on dismiss, on the resolution result, or if
	 * starting the resolution throws.
	 */
	private boolean mResolvingError = false;

	private static boolean _isPremium = false;

	/**
	 * Starts false and is changed only by the network callbacks, so it reads false until the first
	 * connectivity broadcast arrives.
	 */
	private static boolean mHasInternetConnection;
	private static boolean _isCocosLoaded=false;
	/**
	 * Stays null until the native library has loaded, since doAfterCocosLoaded registers it;
	 * onDestroy checks for null before unregistering.
	 */
	private NetworkSwitchDetector mNetWorkSatetReceiver = null;
	/**
	 * Filled asynchronously by the invite-link callback in doBeforeCocosLoaded; sendInvantation
	 * does nothing while it is empty.
	 */
	private static String mAppsFlyerPromotionalLink;

	/*
	 INITIALSISATION
	 */
	public static GallaTiaOriginal _activity;
	/**
	 * Set in onServiceConnected and reset to null in onServiceDisconnected, so callers must handle
	 * null before the billing service binds.
	 */
	public static IInAppBillingService mService;
	public static GameProgress progress;
	private Intent serviceIntent;
	public GameCenter gameCenter;
	public InAppPurchases inapp;
	public FirebaseAnalytics mFirebaseAnalytics;

	boolean plays = false, loaded = false;
	float actVolume, maxVolume, volume;
	private int soundID;
	int maxStreams = 32;
	AudioManager audioManager;
	private SoundPool soundPool;
	public static Uri target;
	/**
	 * Maps an asset file name, with extension, to the SoundPool id returned when that file was
	 * loaded.
	 */
	ConcurrentHashMap<String, Integer> soundsMap;
	String[] sounds;

	static int[] sm;

	private String inactiveAdID = null;
	private String bannerID = null;

	private String firstAdID = null;
	private boolean isMoreGamesOpened = false;
	public Facebook facebook;
	public static CallbackManager callbackManager;
	public static AdsModule sAdsModule;

	private GooglePlayServices googlePlay;
	private static boolean ADMOB_MEDIATION_TEST_SUITE_ACTIVE = false;

	public static int sBosyPostionX;

	public ViewGroup mActivityContentView;

	private static boolean isFromNotification;
	private boolean mPopUpIsShowing;
	private FirebaseRemote firebaseRemote;

	/**
	 * Guarded by lock so that only one of the two paths in initRemoteConfig calls createAds.
	 */
	private boolean mHasCreatedAds;
	/**
	 * Called only after the native library has loaded, because the broadcast reaches
	 * onNetWorkConnected and onNetWorkDisconnected, which call native methods.
	 */
	private void registerNetwotkStateBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mNetWorkSatetReceiver = new NetworkSwitchDetector(this);

        registerReceiver(mNetWorkSatetReceiver, intentFilter);

    }

	/**
	 * Reads the accelerator mode from remote config and, on the UI thread, may set
	 * FLAG_HARDWARE_ACCELERATED on the window; any mode other than the three handled strings
	 * leaves the window flags as they are.
	 */
	private void activateAccelerator(){
		 try
			{
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String deviceManufacture = android.os.Build.MANUFACTURER.toUpperCase();
						String currentPhoneModel = android.os.Build.MODEL.toUpperCase();

						String acceleratorMode = firebaseRemote.getAcceleratorMode();

						// Mode "1" turns acceleration on for every device.
						if (acceleratorMode.equals("1")) {
							GallaTiaOriginal.this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						} else if (acceleratorMode.equals("2")) {
							// Mode "2" turns it on for every Android release except API 28.
							if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
								GallaTiaOriginal.this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
							}
						} else if (acceleratorMode.equals("3")) {
							// Mode "3" turns it on only on API 28, and then only when the device
							// matches none of the listed manufacturer and model prefixes; both
							// strings are upper-cased above, so model prefixes must be written in
							// upper case to match.
							if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
								if ((!deviceManufacture.equalsIgnoreCase("SAMSUNG") || (!currentPhoneModel.startsWith("SM-A10") && !currentPhoneModel.startsWith("SM-J4") &&
										!currentPhoneModel.startsWith("SM-A20") &&
										!currentPhoneModel.startsWith("SM-A30") &&
										!currentPhoneModel.startsWith("SM-A50") &&
										!currentPhoneModel.startsWith("SM-A60") &&
										!currentPhoneModel.startsWith("SM-G95") &&
										!currentPhoneModel.startsWith("SM-T51") &&
										!currentPhoneModel.startsWith("SM-J330") &&
										!currentPhoneModel.startsWith("SM-J6") &&
										!currentPhoneModel.startsWith("SM-M205"))) &&
										(!deviceManufacture.equalsIgnoreCase("ACER") || !currentPhoneModel.startsWith("S510")) &&
										(!deviceManufacture.equalsIgnoreCase("VIVO") || (!currentPhoneModel.startsWith("VIVO 1906") &&
												!currentPhoneModel.startsWith("VIVO 1723") &&
												!currentPhoneModel.startsWith("VIVO 1916") &&
												!currentPhoneModel.startsWith("VIVO 1727") &&
												!currentPhoneModel.startsWith("VIVO 1920") &&
												!currentPhoneModel.startsWith("VIVO 1951"))) &&
										(!deviceManufacture.equalsIgnoreCase("NOKIA") || !currentPhoneModel.startsWith("TA-10")) &&
										!deviceManufacture.equalsIgnoreCase("HUAWEI") &&
										!deviceManufacture.equalsIgnoreCase("REDMI") &&
										!deviceManufacture.equalsIgnoreCase("XIAOMI")) {
									GallaTiaOriginal.this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
								}
							}
						}
					}
				});
			}catch (Exception e){

				Log.e("StudioQa :: ", "accelerator_mode Exception");
			}

	}

	/**
	 * Loads the native engine library through ReLinker; whichever path succeeds marks the library
	 * loaded, replays a pending video-availability callback and runs doAfterCocosLoaded.
	 */
	private void loadCocos2dx() {
		ReLinker.loadLibrary(_activity, "cocos2dcpp", new ReLinker.LoadListener() {

			@Override
			public void success() {
				Log.i("ReLinker Studio","Load cocos native library successfully");
				_isCocosLoaded = true;
				sAdsModule.setIsCocosLoaded(true);

				// The ad module records when video availability arrived before native code could
				// take it, so the callback is repeated here once it can be delivered.
				if(sAdsModule.getIsShouldCallVideoAvailable()){
					VideoAds.callBackVideoAvailable(true);
				}

				doAfterCocosLoaded();
            }

			@Override
			public void failure(Throwable t) {
				Log.e("ReLinker Studio", "Load cocos native library is failed");

				// On failure, API levels below 21 retry with a recursive ReLinker load and run
				// success() directly; newer levels load through System.loadLibrary and finish the
				// same steps 2000 ms later on the main thread.
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < 21) {
					ReLinker.recursively().loadLibrary(_activity, "cocos2dcpp");
					success();
				} else {
					System.loadLibrary("cocos2dcpp");

					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							_isCocosLoaded = true;
							sAdsModule.setIsCocosLoaded(true);

							if(sAdsModule.getIsShouldCallVideoAvailable()){
								VideoAds.callBackVideoAvailable(true);
							}

							doAfterCocosLoaded();
						}
					}, 2000);

				}
			}
		});
	}

	/**
	 * Runs once the native library is available, since the steps below, including the network
	 * receiver, lead to native calls.
	 */
	private void doAfterCocosLoaded(){
		CrossPromotion.initCrossPromotion(_activity);
		Notifications.InitNotificationData(getIntent());
		Analytics.sendFirstOpenEvent();
		activateAccelerator();
		registerNetwotkStateBroadcastReceiver();
	}

	/**
	 * Builds every Java-side service before the native library loads; the order matters, because
	 * later steps use _activity, mActivityContentView, serviceIntent, inapp and sAdsModule set by
	 * earlier ones.
	 */
	private void doBeforeCocosLoaded() {
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Stored first because the static helpers, the Facebook wrapper and the GoogleApiClient
		// builder below all read _activity.
		_activity = GallaTiaOriginal.this;
		// onCreate runs on the UI thread, so runOnUiThread executes this at once and
		// mActivityContentView is set before AdsModule and initRemoteConfig use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivityContentView = new LinearLayout(GallaTiaOriginal._activity);
				GallaTiaOriginal.this.setContentView(mActivityContentView);
			}
		});

		// Sound loading runs on a background thread, so playSound can be reached before soundsMap
		// or soundPool exist, which is why it checks both for null.
		new LoadSounds().execute();

		_activity.facebook = new Facebook();

		FacebookSdk.sdkInitialize(getApplicationContext());

		CoolaDataTrackerOptions options = new CoolaDataTrackerOptions("YOUR_COOLADATA_APP_KEY");
		CoolaDataTracker.setup(this, options);

		Intent intent = getIntent();
		target = AppLinks.getTargetUrlFromInboundIntent(this, intent);

		progress = new GameProgress();
		gameCenter = new GameCenter();

		// Must be set before bindServiceCon, which binds with this intent; inapp is also created
		// first because onServiceConnected calls inapp.GetAllPrices.
		serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		inapp = new InAppPurchases();

		bindServiceCon();

		// Created here because activateAccelerator, run after the native load, reads the
		// accelerator mode from it.
		firebaseRemote = new FirebaseRemote(new FireBaseCallback() {
			@Override
			public void callback() {
			}
		});

		FirebaseApp.initializeApp(this);

		Uri targetUrl =
				AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
		if (targetUrl != null) {
			Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
		} else {
			AppLinkData.fetchDeferredAppLinkData(_activity,

					new AppLinkData.CompletionHandler() {
						@Override
						public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
						}
					});
		}

		callbackManager = CallbackManager.Factory.create();

		googlePlay = new GooglePlayServices();
		
		// The activity is both connection callback and failure listener; connecting waits until
		// onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(_activity)
				.addConnectionCallbacks(_activity)
				.addOnConnectionFailedListener(_activity).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();

		// Init data
		DataCleaner.getInstance().checkCacheSize();

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Read once at launch; getIfFromNotificationOnce hands it out a single time.
		if (getIntent().getExtras() != null) {
			isFromNotification = getIntent().getExtras().getBoolean("fromNotification");
		}

		String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
		_activity.mFirebaseAnalytics.setUserProperty("appsflyer_id", afId);

		hideNavigationBar();

		BridgeInterfaceMethods bridgeInterfaceMethods = new BridgeInterfaceMethods();

		RemoteConfigManger.getInstance(bridgeInterfaceMethods);

		// Needs mActivityContentView, which the immediate UI-thread run above has already set.
		sAdsModule = new AdsModule(_activity, mActivityContentView, bridgeInterfaceMethods);
		AdsCppManager.setAdsModule(sAdsModule);

		// Must follow the AdsModule creation, since both of its paths call sAdsModule.createAds.
		initRemoteConfig(bridgeInterfaceMethods);

		// The generated link arrives asynchronously and is kept in a static field; an error only
		// logs, leaving the field empty.
		ShareInviteHelper.generateInviteUrl(this).generateLink(this, new CreateOneLinkHttpTask.ResponseListener() {
			@Override
			public void onResponse(String s) {
				Log.i("Alex", "Receevide link from appsflyer. " + s);

				mAppsFlyerPromotionalLink = s;
			}

			@Override
			public void onResponseError(String s) {
				Log.i("Alex", "Error receving the link of appsflyer. The error message is " + s);
			}
		});
	}

    /**
     * Starts the remote-config fetch and arms a delayed fallback; whichever fires first creates
     * the ads, and the other finds mHasCreatedAds already true and does nothing.
     */
    private void initRemoteConfig(BridgeInterfaceMethods bridgeInterfaceMethods) {

		final RemoteConfigManger remoteConfigManger = RemoteConfigManger.getInstance(bridgeInterfaceMethods);
		remoteConfigManger.fetchFireBaseRemoteConfig(_activity, new OnFireBaseRemoteConfigFetchCompleted() {
			@Override
			public void onFetchCompleted(boolean success) {
				// The fetch callback and the delayed runnable may run on different threads, so the
				// check and the set happen under one lock to keep createAds from running twice.
				synchronized (lock) {
					if (!mHasCreatedAds) {
						mHasCreatedAds = true;
						sAdsModule.createAds();
					}
				}
			}
		});

		/**
		 * Fallback that creates the ads after a delay in case
		 * "onFetchCompleted" is never called.
		 */


		mActivityContentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (!mHasCreatedAds) {
						mHasCreatedAds = true;
						sAdsModule.createAds();
					}
				}
			}
		}, Interval.getMillisecondsFromSeconds(7));

    }

	/**
	 * Instance field initializers run before onCreate, so lock already exists when
	 * initRemoteConfig uses it even though it is declared below.
	 */
	private final Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Java services come first and the native library second; doAfterCocosLoaded then runs
		// from the loader's callbacks.
		doBeforeCocosLoaded();
		//Load cocos2dx library
		loadCocos2dx();
    }

	/**
	 * Binds the in-app billing service; once connected it publishes mService and asks inapp to
	 * fetch prices, which needs mService set first.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			inapp.GetAllPrices();

			JSONObject jObject = new JSONObject();
			try {
				jObject.put("sign_up_method", "google_loggin");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
    protected void onPause() {
        super.onPause();

		// Pausing the ads and recording the pause time are delayed 100 ms on the main thread's
		// handler.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sAdsModule != null) {
                    sAdsModule.onPause();
                }
                timeThatGoOnPause = new Date();
            }
        }, 100);
        
    }
    
    @Override
	protected void onResume() {

		// An IllegalArgumentException from super.onResume is swallowed so the rest of onResume
		// still runs.
		try {
			super.onResume();
		} catch (IllegalArgumentException e) {

		}

		hideNavigationBar();
		// The navigation bar is hidden now and again after 1500 ms, together with resuming the
		// ads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (sAdsModule != null) {
					sAdsModule.onResume();
				}
				hideNavigationBar();
			}
		}, 1500);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Old leaderboard and achievement requests are cleared before reconnecting so onConnected
		// does not reopen them; the quests flag is not reset here.
		_activity.mShowLeaderBoard = false;
		_activity.mShowAchievements = false;
		// Connect the client.
		_activity.mGoogleApiClient.connect();
		
		if (sAdsModule != null) {
			sAdsModule.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnect the client.
		 _activity.mGoogleApiClient.disconnect();

		if (sAdsModule != null) {
			sAdsModule.onStop();
		}
	}

	@Override
	public void onBackPressed() {
        
		// The ad module gets the back press first, and the activity only handles it when the
		// module returns false.
		if (sAdsModule != null) {
			if (!sAdsModule.onBackPressed())
				super.onBackPressed();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The billing helper is disposed and nulled, so later code that reads
		// InAppPurchases.mHelper must expect null.
		if (InAppPurchases.mHelper != null)
			InAppPurchases.mHelper.dispose();

		InAppPurchases.mHelper = null;
		
		// mService is non-null only between onServiceConnected and onServiceDisconnected.
		// Unbinding is attempted even when no connection was established.
		try {
			unbindService(mServiceConn);
		} catch (IllegalArgumentException e) {
		}
		CoolaDataTracker.flush();

		if (sAdsModule != null) {
			sAdsModule.onDestroy();
		}

		// The receiver is null when the native library never finished loading, so unregistering is
		// skipped.
		if (mNetWorkSatetReceiver != null) {
			unregisterReceiver(mNetWorkSatetReceiver);
		}
	}

	void bindServiceCon() {
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Builds a multi-line text of install and update dates, version, package name and APK size.
	 */
	public static String getVersionInfo() {
		String msg = "";
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
					_activity.getPackageName(), 0);

			ApplicationInfo ai = _activity.getPackageManager().getApplicationInfo(
					_activity.getPackageName(), 0);
			// Integer division truncates twice: a 3,500,000-byte file gives 3417 KB and then 3 MB.
			long size = new File(ai.publicSourceDir).length() / 1024 / 1024; // Mb

			msg += "First install time : "
					+ getDate(pInfo.firstInstallTime) + "\n";
			msg += "Last update time : "
					+ getDate(pInfo.lastUpdateTime) + "\n";

			msg += "Version code : " + pInfo.versionCode + "\n";
			msg += "Version name : " + pInfo.versionName + "\n";
			msg += "package name : " + pInfo.packageName + "\n";
			msg += "apk size : " + size + "\n";
		} catch (Exception e) {
			// Any failure throws away the partly built text and returns an empty string.
			msg = "";
		}
		return msg;
	}

	/**
	 * Formats a millisecond timestamp as two-digit day, two-digit month and four-digit year joined
	 * by hyphens.
	 */
	private static String getDate(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time);
		String date = DateFormat.format("dd-MM-yyyy", cal).toString();
		return date;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		/*
		 * Hide the navigation bar only when focus is regained while the
		 * device is unlocked and awake.
		 */
		if (hasFocus && !isDeviceLocked() && !isDeviceAsleep()) {
			hideNavigationBar();
		}
	}

	/**
	 * Reports whether the keyguard is restricting input, meaning the lock screen is up.
	 */
	private static boolean isDeviceLocked() {
		boolean result = false;
		KeyguardManager keyguardManager = (KeyguardManager) _activity
				.getApplicationContext().getSystemService(
						Context.KEYGUARD_SERVICE);
		result = keyguardManager.inKeyguardRestrictedInputMode();

		return result;
	}

	/**
	 * API 20 and above use isInteractive and older levels isScreenOn; without a PowerManager the
	 * device counts as awake.
	 */
	private static boolean isDeviceAsleep() {
		PowerManager powerManager = (PowerManager) _activity
				.getApplicationContext().getSystemService(
						Context.POWER_SERVICE);
		if (powerManager == null)
			return false;
		else if (Build.VERSION.SDK_INT >= 20)
			return !powerManager.isInteractive();
		return !powerManager.isScreenOn();
	}

	/**
	 * Does nothing except on API 29, where it gets the immersive flag constants from View by
	 * reflection and applies their union to the decor view through setSystemUiVisibility.
	 */
	@TargetApi(19)
	public void hideNavigationBar() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			try {
				int SYSTEM_UI_FLAG = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION") |
						(Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN") |
						(Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION") |
						(Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN") |
						(Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");

				// LAYOUT_STABLE is ORed in on top of the five flags above, so six flags are
				// applied in total.
				SYSTEM_UI_FLAG |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

				final Object paramValues[] = new Object[1];
				paramValues[0] = SYSTEM_UI_FLAG;

				Cocos2dxReflectionHelper.<Void>invokeInstanceMethod(this.getWindow().getDecorView(), "setSystemUiVisibility",
						new Class[]{Integer.TYPE}, paramValues);
			} catch (NullPointerException ignored) {
				Log.e("studioQa", "hideVirtualButton", ignored);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The ad module sees every result first, whatever the request code.
		if (sAdsModule != null) {
			sAdsModule.onActivityResult(requestCode);
		}

		if (resultCode == 10001) {
			mGoogleApiClient.disconnect();
		}

		// The result of the games-client resolution: the resolving flag is cleared, and after
		// success a connect is started only if one is not already running.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			_activity.mResolvingError = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (!mGoogleApiClient.isConnecting()
						&& !mGoogleApiClient.isConnected()) {

					CrossPromotion.nativeOpened();
					mGoogleApiClient.connect();
				}
			}
		}

		// The billing helper is asked first; only results it does not take go to the superclass.
		if (!InAppPurchases.mHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		// Facebook results are forwarded only when there is data and the callback manager exists.
		if (data != null && callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the last state reported by the network receiver, not a fresh connectivity check.
	 */
	public static boolean HasInternetConnection() {
		return mHasInternetConnection;
	}

	//-------------------------------------------- Rate/Shop/PrivacyPolicy/Terms -----------------------------------------

	private static final String M_RATE_LINK = "market://details?id=gallatia.orig";
	private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=gallatia.orig";
	private static final String privacyLink = "http://www.developer.example/privacy-policy/";
	private static final String termsLink = "https://www.developer.example/terms-and-conditions/";


	/**
	 * The static entry point delegates to the stored instance, so it needs onCreate to have set
	 * _activity.
	 */
	public static void rateUsClicked() {
		_activity._rateUsClicked();
	}

	public void _rateUsClicked() {
		try {
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CrossPromotion.nativeOpened();
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The market URI is tried first; if no app can open it, the same intent is
					// retried with the web store address.
					try {
						i.setData(Uri.parse(M_RATE_LINK));
						startActivityForResult(i, 100);
					} catch (ActivityNotFoundException e) {
						i.setData(Uri.parse(M_RATE_LINK_HTTP));
						startActivityForResult(i, 100);
					}
				}
			});

		} catch (ActivityNotFoundException e) {

		}
	}

	public static void privacyAndPolicyClicked() {
		_activity._privacyAndPolicyClicked();
	}

	private void _privacyAndPolicyClicked() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CrossPromotion.nativeOpened();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(privacyLink));
				startActivityForResult(i, 100);

			}
		});
	}

	public static void termsAndConditionsClicked() {
		_activity._termsAndConditionsClicked();
	}

	private void _termsAndConditionsClicked() {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CrossPromotion.nativeOpened();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(termsLink));
				startActivityForResult(i, 100);

			}
		});
	}

	//--------------------------------  Google play services | listeners -------------------------------

	/*
	 * Called when the client is temporarily in a disconnected state.
	 * @see
	 * com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
	 * #onConnectionSuspended(int)
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/*
	 * Called when there was an error connecting the client to the service.
	 * @see
	 * com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
	 * #onConnectionFailed(com.google.android.gms.common.ConnectionResult)
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures are ignored while a resolution is already open, and are only acted on when one
		// of the show flags asks for a games screen.
		if (_activity.mResolvingError) {
			return;
		} else if (_activity.mShowLeaderBoard || _activity.mShowAchievements || _activity.mShowQuests) {

			CrossPromotion.nativeOpened();

			// Without a resolution, the error dialog is shown and mResolvingError stays true until
			// the dialog is dismissed.
			if (!result.hasResolution()) {
				// show the localized error dialog.
				_activity.mResolvingError = true;
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
						_activity, 0);
				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						_activity.mResolvingError = false;
					}
				});
				errorDialog.show();
				return;
			}
			// There is resolution for the failed connection, attempt to
			// resolve.
			try {
				// The resolution activity reports back through onActivityResult with
				// REQUEST_RESOLVE_ERROR, which clears the flag and reconnects.
				_activity.mResolvingError = true;
				result.startResolutionForResult(_activity, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the flag is cleared and connecting is
				// simply retried.
				_activity.mResolvingError = false;
				_activity.mGoogleApiClient.connect();
			}
		}
	}

	/*
	 * Called as soon as the client successfully connects.
	 * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
	 * #onConnected(android.os.Bundle)
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		// Each successful connection saves game progress through the client before any pending
		// screen is shown.
		GooglePlayServices.progress.Save(_activity.mGoogleApiClient);

		// Only one pending screen is shown per connection, with leaderboard first, then
		// achievements, then quests, and only the flag shown is cleared.
		if (_activity.mShowLeaderBoard) {

			CrossPromotion.nativeOpened();

			GooglePlayServices._showLeaderBoard();
			_activity.mShowLeaderBoard = false;

		} else if (_activity.mShowAchievements) {

			CrossPromotion.nativeOpened();

			googlePlay._showAchievements();
			_activity.mShowAchievements = false;

		} else if (_activity.mShowQuests) {

			CrossPromotion.nativeOpened();

			googlePlay._showQuests();
			_activity.mShowQuests = false;

		}

		// The quest listener is registered again on every connection, since connections are
		// reopened in each onStart.
		Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
	}

	@Override
	public void onQuestCompleted(Quest quest) {

		// Claims the milestone that was just completed, then credits its reward to the stored coin
		// balance.
		Games.Quests.claim(mGoogleApiClient, quest.getQuestId(), quest
				.getCurrentMilestone().getMilestoneId());

		String questReward = new String(quest.getCurrentMilestone()
				.getCompletionRewardData(), Charset.forName("UTF-8"));

		InputStream is = new ByteArrayInputStream(questReward.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(is));
		try {
			// The reward data is read as a JSON object, and the value of its first field is taken
			// as an int whatever that field is named.
			reader.beginObject();
			reader.nextName();

			int rewericoins = reader.nextInt();

			// For a reward whose first field holds 50 and a stored balance of 120, "coins" becomes
			// 170; with no stored value the balance starts at 0.
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(_activity);
			int coinsAmount = preferences.getInt("coins", 0);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("coins", coinsAmount + rewericoins);
			editor.commit();

			reader.endObject();

			// Close buffer
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a progress spinner at the bottom of the content view on a later pass of the calling
	 * thread's looper.
	 */
	public void showPopupProgress(final boolean isOnTop) {

		Handler handler = new Handler();
		handler.post(new Runnable() {

			public void run() {

				// While the window is GONE, the call posts itself again, so it retries on each
				// looper pass until the window is visible.
				if (GallaTiaOriginal.this.getWindow().getDecorView().getWindowVisibility() == View.GONE) {

					showPopupProgress(isOnTop);
					return;
				}

				if (popUp == null) {
					// Made on first use: a progress spinner the size of its content.
					popUp = new PopupWindow(new ProgressBar(GallaTiaOriginal.this), LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				}
				popUp.showAtLocation(mActivityContentView, Gravity.BOTTOM, 0, 0);
				popUp.update();
			}
		});

	}

	/**
	 * True only when Play services reports SUCCESS; any other status, such as missing or out of
	 * date, gives false.
	 */
	public boolean isGooglePlayServicesAvailable() {
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				_activity) == ConnectionResult.SUCCESS) {
			return true;
		}

		return false;
	}

	//--------------------------------------------- other public methods --------------------------------------------

    public static int getCurrentAppVersionCode() {
        // Returns 0 when package info cannot be read.
        int version = 0;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(), 0);
            Log.i("Sam", "pInfo.versionCode : " + pInfo.versionCode);
            version = pInfo.versionCode;
        } catch (Exception e) {

        }

        return version;
    }

	public static String getCurrentAppVersionName() {
		// On failure the sentinel text is returned instead of a version name.
		String version = "getCurrentAppVersionName_error";
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("Sam", "pInfo.versionName : " + pInfo.versionName);
			version = pInfo.versionName;
		} catch (Exception e) {

		}
		return version;
	}

	public static String getCurrPackageName(){
		String prackage = "";
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			prackage = pInfo.packageName;
		} catch (Exception e) {

		}
		return prackage;
	}

    /**
     * True for an install that was never updated, or for one first installed at or after the fixed
     * cutoff set below.
     */
    public static boolean getIfNewUser() {
        boolean result = false;

		/*
		* Returns true for a fresh installation, or for an installation made
		* on or after the update date.
		*/

        try {

            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(), 0);
            Log.i("Sam", "pInfo.firstInstallTime : "
                    + pInfo.firstInstallTime);
            Log.i("Sam", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);

			/*
			 We set the update date to be 19/12/2016
			 */

            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the value set is one less than the calendar month
            // number; the cutoff is midnight local time of that day.
            calendar.set(Calendar.YEAR, 2016);
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, 19);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date dateFrom = calendar.getTime();

            calendar.setTime(new Date(pInfo.firstInstallTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTime();

            calendar.setTime(new Date(pInfo.lastUpdateTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTime();

            // Equal install and update times mean a fresh install; otherwise only an install on or
            // after the cutoff counts as new, and any exception leaves false.
            if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
                result = true;
            } else if (pInfo.firstInstallTime >= dateFrom.getTime()) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {

        }

        return result;

    }

	/**
	 * Unlike getIfNewUser, this compares only the first-install time with its own cutoff, so an
	 * install never updated but made before the cutoff gives false.
	 */
	public static boolean getIfNewUser_23_7_17() {
		boolean result = false;

		try {

			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
					_activity.getPackageName(), 0);
			Log.i("Chris", "pInfo.firstInstallTime : "
					+ pInfo.firstInstallTime);
			Log.i("Chris", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);

			/*
			 We set the update date to be 23/7/2017
			 */

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, 2017);
			calendar.set(Calendar.MONTH, 6);
			calendar.set(Calendar.DAY_OF_MONTH, 23);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date updateDate = calendar.getTime();

            calendar.setTime(new Date(pInfo.firstInstallTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTime();

            calendar.setTime(new Date(pInfo.lastUpdateTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTime();

			// The comparison is inclusive, so an install at the cutoff's exact millisecond counts
			// as new.
			if (pInfo.firstInstallTime >= updateDate.getTime()) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {

		}

		return result;

	}

    /**
     * Any failure to read package info gives false, the same as a fresh install.
     */
    public static boolean getIfFromUpdate() {
        /*
		 * The difference between this method to the getIfNewUser is that the
		 * getIfNewUser is calculated according to the update date while this
		 * method return true only if lastUpdateTime != first install time
		 */
        boolean result = false;
        try {

            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(), 0);

            if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
                result = false; // If its a fresh installation--> set as Update
                // is OFF
            } else {
                result = true; // If its a update --> set as Update is ON
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * The caller gives a one-based month; the method returns true only for an app that has been
     * updated and was first installed before midnight of that day.
     */
    public static boolean getIfFromUpdateWithDateLimit(int day, int month, int year) {

        boolean result = false;
        try {

            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Sam", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
            Log.i("Sam", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            // Converts to Calendar's zero-based month: month 3 becomes Calendar.MONTH 2.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date dateFrom = calendar.getTime();

            // Three cases: never updated gives false, installed on or after the cutoff gives
            // false, and installed before the cutoff and updated since gives true.
            if (pInfo.firstInstallTime == pInfo.lastUpdateTime) {
                result = false; // If its a fresh installation--> set as Update is OFF
            } else if (pInfo.firstInstallTime >= dateFrom.getTime()) {
                result = false; // If its a fresh installation--> set as Update is OFF
            } else {
                result = true; // If its a update --> set as Update is ON
            }
        } catch (Exception e) {

        }

        return result;

    }

	/**
	 * Consumes the launch flag: the first call after a notification launch returns true and every
	 * later call returns false.
	 */
	public static boolean getIfFromNotificationOnce(){
		if(isFromNotification){
			isFromNotification = false;
			return true;
		}
		return false;
	}

	public static void updateIsPremium(boolean isPremium) {
		_isPremium = isPremium;
	}

	/**
	 * Avoids repeating the maker: "Maker" with model "Maker X1" gives "Maker X1", and with model
	 * "Z9" gives "Maker Z9"; the prefix test is case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	//////////// -------------- SOUNDS -------------------
	//Audio Setup
	private void audioInit()
	{

		// Runs on the LoadSounds worker thread; it creates the map and pool and then loads every
		// file under the sounds_ogg asset folder.
		soundsMap = new ConcurrentHashMap<>();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		actVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A ratio of current to maximum music volume: 7 of 15 gives about 0.47.
		volume = actVolume / maxVolume;

		// listFiles returns null on failure; the loop's length check then throws inside the try
		// below, so no sounds are loaded.
		sounds = listFiles("sounds_ogg");

		//Hardware buttons setting to adjust the media sound
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Load the sounds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			createNewSoundPool();
		else
			createOldSoundPool();

		try {
			// One failing file ends the loop through the shared catch, so files after it are not
			// loaded, while those before it stay in the map.
			for (int i = 0; i < sounds.length; i++) {
				AssetFileDescriptor afd;

				afd = getAssets().openFd("sounds_ogg/" + sounds[i]);

				// SoundPool loads asynchronously and returns the id at once, and the id is stored
				// under the file name including its extension.
				int soundID = soundPool.load(afd, 1);
				afd.close();

				soundsMap.put(sounds[i], soundID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//native play sound

	public static void playSoundEffect(String soundName) {
		// Native callers pass a bare name, so "click" is looked up as "click.ogg", matching the
		// asset file names used as keys.
		soundName = soundName + ".ogg";

		_activity.playSound(soundName);
	}

	public void playSound(String name)
	{
		// Both may still be null while sounds load in the background, and an unknown name is
		// skipped silently.
		if (soundsMap != null && soundPool != null)
		{
			Integer s =  soundsMap.get(name);
			if(s != null)
				soundPool.play(s,1f, 1f, 1, 0, 1f);

		}
	}

	//Creates the SoundPool with the builder available from Lollipop
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createNewSoundPool(){
		// From Lollipop the pool is built with game-usage, sonification attributes and up to
		// maxStreams simultaneous streams.
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)
				.setMaxStreams(maxStreams)
				.build();
	}
	//Methods used for devices older than Lollipop
	@SuppressWarnings("deprecation")
	private void createOldSoundPool(){
		// Older releases use the deprecated constructor on the music stream with source quality 0.
		soundPool = new SoundPool(maxStreams,AudioManager.STREAM_MUSIC,0);
	}

	//List all files in the sound folder
	private String[] listFiles(String folder)
	{
		try
		{
			return getAssets().list(folder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Logs the caller and returns true whatever the arguments are.
	 */
	public static boolean SHOW_RV(FirebaseRemote firebaseRemote, String callingString) {
		qaLog("SHOW_RV called from: " + callingString);

		return true;
	}


	/**
	 * Reads the preference stored under identifier; only the exact string "true" counts as
	 * purchased, and storage that is not initialised gives false.
	 */
	public static boolean user_IAP(String identifier) {

		if (SharedPreferncesManager.isInitialised()) {
			qaLog("SP isInitialised : OK");

			String value = SharedPreferncesManager.getString(identifier);

			// A missing or empty value also writes "false" as the premium value, while any other
			// non-"true" value returns false without writing.
			if (value == null) {
				qaLog("value is NULL");
				_updateIfPremium("false", "-1");
				return false;
			} else if (value.equals("")) {
				qaLog("value is EMPTY");
				_updateIfPremium("false", "-1");
				return false;
			} else {
				qaLog("value validation OK.");

				if (value.equals("true")) {
					qaLog("value = true");
					return true;
				} else {
					qaLog("value = " + value);
					return false;
				}
			}

		} else {
			qaLog("SP isInitialised :FALSE");
			return false;
		}
	}

	/**
	 * Writes value under the premium key twice, once with each boolean flag, and reads it back for
	 * the log; the second argument is only logged.
	 */
	public static void _updateIfPremium(String value, String but) {
		Log.i("Robin", "_updateIfPremium: " + value + " : " + but);
		//Saves the premium value in the shared preferences.
		if (SharedPreferncesManager.isInitialised()) {
			Log.i("Robin", "Writing data...");
			SharedPreferncesManager.saveString("ISPREMIUM_SP_STRING", value, true);
			SharedPreferncesManager.saveString("ISPREMIUM_SP_STRING", value, false);
			Log.i("Robin", "Checking data... => " + SharedPreferncesManager.getString("ISPREMIUM_SP_STRING"));
		} else {
			Log.i("Robin", "SharedPreff NOT INITIALISED");
		}
	}

	private static void qaLog(String message) {
		Log.i("QA_LOG", "Main :: " + message);
	}

	/**
	 * Returns an upper-case two-letter country code, trying the SIM, then the network on non-CDMA
	 * phones, then the configured locale.
	 */
	public static String getUserCountry() {
		try {
			TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);

			final String simCountry = tm.getSimCountryIso();

			// Only a two-letter code is accepted, so "fr" from the SIM becomes "FR".
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				Log.i("QA country","country from sim: " + simCountry);
				return simCountry.toUpperCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // devices which are not CDMA
				// the location of the phone on the network
				final String networkCountry = tm.getNetworkCountryIso();

				if (networkCountry != null && networkCountry.length() == 2) {
					Log.i("QA country","1 country from network: " + networkCountry);
					return networkCountry.toUpperCase(Locale.US);
				}

				// The locale fallback is returned without a length check and may be empty.
				String country_from_locale = _activity.getResources().getConfiguration().locale.getCountry();
				Log.i("QA country"," 2 country from configuration: " + country_from_locale);
				return country_from_locale.toUpperCase();
			} else { //device which are CDMA
				String country_from_locale = _activity.getResources().getConfiguration().locale.getCountry();
				Log.i("QA country","3 country from configuration: " + country_from_locale);
				return country_from_locale.toUpperCase();
			}
		} catch (Exception e) {
			// Any exception, such as a missing telephony service, returns this sentinel string
			// instead of a code.
			return "getUserCountry_error";
		}

	}

	/**
	 * The segment is saved and sent as a user property only once analytics exists, but the
	 * first-open event is sent either way.
	 */
	public static void setSegmentType(String segment) {
		if (_activity.mFirebaseAnalytics != null) {
			SharedPreferncesManager.saveString("segmentation_type", segment, true);

			_activity.mFirebaseAnalytics.setUserProperty("i_segmentation", segment);
		}
		Analytics.sendFirstOpenEvent();
	}

	//--------------------------------------------- network switch detected --------------------------------------------

	public static native void notifyNetWorkConnected();
	/**
	 * Implemented in the native library, so it can only be called after loadCocos2dx has loaded
	 * it.
	 */
	public static native void notifyNetWorkDisConnected();

	/**
	 * The Java flag is updated before native code is told, so HasInternetConnection already agrees
	 * when native code asks.
	 */
	@Override
	public void onNetWorkConnected() {
		mHasInternetConnection = true;
		notifyNetWorkConnected();
	}

	@Override
	public void onNetWorkDisconnected() {
		mHasInternetConnection = false;
		notifyNetWorkDisConnected();
	}

	/**
	 * Runs audioInit on a worker thread; the pre and post hooks run on the UI thread and only log.
	 */
	private class LoadSounds extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("sounds", "Loading sounds started");
		}

		@Override
		protected Void doInBackground(Void... voids) {
			audioInit();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Log.d("sounds", "Loading sounds finished");
		}
	}

    @Override
    public void adDissmissed(PromotionalAd ad) {
    }

	/**
	 * Shares the invite link only after it has arrived; before that, or after a failed request,
	 * the call does nothing.
	 */
	public static void sendInvantation() {
		if (TextUtils.isEmpty(mAppsFlyerPromotionalLink) == false) {
			ShareManager.openShareIntent(mAppsFlyerPromotionalLink);
		}
	}
}
