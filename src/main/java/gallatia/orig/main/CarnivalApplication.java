/*
 * Sets up process-wide services once when the application starts. Multidex is installed first,
 * then preferences, logging, ANR and crash handling, the shared bridge and remote config, and
 * finally user-acquisition and AppsFlyer tracking. Static handles to the instance, the bridge and
 * the watchdog are kept for other classes to use.
 */
package gallatia.orig.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import gallatia.orig.analytics.AppsFlyerAnalytics;

import com.nortarix.global_module.ANRhandler.ANRWatchdog;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.velsavio.bubbles.useracquisition.UserAcquisition;

public class CarnivalApplication extends MultiDexApplication {

	public static int GENERAL_TRACKER;
	private final static String TAG = "CarnivalApplication";
	private static CarnivalApplication instance;
	public static BridgeInterfaceMethods bridge;
	public static ANRWatchdog anrWatchdog;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	/**
	 * @return the application singleton instance
	 */
	public static CarnivalApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files as soon as the base context is attached, before
		// onCreate runs code that may live in them.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// Preferences must be initialised first because the logging flag on the next lines is read
		// from them. The flag defaults to off when unset.
		SharedPreferncesManager.init(this);

		boolean loggingEnabled = SharedPreferncesManager.getBool("logging_enabled", false);
		Logger.setJavaLogFlagEnable(loggingEnabled);

		anrWatchdog = new ANRWatchdog();

		CrashHandlerConfiguration crashHandlerConfiguration = new CrashHandlerConfiguration.Builder(this)
				.setHomeActivity(GallaTiaOriginal.class)
				.build();
		CrashHandler.getInstance().init(crashHandlerConfiguration);

		// Creates the shared bridge only if none exists yet, and registers it with the remote
		// config manager in the same step.
		if (bridge == null) {
			bridge = new BridgeInterfaceMethods();
			RemoteConfigManger.getInstance(bridge);
		}

		UserAcquisition.init(this);
		AppsFlyerAnalytics.getInstance().initAppsFlyer(this);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
