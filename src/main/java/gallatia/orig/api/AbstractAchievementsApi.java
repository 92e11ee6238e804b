/*
 * Routes achievement calls to a client supplied by the subclass, or, while getClient returns null,
 * keeps them for later. Unlocks and step increments go into the default shared preferences under
 * the keys pubAch and pubAchInc, and postPendingData replays them once a client exists. A request
 * to show the achievements screen is held as one in-memory flag and replayed by
 * processPendingActions.
 */
package gallatia.orig.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortarix.crosspromotion.CrossPromotion;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAchievementsApi implements AchievementsApi
{
	private boolean _isAchievementShowPending = false;

	/**
	 * A public call passes true and may queue the show. The replay passes false, so if it still
	 * finds no client it drops the request instead of queueing it again.
	 */
	private void showAchievements(boolean resetPendingActions)
	{
		AchievementsClientApi client = getClient();

		if (client != null)
		{
			CrossPromotion.nativeOpened();
			client.showAchievements();
		}
		else if (resetPendingActions)
		{
			_isAchievementShowPending = true;
		}
	}

	protected abstract AchievementsClientApi getClient();

	private void showPendingAchievementsIntent()
	{
		if (_isAchievementShowPending)
		{
			// The flag is cleared before the retry, so it ends up false whatever the retry does.
			_isAchievementShowPending = false;
			showAchievements(false);
		}
	}

	@Override
	public boolean getIsAchievementShowPending()
	{
		return _isAchievementShowPending;
	}

	@Override
	public void increment(String achievementId, int steps)
	{
		AchievementsClientApi client = getClient();
		if (client != null)
		{
			client.increment(achievementId, steps);
		}
		else
		{
			SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());
			// The set returned by getStringSet is copied before an id is added, because the
			// returned instance must not be modified; a repeated id leaves the HashSet unchanged.
			Set<String> itemIds = new HashSet<String>(preferences.getStringSet("pubAchInc", new HashSet<String>()));
			itemIds.add(achievementId);

			// The running step total is stored with the achievement id itself as the key. Example:
			// increment("a", 2) and then increment("a", 3), both without a client, leave pubAchInc
			// = {"a"} and "a" = 5, which is later sent as a single increment of 5.
			int actualSteps = preferences.getInt(achievementId, 0);
			actualSteps = actualSteps + steps;

			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet("pubAchInc", itemIds);
			editor.putInt(achievementId, actualSteps);
			editor.commit();
		}
	}

	@Override
	public void postPendingData()
	{
		AchievementsClientApi client = getClient();
		if (client != null)
		{
			SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());

			Set<String> ids = preferences.getStringSet("pubAch", new HashSet<String>());
			for (String id : ids)
			{
				client.unlock(id);
			}

			// Both id sets and the replayed step totals are emptied after the replay, so the same
			// steps are not sent again on the next call.
			SharedPreferences.Editor editor = preferences.edit();
			ids = preferences.getStringSet("pubAchInc", new HashSet<String>());
			for (String id : ids)
			{
				// An id that has no stored total sends an increment of 0.
				int steps = preferences.getInt(id, 0);
				client.increment(id, steps);
				editor.remove(id);
			}

			editor.putStringSet("pubAch", new HashSet<String>());
			editor.putStringSet("pubAchInc", new HashSet<String>());
			editor.commit();
		}
	}

	@Override
	public void processPendingActions()
	{
		// Stored unlocks and increments are sent before the queued show, so the screen opens after
		// the replayed data has gone out.
		postPendingData();
		showPendingAchievementsIntent();
	}

	@Override
	public void resetPendingActions()
	{
		_isAchievementShowPending = false;
	}

	@Override
	public void showAchievements()
	{
		showAchievements(true);
	}

	@Override
	public void unlock(String achievementId)
	{
		AchievementsClientApi client = getClient();
		if (client != null)
		{
			client.unlock(achievementId);
		}
		else
		{
			SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());
			Set<String> itemIds = new HashSet<String>(preferences.getStringSet("pubAch", new HashSet<String>()));
			itemIds.add(achievementId);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet("pubAch", itemIds);
			editor.commit();
		}
	}
}
