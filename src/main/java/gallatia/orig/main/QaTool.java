/*
 * Provides QA helpers tied to the game's current activity. These are a weakly held singleton,
 * device-id logging so a device can be added to the allowed list, and a dialog telling a tester
 * that the device is not authorised for cheats.
 */
package gallatia.orig.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import gallatia.orig.R_2;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Helper for QA-only features; this build never treats the device as a QA device.
 */
public class QaTool {
    /**
     * Held weakly, so the instance can be collected when no caller keeps it, and getInstance then
     * builds a fresh one.
     */
    private static WeakReference<QaTool> sInstance;

    private static Activity getActivity() {
        return GallaTiaOriginal._activity;
    }

    static Activity getCurrentActivity() {
        return getActivity();
    }

    public static QaTool getInstance() {
        QaTool instance = sInstance == null ? null : sInstance.get();
        if (instance == null) {
            instance = new QaTool();
            sInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    public static boolean isQaDevice() {
        return false;
    }

    private String getAndroidId() {

        final String android_id = "Unknown_android_id";

        // Falls back to the placeholder when there is no activity, or when it is being destroyed
        // or finishing, so the lookup never touches a dying context.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return android_id;
        }
        Context applicationContext = getActivity().getApplicationContext();
        if (applicationContext != null) {
            ContentResolver contentResolver = applicationContext.getContentResolver();
            if (contentResolver != null) {
                return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            }
        }
        return android_id;
    }

    public void logDeviceId() {
        String android_id = getAndroidId();
        Log.i("examplegames_android_id", String.format(Locale.getDefault(), "Device id is [%s]", android_id));
    }

    public static void showToastNotQa() {

        // The dialog is built on the UI thread and uses whichever activity is current when the
        // runnable runs, which may differ from the one used to post it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("Device not authorized for cheats")
                        .setMessage("This device is not authorized for cheats.\nAdd device id in Firebase to enable it")
                        .setNegativeButton("NO", null)
                        .setIcon(R_2.drawable.ic_launcher)
                        .setCancelable(false)
                        .show();
            }
        });

    }

}
