/* Stand-in for Play Games Services v2 (GamesSignInClient): signIn signs the local player in (there is
 * no account picker to decline); isAuthenticated reports whether a player is signed in. */
package com.google.android.gms.games;

import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> signIn() {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer == null) {
                PlayGames.sPlayer = new Player(UUID.randomUUID().toString(), Build.MODEL);
            }
        }
        return isAuthenticated();
    }

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (PlayGames.class) {
            return Tasks.forResult(new AuthenticationResult(PlayGames.sPlayer != null));
        }
    }
}
