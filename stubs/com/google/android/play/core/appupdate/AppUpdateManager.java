/* Stand-in for Play Core's AppUpdateManager. The store is
 * availableVersionCode: the version that the store offers (0, as when nothing is set: no store, no
 * update). Above this app's versionCode an update is available; a started flow opens the update
 * screen (AppUpdateScreenActivity) for result; when the user accepts there, the update downloads,
 * reporting pending, downloading and downloaded to the flow's listeners, and completeUpdate installs
 * it (installing, installed). The running app itself is not replaced. */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    static final int UPDATE_NOT_AVAILABLE = 1;
    static final int UPDATE_AVAILABLE = 2;
    private static final int INSTALL_STATUS_UNKNOWN = 0;
    private static final int PENDING = 1;
    private static final int DOWNLOADING = 2;
    private static final int INSTALLING = 3;
    private static final int INSTALLED = 4;
    private static final int DOWNLOADED = 11;

    /** The version code that the store offers; 0: none. */
    public static int availableVersionCode;
    /** The version that the store has downloaded for this device and not installed yet. */
    private static int sDownloadedVersionCode;
    /** The manager whose flow the update screen shows. */
    private static AppUpdateManager sFlow;

    private final Context mContext;
    private final List<InstallStateUpdatedListener> mListeners = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    AppUpdateManager(Context context) {
        mContext = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed;
        try {
            installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
        if (availableVersionCode <= installed) {
            return Tasks.forResult(new AppUpdateInfo(UPDATE_NOT_AVAILABLE, INSTALL_STATUS_UNKNOWN));
        }
        int status = sDownloadedVersionCode == availableVersionCode ? DOWNLOADED : INSTALL_STATUS_UNKNOWN;
        return Tasks.forResult(new AppUpdateInfo(UPDATE_AVAILABLE, status));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        mListeners.remove(listener);
    }

    /** Installs the downloaded update. */
    public Task<Void> completeUpdate() {
        int version = sDownloadedVersionCode;
        if (version == 0) {
            return Tasks.forException(new IllegalStateException("No downloaded update to install"));
        }
        sDownloadedVersionCode = 0;
        report(version, INSTALLING);
        report(version, INSTALLED);
        return Tasks.forResult(null);
    }

    /** Returns whether a flow started: only for an update that the info allows. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        sFlow = this;
        activity.startActivityForResult(new Intent(activity, AppUpdateScreenActivity.class)
                .putExtra("version_code", availableVersionCode)
                .putExtra("update_type", appUpdateType), requestCode);
        return true;
    }

    /** The user accepted the update on the screen: the store downloads it. */
    static void accept(int version) {
        AppUpdateManager flow = sFlow;
        sFlow = null;
        flow.report(version, PENDING);
        flow.report(version, DOWNLOADING);
        flow.mMain.post(() -> sDownloadedVersionCode = version);
        flow.report(version, DOWNLOADED);
    }

    /** Tells the listeners a state, in order, on the main thread. */
    private void report(int version, int status) {
        mMain.post(() -> {
            Log.i("AppUpdate", "version " + version + " install status " + status);
            InstallState state = new InstallState() {
                @Override
                public int installStatus() {
                    return status;
                }
            };
            for (InstallStateUpdatedListener listener : new ArrayList<>(mListeners)) {
                listener.onStateUpdate(state);
            }
        });
    }
}
