/* Stand-in for Play Games Services v2 (PlayersClient). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.signedIn(PlayGames.sPlayer);
    }
}
