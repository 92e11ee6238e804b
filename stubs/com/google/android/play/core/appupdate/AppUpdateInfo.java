/* Stand-in for Play Core's AppUpdateInfo: what the store says about an update of this app. */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int mUpdateAvailability;
    private final int mInstallStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        mUpdateAvailability = updateAvailability;
        mInstallStatus = installStatus;
    }

    public int updateAvailability() {
        return mUpdateAvailability;
    }

    public int installStatus() {
        return mInstallStatus;
    }

    /** Only an available update can be started, flexibly (0) or immediately (1). */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return mUpdateAvailability == AppUpdateManager.UPDATE_AVAILABLE && (appUpdateType == 0 || appUpdateType == 1);
    }
}
