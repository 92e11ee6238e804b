/* Stand-in for Play Core's AppUpdateManager (the tree's stripped package appupdate). There is no
 * store here, so it always reports that no update is available, and no update flow starts. */
package appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import install.InstallStateListener;

public class AppUpdateManager {
    static final int UPDATE_NOT_AVAILABLE = 1;
    static final int UPDATE_AVAILABLE = 2;
    private static final int INSTALL_STATUS_UNKNOWN = 0;

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(UPDATE_NOT_AVAILABLE, INSTALL_STATUS_UNKNOWN));
    }

    /** No update is ever installed here, so a listener never gets a state. */
    public void registerListener(InstallStateListener listener) {
    }

    public void unregisterListener(InstallStateListener listener) {
    }

    /** Nothing was downloaded, so there is nothing to install. */
    public Task<Void> completeUpdate() {
        return Tasks.forException(new IllegalStateException("No downloaded update to install"));
    }

    /** Returns whether a flow started: only for an update that the info allows. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
    }
}
