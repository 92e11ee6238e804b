/*
 * Wraps one app-wide SharedPreferences file held in a static field that init() fills once under
 * LOCK. Until init() has run, getters return the caller's default or null and setters do nothing,
 * so init() must come first; setInt with a Context can also trigger it. Writes use apply() unless
 * a force flag asks for commit(). Accessors that take LOCK call isInitialised() inside it, and
 * since Java monitors are reentrant that nested synchronized call does not block. Separate helpers
 * list the prefs directory and read the Cocos2dx prefs file.
 */
package com.nortarix.global_module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.nortarix.global_module.Logger;

import java.io.File;
import java.util.Map;

public class SharedPreferncesManager {
    public static final String ISPREMIUM_SP_STRING = "ISPREMIUM_SP_STRING";
    public static final String INTERSTITAL_SEQ_TEST = "inter_ts_logic";
    public static final String KEY_GAID = "key_gaid";

    public static final String KEY_CLEARED_NOTIFICATIONS = "key_cn";

    /**
     * Monitor that guards the creation of sSharedPrefs and the reads and writes that check it.
     */
    private static final Object LOCK = new Object();

    /**
     * Stays null until the first init() call, and every accessor tests for that case.
     */
    @Nullable
    private static SharedPreferences sSharedPrefs = null;

    @Nullable
    public static Map<String, ?> getAll()
    {
        // Returns null before init, which is distinct from the empty map an initialised but unused
        // file returns.
        if(sSharedPrefs != null)
            return sSharedPrefs.getAll();

        return null;
    }

    /**
     * Returns false for a null or empty key and before init, so false does not prove the key is
     * absent from the file.
     */
    public static boolean containsKey(String key)
    {
        boolean bIsUndefinedKey = false;
        if (TextUtils.isEmpty(key))
            bIsUndefinedKey = true;

        boolean bHasKey = false;
        if (sSharedPrefs != null && sSharedPrefs.contains(key))
            bHasKey = true;

        return !bIsUndefinedKey && bHasKey;
    }

    /**
     * Validates its arguments and then delegates with force false, so this write goes through
     * apply().
     */
    public static void setBool(@Nullable String key, @Nullable Boolean value)
    {
        if(TextUtils.isEmpty(key) || value == null)
            return;

        setBool(key, value, false);
    }

    public static void setBool(@Nullable String key, @Nullable Boolean value, boolean force)
    {
        if(TextUtils.isEmpty(key) || value == null)
            return;

        if(sSharedPrefs == null)
            return;

        SharedPreferences.Editor prefsEditor = sSharedPrefs.edit();

        if (prefsEditor == null)
            return;

        prefsEditor = prefsEditor.putBoolean(key, value);

        if (prefsEditor == null)
            return;

        // commit() writes to disk before returning, while apply() updates memory at once and
        // writes in the background.
        if (force)
        {
            prefsEditor.commit();
        }
        else
        {
            prefsEditor.apply();
        }
    }

    /**
     * Clears with commit() so that the removal reaches disk before the listener runs; the listener
     * may be null.
     */
    public static void clearAndDestroyAllValues(OnSharedPrefsClearedListener clearedListener, Activity currentActivity)
    {
        SharedPreferences sharedPreferences = getInstance();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();

        if (clearedListener != null)
            clearedListener.OnPreferencesCleared();
    }

    @Nullable
    public static String[] getSharedPreferencesFiles(Context context)
    {
        // Builds the prefs directory from the parent of the files directory; File.list() returns
        // null when that path is not a readable directory.
        File sharedPrefsDirectory = new File(context.getFilesDir().getParent() + "/shared_prefs");
        return sharedPrefsDirectory.list();
    }

