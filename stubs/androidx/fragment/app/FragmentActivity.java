/* Stand-in for androidx.fragment.app.FragmentActivity (an AAR that Maven can't put on the class path):
 * its support fragment manager hands the work to the framework's fragment manager. */
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
