/* Stand-in for Play Core's InstallState: the install status of an in-app update. */
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
