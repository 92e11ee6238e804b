/* Stand-in for Play Core's InstallStateUpdatedListener (the tree's stripped name install.InstallStateListener). */
package install;

import com.google.android.play.core.install.InstallState;

public interface InstallStateListener {
    void onStateUpdate(InstallState state);
}
