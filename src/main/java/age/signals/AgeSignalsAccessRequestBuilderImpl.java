/*
 * Builds an access request and checks the Activity in two places: setActivity throws
 * NullPointerException on null, and build throws IllegalStateException while none is set.
 */
package age.signals;

import android.app.Activity;

final class AgeSignalsAccessRequestBuilderImpl extends AgeSignalsAccessRequest.AgeSignalsAccessRequestBuilder {
    private Activity activity;

    AgeSignalsAccessRequestBuilderImpl() {
    }

    @Override
    public final AgeSignalsAccessRequest build() {
        Activity activity = this.activity;
        // The setter rejects null, so activity is null here only if setActivity was never called.
        // The builder can be reused, and each build makes a new request.
        if (activity != null) {
            return new AgeSignalsAccessRequestImpl(activity);
        }
        throw new IllegalStateException("Missing required properties: activity");
    }

    @Override
    public final AgeSignalsAccessRequest.AgeSignalsAccessRequestBuilder setActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            return this;
        }
        throw new NullPointerException("Null activity");
    }
}
