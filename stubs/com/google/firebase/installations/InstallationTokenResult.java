/* Stand-in for Firebase Installations (InstallationTokenResult): one auth token. */
package com.google.firebase.installations;

public class InstallationTokenResult {
    private final String mToken;

    InstallationTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
