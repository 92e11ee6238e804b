/*
 * Static helpers for the consent region check by country code, the platform API level, drawables
 * and colours through ContextCompat, and the frame rate to run at.
 */
package gallatia.orig.utilities;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.util.Arrays;
import java.util.List;

public class CompatUtils {


    public static final float COCOS_BASIC_FPS = 60f;

    /**
     * Returns true when the country code is in the consent region list or is unknown.
     */
    public static boolean checkIfUserFromEAA(final String userCountryCode) {
        // Null or empty codes count as inside the region, so consent is asked when the country is
        // unknown.
        if (userCountryCode == null || userCountryCode.isEmpty()) {
            Logger.logmsg("IlyonQaLogs>>>>GDPR", "new_gdpr consent:  checkIfUserFromEAA - user country is unknown");
            return true;
        }

        // Matching uses String equality, so codes must be uppercase exactly as listed; "de" does
        // not match "DE".
        final List<String> europeanCodes = Arrays.asList("BE", "BG", "CZ", "DK", "DE", "EE", "IE", "EL", "ES", "FR", "HR", "IT", "CY",
                "LV", "LT", "LU", "HU", "MT", "NL", "AT", "PL", "PT", "RO", "SI", "SK", "FI", "SE", "IS", "LI", "NO", "CA");
        if (europeanCodes.contains(userCountryCode)) {
            Logger.logmsg("IlyonQaLogs>>>>GDPR", " new_gdpr consent: checkIfUserFromEAA - user from Europe: " + userCountryCode);
            return true;
        } else {
            Logger.logmsg("IlyonQaLogs>>>>GDPR", " new_gdpr consent: checkIfUserFromEAA - user is not from Europe: " + userCountryCode);
            return false;
        }
    }

    public static class Api {
        public static int getApiLevel() {
            return Build.VERSION.SDK_INT;
        }
    }

    public static class Graphics {
        public static void setBackGround(final Context context, final View view, final int id) {
            view.setBackground(ContextCompat.getDrawable(context, id));
        }

        public static int getColor(final Context context, final int id){
            return ContextCompat.getColor(context,id);
        }
    }

    /**
     * Returns 60 unless remote config turns on per-device FPS, in which case it returns the
     * display refresh rate; for example, a 90 Hz screen gives 90.0.
     */
    public static float getFps() {
        final RemoteConfigManger mRemoteConfigManger = RemoteConfigManger.getInstance();
        if (!mRemoteConfigManger.getIfFpsPerDeviceIsActive()) {
            return COCOS_BASIC_FPS;
        }

        // Needs GallaTiaOriginal._activity to be set before this is called.
        final WindowManager wm = (WindowManager) GallaTiaOriginal._activity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final float refreshRate = display.getRefreshRate();
        Logger.logmsg("IlyonQaLogs>>>>FPS", " Fps for this device is " + refreshRate);
        return refreshRate;
    }
}
