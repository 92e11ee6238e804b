package gallatia.orig.api;

/**
 * The operations that AbstractLeaderboardsApi forwards to once getClient returns a client.
 */
public interface LeaderboardsClientApi
{
	void showLeaderboards(String leaderboardId);

	void submitScore(String leaderboardsId, long score);
}
