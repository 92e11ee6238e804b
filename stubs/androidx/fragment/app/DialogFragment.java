/* Stand-in for androidx.fragment.app.DialogFragment (an AAR that Maven can't put on the class path):
 * the framework's android.app.DialogFragment, shown through the support FragmentManager stand-in. */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.framework, tag);
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
