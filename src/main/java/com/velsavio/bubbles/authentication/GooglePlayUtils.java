/*
 * Checks whether Google Play services are usable for an activity; a null activity or any exception
 * from the query yields false.
 */
package com.velsavio.bubbles.authentication;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtils {
    public static boolean isSupported(Activity activity) {
        if (activity == null) {
            return false;
        }
        final int status;
        try {
            status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        } catch (final Exception e) {
            return false;
        }
        return status == ConnectionResult.SUCCESS;
    }
}
