package gallatia.orig.api.google;

import android.app.Activity;

import androidx.annotation.Nullable;

import gallatia.orig.api.AbstractAchievementsApi;
import gallatia.orig.api.AchievementsClientApi;
import gallatia.orig.api.Platform;
import gallatia.orig.api.PlatformApi;

import com.google.android.gms.games.PlayGames;

public class GoogleAchievementsApi extends AbstractAchievementsApi
{
	@Override
	@Nullable
	protected AchievementsClientApi getClient()
	{
		// Null when no platform or activity is available, or while the platform's sign-in has not
		// authenticated the player: calls are then queued and replayed by onSignInSuccess.
		// Otherwise a new wrapper is built on every call.
		AchievementsClientApi client  = null;
		PlatformApi platform = Platform.getApiInstance();
		Activity activity = null;

		if (platform != null)
		{
			activity = platform.getActivity();

			if (activity != null && Platform.getGoogleApiInstance().isIsAccountAuthenticated())
			{
				client =
					new GoogleAchievementsClientApi(PlayGames.getAchievementsClient(activity));
			}
		}

		return client;
	}
}
