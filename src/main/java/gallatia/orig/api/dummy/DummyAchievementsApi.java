/*
 * An achievement handler with no client, so every unlock and increment is stored in preferences
 * and every show request is queued.
 */
package gallatia.orig.api.dummy;

import gallatia.orig.api.AbstractAchievementsApi;
import gallatia.orig.api.AchievementsClientApi;

public class DummyAchievementsApi extends AbstractAchievementsApi
{
	@Override
	protected AchievementsClientApi getClient()
	{
		return null;
	}
}
