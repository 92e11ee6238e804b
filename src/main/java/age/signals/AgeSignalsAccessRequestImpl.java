/*
 * Immutable access request holding one Activity, with value equality based on that Activity.
 */
package age.signals;

import android.app.Activity;

final class AgeSignalsAccessRequestImpl extends AgeSignalsAccessRequest {
    private final Activity activity;

    AgeSignalsAccessRequestImpl(Activity activity) {
        // The builder passes only non-null Activities, and equals, hashCode and toString
        // dereference this field without checks.
        this.activity = activity;
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof AgeSignalsAccessRequest) {
            // Any AgeSignalsAccessRequest matches through getActivity, not only this class.
            return this.activity.equals(((AgeSignalsAccessRequest) other).getActivity());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORs with 1000003, so two requests holding the same Activity hash alike, as equals
        // requires.
        return this.activity.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "AgeSignalsAccessRequest{activity=" + this.activity.toString() + "}";
    }
}
