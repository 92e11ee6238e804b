/* Stand-in for the Google Play Age Signals transport (com.google.android.play.agesignals.g_2) that
 * age.signals.AgeSignalsClientImpl forwards to. The age signals come from the Play Store app, which
 * this machine does not have: creating the transport fails with API_NOT_AVAILABLE, so the store API
 * reports itself unavailable and the age check falls back to self-declaration. */
package com.google.android.play.agesignals;

import android.content.Context;

import age.signals.AgeSignalsAccessRequest;
import age.signals.AgeSignalsAccessResult;
import age.signals.AgeSignalsCheckRequest;
import age.signals.AgeSignalsResult;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class g_2 {
    static final int API_NOT_AVAILABLE = -1;

    public g_2(Context context) {
        throw new AgeSignalsException(API_NOT_AVAILABLE);
    }

    public Task<AgeSignalsResult> c(AgeSignalsCheckRequest request) {
        return Tasks.forException(new AgeSignalsException(API_NOT_AVAILABLE));
    }

    public Task<AgeSignalsAccessResult> d(AgeSignalsAccessRequest request) {
        return Tasks.forException(new AgeSignalsException(API_NOT_AVAILABLE));
    }
}
