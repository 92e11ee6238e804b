/*
 * Static helpers that read install times, version data, device name and country from the package
 * manager and system services, plus two writers for premium status and segmentation type. Most
 * readers wrap their work in try/catch and return a fixed fallback instead of throwing: false, 0,
 * an empty string, an error string or Long.MIN_VALUE. The install checks compare firstInstallTime
 * with lastUpdateTime from PackageInfo, where equal values mean no update since install. Some
 * checks also compare the install time with a cutoff that Calendar sets to local midnight.
 */
package gallatia.orig.tools;

import android.app.NativeActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static and works through GallaTiaOriginal._activity, not through an
 * instance of this activity.
 */
public class Infoblock extends NativeActivity {

    /**
     * Writes params under ISPREMIUM_SP_STRING twice, once with each value of saveString's boolean
     * flag, then reads the key back only for the log; msg is only logged. Nothing is written until
     * SharedPreferncesManager reports it is initialised.
     */
    public static void _updateIfPremium(String params, String msg) {
        Log.i("PremiumInfo", "_updateIfPremium: " + params + " : " + msg);
        if (!SharedPreferncesManager.isInitialised()) {
            Log.i("PremiumInfo", "SharedPreff NOT INITIALISED");
            return;
        }
        Log.i("PremiumInfo", "Writing data...");
        SharedPreferncesManager.saveString("ISPREMIUM_SP_STRING", params, true);
        SharedPreferncesManager.saveString("ISPREMIUM_SP_STRING", params,  false);
        Log.i("PremiumInfo", "Checking data... => " + SharedPreferncesManager.getString("ISPREMIUM_SP_STRING"));
    }


	/**
	 * True only when the app has been updated since install (firstInstallTime differs from
	 * lastUpdateTime) and was first installed before local midnight of the given day. month is
	 * 1-based: month 3 sets Calendar.MONTH to 2, which is March. Any failure returns false.
	 */
	public static boolean getIfFromUpdateWithDateLimit(int day, int month, int year){
		boolean ret = false;
		try
		{
			PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(),  0);
			
			Log.i("AppInfo", "pInfo.firstInstallTime : " + info.firstInstallTime);
			Log.i("AppInfo", "pInfo.lastUpdateTime : " + info.lastUpdateTime);

			// Calendar.getInstance starts from now in the default time zone; every field below the
			// day is zeroed, so the cutoff is the start of that day.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month-1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date dateLimit = calendar.getTime();
			
			if((info.firstInstallTime != info.lastUpdateTime) && info.firstInstallTime < dateLimit.getTime()){
				ret = true;
			}else{
				ret = false;
			}
		}catch (Exception e){}

