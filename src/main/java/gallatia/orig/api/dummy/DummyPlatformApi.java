/*
 * A platform wired to the two handlers whose getClient always returns null.
 */
package gallatia.orig.api.dummy;

import android.app.Activity;

import gallatia.orig.api.AbstractPlatformApi;

public class DummyPlatformApi extends AbstractPlatformApi
{
	public DummyPlatformApi(Activity activity)
	{
		super(activity, new DummyLeaderboardsApi(), new DummyAchievementsApi());
	}
}
