/* Stand-in for Play Core's InstallState: the install status of an in-app update. */
package com.google.android.play.core.install;

public class InstallState {
    private final int mInstallStatus;

    public InstallState(int installStatus) {
        mInstallStatus = installStatus;
    }

    public int installStatus() {
        return mInstallStatus;
    }
}
