/*
 * Decides whether to prompt for an app update by comparing the installed version code with a
 * threshold version delivered through FCM. handleUpdate, called from the messaging service, only
 * stores the threshold in shared preferences. checkForDataReceivedFromFcm later reads that stored
 * value, or else the "update" extra of the launching intent, and then either triggers the native
 * popup or clears the stored threshold. It expects GallaTiaOriginal._activity to be set first, and
 * the static flag keeps the last outcome for isLatestVerion.
 */
package gallatia.orig.outsource.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.Map;

public class FireBaseUpdateMessagesHandler
{
    private static final String SHOW_UPDATE_POP_BELOW_VERSION_CODE = "show_update_pop_below_version_code";
    private static final String KEY_UPDATE = "update";
    /**
     * Starts true, is set false by showUpdatePop and back to true by handleIsLatestVersion.
     */
    private static boolean sIsLatestVerion = true;

    public static boolean isLatestVerion()
    {
        return sIsLatestVerion;
    }

    /**
     * Only stores the pushed threshold; the comparison and any popup wait for
     * checkForDataReceivedFromFcm. A payload without the key leaves any stored value unchanged.
     */
    static void handleUpdate(Context context, Map<String, String> message)
    {
        if (!message.containsKey(KEY_UPDATE))
        {
            Logger.logmsg("ILYNFCM", "Map received on notification payload does not contain key %s", KEY_UPDATE);
            return;
        }
        String latestVersion = message.get(KEY_UPDATE);
        Logger.logmsg("ILYNFCM", "Map received on notification payload has key %s. Latest version value is %s", KEY_UPDATE, latestVersion);
        SharedPreferncesManager.saveString(SHOW_UPDATE_POP_BELOW_VERSION_CODE, latestVersion, false);
    }

    /**
     * Drops the leading digit of the version code, e.g. 1234 becomes "234" and then 234.
     */
    private static int getShortVersionNumberFronLongVersionNumber(int longVersionNumber) //Remove first number
    {
        String longVersionStringFormat = String.valueOf(longVersionNumber);
        String shortVersionStringFormat = longVersionStringFormat.substring(1);
        return Integer.valueOf(shortVersionStringFormat);
    }

    /**
     * Reads the installed versionCode through the activity held in GallaTiaOriginal._activity,
     * returning -1 if the package lookup throws NameNotFoundException.
     */
    private static int getLongVersionNumber()
    {
        try
        {
            Activity activity = GallaTiaOriginal._activity;
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when the installed short code is below the threshold, e.g. code 1234 gives 234 and a
     * threshold of "240" gives true. A threshold that is not an integer gives false, which callers
     * handle as already up to date.
     */
    private static boolean currentVersionIsLowerThenLatest(String latestVersionAllowed)
    {
        int longVersionNumber = getLongVersionNumber();
        Logger.logmsg("ILYNFCM", "Long version number is %d", longVersionNumber);

        int currentVersion = getShortVersionNumberFronLongVersionNumber(longVersionNumber);
        Logger.logmsg("ILYNFCM", "Short version number is %d", currentVersion);
        int ver = 0;
        try
        {
            ver = Integer.valueOf(latestVersionAllowed);
        }
        catch (NumberFormatException e)
        {
            Logger.logmsg("ILYNFCM", "Cannot parse latest version code");
            return false;
        }
        return currentVersion < ver;
    }

    public static void checkForDataReceivedFromFcm()
    {
        // A stored threshold takes priority, and the launch intent is read only when none is
        // stored.
        String latestVersionAllowed = SharedPreferncesManager.getString(SHOW_UPDATE_POP_BELOW_VERSION_CODE);
        if (!TextUtils.isEmpty(latestVersionAllowed))
        {
            Logger.logmsg("ILYNFCM", "Sharedprefs has value %s of latest version", latestVersionAllowed);
            if (currentVersionIsLowerThenLatest(latestVersionAllowed))
            {
                showUpdatePop();
            }
            else
            {
                handleIsLatestVersion(latestVersionAllowed);
            }
            return;
        }
        Logger.logmsg("ILYNFCM", "Sharedprefs has no value of latest version");
        // Falls back to the "update" extra of the intent that launched the activity; a null
        // intent, null extras or an empty value ends the check without storing anything.
        Activity nativeActivity = GallaTiaOriginal._activity;
        Intent intent = nativeActivity.getIntent();
        if (intent == null)
        {
            Logger.logmsg("ILYNFCM", "Intent received on launcher intent is NULL");
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            Logger.logmsg("ILYNFCM", "Extras received on launcher intent is NULL");
            return;
        }
        if (extras.containsKey(KEY_UPDATE))
        {
            Logger.logmsg("ILYNFCM", "Extras received on launcher intent has key %s", KEY_UPDATE);
            String latestAllowedVersionCode = extras.getString(KEY_UPDATE);
            Logger.logmsg("ILYNFCM", "Extras received on launcher intent value for key %s is %s", KEY_UPDATE, latestAllowedVersionCode);
            if (!TextUtils.isEmpty(latestAllowedVersionCode))
            {
                // Saved before comparing, so if the popup is shown the threshold stays stored for
                // the next check.
                SharedPreferncesManager.saveString(SHOW_UPDATE_POP_BELOW_VERSION_CODE, latestAllowedVersionCode, false);
                if (currentVersionIsLowerThenLatest(latestAllowedVersionCode))
                {
                    showUpdatePop();
                }
                else
                {
                    handleIsLatestVersion(latestAllowedVersionCode);
                }
            }
            else
            {
                Logger.logmsg("ILYNFCM", "Extras received on launcher has no value for key");
            }
        }
    }

    private static void handleIsLatestVersion(String latestVersionAllowed)
    {
        // Removing the threshold means later checks skip the comparison until a new value is
        // stored.
        SharedPreferncesManager.remove(SHOW_UPDATE_POP_BELOW_VERSION_CODE);
        setsIsLatestVerion(true);
        Logger.logmsg("ILYNFCM", "Version %s is the latest", latestVersionAllowed);
    }

    /**
     * Declared native, so its body comes from a loaded native library through JNI.
     */
    static public native void showUpdatePopUp();

    private static void showUpdatePop()
    {
        Logger.logmsg("ILYNFCM", "show update popup!!!!");
        // Clearing the flag before the native call means isLatestVerion already reports false
        // while the popup is up.
        setsIsLatestVerion(false);
        showUpdatePopUp();
    }

    private static void setsIsLatestVerion(boolean isLatest)
    {
        sIsLatestVerion = isLatest;
    }
}
