/*
 * Keeps one process-wide SharedPreferences file, named from the app package, behind static read
 * and write helpers. init must run before any other call, because every accessor dereferences the
 * static field it sets; later init calls keep the first instance.
 */
package gallatia.orig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferncesManager {
    public static final String INTERSTITAL_SEQ_TEST = "inter_ts_logic";
    public static final String ISPREMIUM_SP_STRING = "ISPREMIUM_SP_STRING";
    public final static String KEY_CLEARED_NOTIFICATIONS = "key_cn";
    public static final String KEY_GAID = "key_gaid";
    /**
     * Null until init runs.
     */
    private static SharedPreferences sSharedPrefs;
    private static boolean _isInitialised = false;

    public static void init(Context context) {
        if (sSharedPrefs == null) {
            sSharedPrefs = context.getSharedPreferences(getSharedPreferncesFileName(context), Context.MODE_PRIVATE);
        }
        _isInitialised = true;
    }

    public static boolean isInitialised() {
        return _isInitialised;
    }

    private static String getSharedPreferncesFileName(Context context) {
        // Example: package "com.example" gives the file name "com.example.shared_preferences".
        return context.getPackageName().concat(".shared_preferences");
    }

    @SuppressLint("ApplySharedPref")
    public static Boolean saveString(String key, String value, boolean forceSync) {
        // With forceSync, commit writes synchronously and its success is returned; otherwise apply
        // writes asynchronously and null is returned, so callers must not unbox the result.
        if (forceSync)
            return sSharedPrefs.edit().putString(key, value).commit();
        else
            sSharedPrefs.edit().putString(key, value).apply();
        return null;
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return sSharedPrefs.getString(key, null);
    }

    @SuppressLint("ApplySharedPref")
    public static Boolean saveInt(String key, int value, boolean forceSync) {
        if (forceSync)
            return sSharedPrefs.edit().putInt(key, value).commit();
        else
            sSharedPrefs.edit().putInt(key, value).apply();
        return null;
    }

    public static int getInt(String key, int defaultValue) {
        return sSharedPrefs.getInt(key, defaultValue);
    }

    public static SharedPreferences getInstance() {
        return sSharedPrefs;
    }

    public static void remove(String key) {
        SharedPreferences.Editor _Editor = sSharedPrefs.edit();
        _Editor.remove(key);
        // Removal is asynchronous and reports no result.
        _Editor.apply();
    }
}
