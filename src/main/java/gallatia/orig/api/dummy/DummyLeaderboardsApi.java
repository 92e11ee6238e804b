/*
 * A leaderboard handler with no client, so show requests are only queued and submitted scores are
 * dropped.
 */
package gallatia.orig.api.dummy;

import gallatia.orig.api.AbstractLeaderboardsApi;
import gallatia.orig.api.LeaderboardsClientApi;

public class DummyLeaderboardsApi extends AbstractLeaderboardsApi
{
	@Override
	protected LeaderboardsClientApi getClient()
	{
		return null;
	}
}
