/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): a consent form. There is
 * no consent service behind it, so showing the form dismisses it at once, as a user closing it
 * without answering would; no consent is written.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
