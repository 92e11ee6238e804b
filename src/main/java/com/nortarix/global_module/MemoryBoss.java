package com.nortarix.global_module;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

/**
 * Reacts to system trim callbacks once registered as ComponentCallbacks2. Nothing in this class
 * sets the low-memory flag back to false, so after any trim level that frees memory it stays true
 * for the process.
 */
public class MemoryBoss implements ComponentCallbacks2 {
    public static boolean sIsLowOnMemory = false;

    public static boolean isLowOnMemory() {
        return sIsLowOnMemory;
    }

    /**
     * Unlike isLowOnMemory, this also returns true when remote config sets the fake-low flag.
     */
    public static boolean isMemoryLow() {
        // Determine if we want to fake we are low on memory.
        boolean isFakeLow = RemoteConfigManger.getInstance().isFakeLowOnMemory();
        Logger.logmsg(Logger.MEMORY_USAGE, "Determine if device is low. Fake low is [%b]. Actual memory is low is [%b]", isFakeLow, sIsLowOnMemory);
        return (sIsLowOnMemory || isFakeLow);
    }

    public static void setIsMemoryLow(boolean isMemoryLow) {
        sIsLowOnMemory = isMemoryLow;
        Logger.logmsg(Logger.MEMORY_USAGE, "Setting is memory low to %b", sIsLowOnMemory);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int i) {
        // TRIM_MEMORY_UI_HIDDEN (the app went to the background) and unlisted levels are ignored.
        switch (i) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                Logger.logmsg(Logger.MEMORY_USAGE, "freeMemory case is number" + i);
                freeMemory();
                break;

            case TRIM_MEMORY_UI_HIDDEN:
                Logger.logmsg(Logger.MEMORY_USAGE, "Do nothing -> case TRIM_MEMORY_UI_HIDDEN");
                break;

            default:
                break;
        }
    }

    public void freeMemory() {
        setIsMemoryLow(true);
        Logger.logmsg(Logger.MEMORY_USAGE, "Device running low on memory");
        try {
            // The GC request runs on a new thread so the callback returns without waiting.
            // System.gc is only a hint to the runtime.
            Thread garbageCollection = new Thread(new Runnable() {
                @Override
                public void run() {
                    System.gc();
                    Logger.logmsg(Logger.MEMORY_USAGE, "Garbage collection requested on background thread.");
                }
            });

            garbageCollection.start();
        } catch (Exception garbageException) {
        }
    }
}
