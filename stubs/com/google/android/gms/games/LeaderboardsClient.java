/* Stand-in for Play Games Services v2 (LeaderboardsClient): keeps the signed-in player's best score
 * per leaderboard in memory (every time span and collection alike). The leaderboard screens are
 * intents that open GamesScreenActivity, which shows the scores (extra "scores", one leaderboard or
 * all) and comes back with a result. */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class LeaderboardsClient {
    private static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private final Activity activity;

    LeaderboardsClient(Activity activity) {
        this.activity = activity;
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null) {
                PlayGames.sScores.merge(leaderboardId, score, Math::max);
            }
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int timeSpan, int collection) {
        synchronized (PlayGames.class) {
            Long score = PlayGames.sScores.get(leaderboardId);
            return PlayGames.signedIn(new AnnotatedData<>(score == null ? null : new LeaderboardScore(score)));
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return intent(ACTION_SHOW, leaderboardId);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return intent(ACTION_SHOW_ALL, null);
    }

    private Task<Intent> intent(String action, String onlyId) {
        synchronized (PlayGames.class) {
            Bundle scores = new Bundle();
            for (Map.Entry<String, Long> entry : PlayGames.sScores.entrySet()) {
                if (onlyId == null || onlyId.equals(entry.getKey())) {
                    scores.putLong(entry.getKey(), entry.getValue());
                }
            }
            return PlayGames.signedIn(new Intent(action, null, activity, GamesScreenActivity.class)
                    .putExtra("leaderboard_id", onlyId).putExtra("scores", scores));
        }
    }
}
