/* Stand-in for Firebase Installations: an installation auth token made on this device, kept until a
 * forced refresh replaces it. */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations sInstance;

    private InstallationTokenResult mToken;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstallations();
        }
        return sInstance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (mToken == null || forceRefresh) {
            mToken = new InstallationTokenResult(UUID.randomUUID().toString());
        }
        return Tasks.forResult(mToken);
    }
}
