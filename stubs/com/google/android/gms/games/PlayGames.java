/* Stand-in for Play Games Services v2 (PlayGames): hands out the clients. The service can't be had
 * here; the clients share one local player's sign-in, achievements, scores and saved games, kept in
 * memory for the process, so a later read sees what an earlier call wrote. Calls that need a signed-in
 * player fail with status 4 (sign-in required) before signIn(); writes are then dropped. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class PlayGames {
    static final int SIGN_IN_REQUIRED = 4;

    static Player sPlayer;
    static final TreeSet<String> sUnlocked = new TreeSet<>();
    static final TreeSet<String> sRevealed = new TreeSet<>();
    static final TreeMap<String, Integer> sSteps = new TreeMap<>();
    static final TreeMap<String, Long> sScores = new TreeMap<>();
    static final Map<String, byte[]> sSnapshots = new HashMap<>();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    /** The result when a player is signed in, else a task failed with status 4. */
    static synchronized <T> Task<T> signedIn(T result) {
        return sPlayer != null ? Tasks.forResult(result)
                : Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
    }
}
