package util;

import android.os.Build;

/**
 * Facts about the device the code runs on.
 */
public final class Platform {
    /** The device's API level. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private Platform() {
    }
}
