/* Stand-in for androidx.fragment.app.FragmentManager (an AAR that Maven can't put on the class path):
 * wraps the framework's android.app.FragmentManager, which does the work. */
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
