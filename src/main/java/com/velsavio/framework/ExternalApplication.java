/*
 * Checks whether a package is installed by asking the package manager of the framework's current
 * activity, and opens a URL with a view intent queued onto the Android UI thread.
 */
package com.velsavio.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Keep;

/**
 * Utility methods to check for and launch an external application.
 *
 */
@Keep
public class ExternalApplication {

    @Keep
    public static boolean isAppInstalled(String packageName) {
        Context context = Velsavio.getActivity();
        // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
        // return means it exists; the fetched info is discarded.
        try {
            context
                    .getPackageManager()
                    .getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Keep
    public static void launch(final String url) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // The intent is built and started inside the queued runnable, so both happen on
                // the UI thread.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Velsavio.getActivity().startActivity(browserIntent);
            }
        });
    }
}
