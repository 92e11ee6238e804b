/* Stand-in for Play Games Services v2 (AchievementsClient): keeps the signed-in player's unlocked and
 * revealed achievements and their steps in memory. The achievements screen is an intent that opens
 * GamesScreenActivity, which shows them (extras "unlocked", "revealed", "steps") and comes back to the
 * caller with a result. */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Map;

public class AchievementsClient {
    private static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Activity activity;

    AchievementsClient(Activity activity) {
        this.activity = activity;
    }

    public void unlock(String id) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null) {
                PlayGames.sUnlocked.add(id);
            }
        }
    }

    public void reveal(String id) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null) {
                PlayGames.sRevealed.add(id);
            }
        }
    }

    public void increment(String id, int numSteps) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null) {
                PlayGames.sSteps.merge(id, numSteps, Integer::sum);
            }
        }
    }

    /** Steps only go up: a lower count than the player has is ignored. */
    public void setSteps(String id, int numSteps) {
        synchronized (PlayGames.class) {
            if (PlayGames.sPlayer != null) {
                PlayGames.sSteps.merge(id, numSteps, Math::max);
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        synchronized (PlayGames.class) {
            Bundle steps = new Bundle();
            for (Map.Entry<String, Integer> entry : PlayGames.sSteps.entrySet()) {
                steps.putInt(entry.getKey(), entry.getValue());
            }
            return PlayGames.signedIn(new Intent(ACTION_SHOW, null, activity, GamesScreenActivity.class)
                    .putStringArrayListExtra("unlocked", new ArrayList<>(PlayGames.sUnlocked))
                    .putStringArrayListExtra("revealed", new ArrayList<>(PlayGames.sRevealed))
                    .putExtra("steps", steps));
        }
    }
}