    // Finds the Cocos2dx prefs file and reads its values by the name extracted from the file name.
    @Nullable
    public static Map<String, ?> getCocosSharedPreferencesMapValues(Context context)
    {
        File sharedPrefsDirectory = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String sharedPrefsFileName = null;
        if (sharedPrefsDirectory.exists() && sharedPrefsDirectory.isDirectory())
        {
            File[] files = sharedPrefsDirectory.listFiles();

            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    if ("Cocos2dxPrefsFile.xml".contentEquals(fileName))
                    {
                        // getSharedPreferences expects the name without its extension, so
                        // "Cocos2dxPrefsFile.xml" becomes "Cocos2dxPrefsFile".
                        String sharedPrefsString = fileName.substring(0, fileName.length() - ".xml".length());
                        sharedPrefsFileName = sharedPrefsString;
                        break;
                    }
                }
            }
        }

        if (sharedPrefsFileName != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefsFileName, Context.MODE_PRIVATE);

            Map<String, ?> mapValues = sharedPreferences.getAll();

            return mapValues;
        }

        // Returns null when the directory or the Cocos2dx file is absent.
        return null;
    }

    public static void init(final Context ctx)
    {
        synchronized (LOCK) {

            // Only the first call creates the instance, and any Context passed on a later call is
            // ignored.
            if(sSharedPrefs == null) {

                Log.i("IlyonQaLogs>>>>", "SharedPreferncesManager init done");
                sSharedPrefs = ctx.getSharedPreferences(getSharedPreferncesFileName(ctx), Context.MODE_PRIVATE);
            }
        }
    }

    private static String getSharedPreferncesFileName(final Context ctx)
    {
        // A package named com.sample.game yields the file com.sample.game.shared_preferences.
        return ctx.getPackageName() + ".shared_preferences";
    }

    /**
     * Returns null before init, so callers that use the instance directly must handle that case.
     */
    public static SharedPreferences getInstance()
    {
        return sSharedPrefs;
    }

    public static boolean isInitialised()
    {
        synchronized (LOCK) {
            return sSharedPrefs != null;
        }
    }

    public static Boolean getBool(String key, Boolean defaultVal)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                return sSharedPrefs.getBoolean(key, defaultVal);
            else
                return defaultVal;
        }
    }

    /**
     * Passes null as the default, so a missing key and an uninitialised manager look the same to
     * the caller.
     */
    public static String getString(String key)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                return sSharedPrefs.getString(key, null);
        }

        return null;
    }

    public static void setString(String key, String value)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                sSharedPrefs.edit().putString(key, value).apply();
        }
    }

    public static float getFloat(String key, float defaultVal)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                return sSharedPrefs.getFloat(key, defaultVal);
            else
                return defaultVal;
        }
    }

    public static void setFloat(String key, float value)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                sSharedPrefs.edit().putFloat(key, value).apply();
        }
    }

    public static long getLong(String key, long defaultVal)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                return sSharedPrefs.getLong(key, defaultVal);
            else
            {
                // getLong and setLong log the uninitialised case under the anr_and_crash_handler
                // tag, whereas the other typed accessors fall back silently.
                Logger.logmsg("anr_and_crash_handler", "getLong isInitialised() = false");
                return defaultVal;
            }
        }
    }

    public static void setLong(String key, long value)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                sSharedPrefs.edit().putLong(key, value).apply();
            else
                Logger.logmsg("anr_and_crash_handler", "setLong isInitialised() = false");
        }
    }

    public static int getInt(String key, int defaultVal)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
                return sSharedPrefs.getInt(key, defaultVal);
            else
                return defaultVal;
        }
    }

    public static void setInt(String key, int value)
    {
        setInt(key, value, null);
    }

    /**
     * When the manager is not yet initialised, a non-null Context initialises it lazily; without
     * one the value is dropped silently. The write always goes through apply().
     */
    public static void setInt(String key, int value, Context contextForSavingInt)
    {
        if (sSharedPrefs == null)
        {
            if (contextForSavingInt == null)
                return;

            SharedPreferncesManager.init(contextForSavingInt);
        }

        boolean bIsValid = true;
        if (TextUtils.isEmpty(key))
            bIsValid = false;
        if (sSharedPrefs == null)
            bIsValid = false;
        if (!bIsValid)
            return;

        // else, is valid
        if (sSharedPrefs == null)
            return;

        SharedPreferences.Editor prefsEditor = sSharedPrefs.edit();
        if (prefsEditor == null)
            return;

        prefsEditor.putInt(key, value).apply();
    }

    public static void remove(String key)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
            {
                SharedPreferences.Editor prefsEditor = sSharedPrefs.edit();
                prefsEditor.remove(key);
                prefsEditor.apply();
            }
        }
    }

    /**
     * Returns a tri-state result: commit()'s success flag when forced, and null both after apply()
     * and before init, so null does not signal failure.
     */
    public static Boolean saveString(String key, String value, boolean force)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
            {
                if(force){
                    return sSharedPrefs.edit().putString(key, value).commit();
                }
                else{
                    sSharedPrefs.edit().putString(key, value).apply();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same tri-state contract as saveString, but for int values.
     */
    public static Boolean saveInt(String key, int value, boolean force)
    {
        synchronized (LOCK)
        {
            if (isInitialised())
            {
                if(force){
                    return sSharedPrefs.edit().putInt(key, value).commit();
                }
                else{
                    sSharedPrefs.edit().putInt(key, value).apply();
                    return null;
                }
            }
        }
        return null;
    }
}