		return ret;
	}

    /**
     * Inverse of the fixed-cutoff update check: false for an app that was updated and first
     * installed before the hard-coded cutoff, true otherwise, which includes fresh installs never
     * updated. A failure leaves the result false.
     */
    public static boolean getIfNewUser(){
        boolean ret = false;
        try {
            PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(
                    GallaTiaOriginal._activity.getPackageName(), 0);

            Log.i("AppInfo", "pInfo.firstInstallTime : " + info.firstInstallTime);
            Log.i("AppInfo", "pInfo.lastUpdateTime : " + info.lastUpdateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2016);
            // Calendar.MONTH is zero-based, so this value is one less than the calendar month
            // number; the same holds in getIfNewUser_23_7_17.
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, 19);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date dateLimit = calendar.getTime();

            calendar.setTime(new Date(info.firstInstallTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date installTimeDate = calendar.getTime();

            calendar.setTime(new Date(info.lastUpdateTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date lastUpdateTimeDate = calendar.getTime();

            if ((info.firstInstallTime != info.lastUpdateTime) && info.firstInstallTime < dateLimit.getTime()) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * True when the first install happened at or after the fixed cutoff, whatever updates came
     * later; a failure gives false.
     */
    public static boolean getIfNewUser_23_7_17(){
        boolean ret = false;
        try {
            PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(
                    GallaTiaOriginal._activity.getPackageName(), 0);

            Log.i("InstallInfo", "pInfo.firstInstallTime : " + info.firstInstallTime);
            Log.i("InstallInfo", "pInfo.lastUpdateTime : " + info.lastUpdateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2017);
            calendar.set(Calendar.MONTH, 6);
            calendar.set(Calendar.DAY_OF_MONTH, 23);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date dateLimit = calendar.getTime();

            calendar.setTime(new Date(info.firstInstallTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date installTimeDate = calendar.getTime();

            calendar.setTime(new Date(info.lastUpdateTime));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date lastUpdateTimeDate = calendar.getTime();

            if (info.firstInstallTime >= dateLimit.getTime()) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {

        }

        return ret;
    }
	
	/**
	 * True whenever lastUpdateTime differs from firstInstallTime as PackageInfo reports them;
	 * false when they are equal or the lookup fails.
	 */
	public static boolean getIfFromUpdate(){
		boolean ret = false;
		try
		{
			PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(),  0);
			
			if(info.firstInstallTime != info.lastUpdateTime){
				ret = true;
			}else{
				ret = false;
			}
		}catch (Exception e){}

		return ret;
	}
	
	/**
	 * The APK size is the byte length of publicSourceDir in whole megabytes, e.g. 52,428,800 bytes
	 * becomes 50. Any exception returns the empty string, never a partial text.
	 */
	public static String getVersionInfo(){
		String ret = "";
		
		try
		{
			PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(),  0);
			
			ApplicationInfo applicationInfo = GallaTiaOriginal._activity.getPackageManager().getApplicationInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			File frn = new File(applicationInfo.publicSourceDir);
			long bytes = frn.length();
			
			ret = "First install time : " + getDate(info.firstInstallTime) + 
					"\nLast update time : " + getDate(info.lastUpdateTime) + 
					"\nVersion code : " + info.versionCode + 
					"\nVersion name : " + info.versionName +
					"\npackage name : " + info.packageName + 
					"\napk size : " + bytes/1024/1024 + "\n";
		}catch (Exception e){}

		return ret;
	}
	
	/**
	 * Formats as dd-MM-yyyy from a calendar created with the English locale and the default time
	 * zone.
	 */
	private static String getDate(long milliSeconds){
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(milliSeconds);
		return DateFormat.format("dd-MM-yyyy", calendar).toString();
	}
	
	/**
	 * Reads the int versionCode field; 0 means the lookup failed.
	 */
	public static int getCurrentAppVersionCode(){
		int ret = 0;
		try
	    {
			PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.versionCode : " + pInfo.versionCode);
			ret = pInfo.versionCode;
	    }
		catch (Exception e){}
	    return ret;
	}
	
	public static String getCurrentAppVersionName(){
		try
	    {
			PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			Log.i("AppInfo", "pInfo.versionName : " + pInfo.versionName);
			return pInfo.versionName;
	    }
		catch (Exception e){}
	    return "getCurrentAppVersionName_error";
	}
		
	/**
	 * The country comes from the SIM first, then from the network on non-CDMA phones, then from
	 * the configuration locale; the first two are used only when they are two-letter codes. SIM
	 * and network values are upper-cased with Locale.US, the locale value with the default locale.
	 * Any exception, such as a null TelephonyManager, returns getUserCountry_error.
	 */
	public static String getUserCountry() {
		try {
			final TelephonyManager tm = (TelephonyManager) GallaTiaOriginal._activity.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
    		if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
    			Log.i("QA country", "country from sim: " + simCountry);
            	return simCountry.toUpperCase(Locale.US);
        	} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        		// the network country is only read on non-CDMA devices
            	final String networkCountry = tm.getNetworkCountryIso();
            	if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
            		Log.i("QA country", "1 country from network: " + networkCountry);
                	return networkCountry.toUpperCase(Locale.US);
            	} else {
            		//if all else fails, get the locale
            		String tmp = GallaTiaOriginal._activity.getResources().getConfiguration().locale.getCountry();
            		Log.i("QA country", " 2 country from configuration: " + tmp);
            		return tmp.toUpperCase();
            	}
        	}else{
        		String tmp  = GallaTiaOriginal._activity.getResources().getConfiguration().locale.getCountry();
        		Log.i("QA country", "3 country from configuration: " + tmp);
        		return tmp.toUpperCase();
        	}
	    }
		catch (Exception e)
		{}
	    return "getUserCountry_error";
	}

	/**
	 * Returns firstInstallTime as PackageInfo gives it, in milliseconds since the epoch;
	 * Long.MIN_VALUE marks failure.
	 */
	public static long getFirstInstallDateForFirebaseInSeconds() {
		try
		{
			PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(),  0);
			return info.firstInstallTime;
		}catch (Exception e){}
	    return Long.MIN_VALUE;
	}

	public static String getFirstInstallDateForFirebase() {
		try
		{
			PackageInfo info = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(),  0);
			
			Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			calendar.setTimeInMillis(info.firstInstallTime);
			
			// The date string has no separators, e.g. two-digit day, two-digit month, then
			// four-digit year.
			return DateFormat.format("ddMMyyyy", calendar).toString();
		}catch (Exception e){}

		return "Invalid date";
	}
	
	/**
	 * Avoids repeating the manufacturer when the model already starts with it; the prefix test is
	 * case-sensitive.
	 */
	public static String getDeviceName(){
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	public static String getCurrPackageName() {
		try {
			final PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			return pInfo.packageName;
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Returns the app's data directory from its ApplicationInfo; only NameNotFoundException is
	 * caught here, so other exceptions reach the caller.
	 */
	public static String getDataDirPath() {
		try {
			final PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			String returnmessage = pInfo.applicationInfo.dataDir;
			if (returnmessage != null && returnmessage != "") {
				return returnmessage;
			} else {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e1) {
			return "";
		}
	}

	/**
	 * Same value as getFirstInstallDateForFirebaseInSeconds, but a failure is logged and returns
	 * 0.
	 */
	public static long getInstallTime() {
		try {
			final PackageInfo pInfo = GallaTiaOriginal._activity.getPackageManager().getPackageInfo(GallaTiaOriginal._activity.getPackageName(), 0);
			return pInfo.firstInstallTime;
		} catch (Exception e) {
			Log.e("Infoblock", "getInstallTime error: " + e.getMessage());
		}
		return 0;
	}

	/**
	 * Nothing is stored unless the activity's _FireBaseAnalytics holder exists; the value is saved
	 * locally first, then set as the i_segmentation user property only when the analytics instance
	 * is available.
	 */
	public static void setSegmentType(final String pSegmentationType)
	{
		if (GallaTiaOriginal._activity._FireBaseAnalytics != null) {
			SharedPreferncesManager.saveString("segmentation_type", pSegmentationType, true);
			if (GallaTiaOriginal._activity._FireBaseAnalytics.getFirebaseAnalyticsInstance() != null) {
				GallaTiaOriginal._activity._FireBaseAnalytics.getFirebaseAnalyticsInstance().setUserProperty("i_segmentation", pSegmentationType);
			}
		}
	}
	
}
