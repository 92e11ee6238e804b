/*
 * Builds a new Play Games leaderboard wrapper on every getClient call, with no sign-in check and
 * never returning null, so the base class never queues a show request.
 */
package gallatia.orig.api.google;

import android.app.Activity;

import gallatia.orig.api.AbstractLeaderboardsApi;
import gallatia.orig.api.LeaderboardsClientApi;
import gallatia.orig.api.Platform;

import com.google.android.gms.games.PlayGames;

public class GoogleLeaderboardsApi extends AbstractLeaderboardsApi
{
	@Override
	protected LeaderboardsClientApi getClient()
	{
		Activity activity = Platform.getApiInstance().getActivity();

		return new GoogleLeaderboardsClientApi(PlayGames.getLeaderboardsClient(activity));
	}
}
