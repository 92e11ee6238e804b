/*
 * Implements AgeSignalsClient by forwarding each call to the g_2 instance given at construction.
 * It passes the request unchanged and returns the resulting Task as is.
 */
package age.signals;

import com.google.android.gms.tasks.Task;

public final class AgeSignalsClientImpl implements AgeSignalsClient {
    private final com.google.android.play.agesignals.g_2 delegate;

    AgeSignalsClientImpl(com.google.android.play.agesignals.g_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Task<AgeSignalsResult> checkAgeSignals(AgeSignalsCheckRequest request) {
        return delegate.c(request);
    }

    @Override
    public final Task<AgeSignalsAccessResult> requestAccess(AgeSignalsAccessRequest request) {
        return delegate.d(request);
    }
}
