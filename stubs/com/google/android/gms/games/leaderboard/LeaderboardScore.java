/* Stand-in for Play Games Services v2 (LeaderboardScore): the player's score on one leaderboard. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long mRawScore;

    public LeaderboardScore(long rawScore) {
        mRawScore = rawScore;
    }

    public boolean isDataValid() {
        return true;
    }

    public long getRawScore() {
        return mRawScore;
    }
}
