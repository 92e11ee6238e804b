/*
 * Wraps a Play Games AchievementsClient. Unlock and increment are passed straight through and
 * their results are not observed. Showing the achievements screen fetches an intent asynchronously
 * and starts it with the ACHIEVEMENTS_UI request code. If the fetch fails, one interactive sign-in
 * is tried; if it authenticates, the fetch runs once more, and signInProcessFinished is called
 * when the sign-in ends either way.
 */
package gallatia.orig.api.google;

import android.content.Intent;

import androidx.annotation.NonNull;

import gallatia.orig.api.AbstractPlatformApi;
import gallatia.orig.api.AchievementsClientApi;
import gallatia.orig.api.Platform;
import gallatia.orig.api.PlatformRequestCode;
import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GoogleAchievementsClientApi implements AchievementsClientApi
{
	private final AchievementsClient mAchievementsClient;

	public GoogleAchievementsClientApi(AchievementsClient client)
	{
		mAchievementsClient = client;
	}

	@Override
	public void increment(String achievementId, int steps)
	{
		mAchievementsClient.increment(achievementId, steps);
	}

	@Override
	public void showAchievements()
	{
		showAchievements(true);
	}

	/**
	 * signInOnFailure limits recovery to one round. Example: the fetch fails, sign-in
	 * authenticates, the retry with false fails, and its failure listener returns without starting
	 * a second sign-in.
	 */
	private void showAchievements(final boolean signInOnFailure)
	{
		mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
		{
			@Override
			public void onSuccess(Intent intent)
			{
				// The result of this screen comes back through
				// AbstractPlatformApi.onActivityResult, which reports it to native code.
				Platform
					.getApiInstance()
					.getActivity()
					.startActivityForResult(intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId());
			}
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(@NonNull Exception e)
			{
				if (!signInOnFailure)
				{
					return;
				}

				PlayGames
					.getGamesSignInClient(GallaTiaOriginal._activity)
					.signIn()
					.addOnSuccessListener(new OnSuccessListener<AuthenticationResult>()
					{
						@Override
						public void onSuccess(AuthenticationResult authenticationResult)
						{
							// An unauthenticated result skips the retry but still reaches
							// signInProcessFinished below.
							if (authenticationResult.isAuthenticated())
							{
								// The retry asks for the intent once more and starts no further
								// sign-in if that fails.
								showAchievements(false);
							}

							AbstractPlatformApi.signInProcessFinished();
						}
					})
					.addOnFailureListener(new OnFailureListener()
					{
						@Override
						public void onFailure(@NonNull Exception e)
						{
							AbstractPlatformApi.signInProcessFinished();
						}
					});
			}
		});
	}

	@Override
	public void unlock(String achievementId)
	{
		mAchievementsClient.unlock(achievementId);
	}
}
