package gallatia.orig.api;

/**
 * Leaderboard operations whose show requests may be held until sign-in.
 */
public interface LeaderboardsApi
{
	boolean getIsLeaderboardshowPending();

	void showLeaderboards(String leaderboardsId);

	void submitScore(String leaderboardId, long score);

	void processPendingActions();

	/**
	 * Resets pending actions.
	 * This method is intended to reset pending actions for the leaderboards when the sign in fails.
	 */
	void resetPendingActions();
}
