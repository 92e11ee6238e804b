/*
 * The entry point through which callers reach the activity and the leaderboard and achievement
 * handlers, and through which activity results are handed over.
 */
package gallatia.orig.api;

import android.app.Activity;
import android.content.Intent;

public interface PlatformApi
{
	AchievementsApi getAchievementsApi();

	Activity getActivity();

	LeaderboardsApi getLeaderboardsApi();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
