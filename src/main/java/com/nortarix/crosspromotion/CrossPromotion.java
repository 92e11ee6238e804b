package com.nortarix.crosspromotion;

import android.app.Activity;

import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.Logger;

/**
 * Cross promotion of the studio's games. The host calls nativeOpened each time it opens a native
 * screen (an ad, a store page, a sign-in) over the game; the tracker, the activity when it
 * implements CrossPromotionTracker, hears when a promotional ad is dismissed.
 */
public class CrossPromotion {
    private static final String LOG_TAG = "nortarix_cross_promotion";
    private static CrossPromotion sInstance;

    private boolean mIsJavaLoggingEnabled;
    private int mNativeScreensOpened;

    private CrossPromotion() {
    }

    public static void initCrossPromotion(Activity activity, BridgeInterfaceHeader bridge) {
        sInstance = new CrossPromotion();
    }

    public static CrossPromotion getInstance() {
        return sInstance;
    }

    public void setJavaLoggingEnabled() {
        mIsJavaLoggingEnabled = true;
    }

    public static void nativeOpened() {
        if (sInstance != null) {
            sInstance.mNativeScreensOpened++;
            if (sInstance.mIsJavaLoggingEnabled) {
                Logger.logmsg(LOG_TAG, "Native screen opened over the game (%d so far)", sInstance.mNativeScreensOpened);
            }
        }
    }
}
