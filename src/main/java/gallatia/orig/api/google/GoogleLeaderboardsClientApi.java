/*
 * Wraps a Play Games LeaderboardsClient. Scores are submitted straight through and their results
 * are not observed. Showing a leaderboard fetches its intent asynchronously and starts it with the
 * LEADERBOARD_UI request code. A failed fetch leads to one interactive sign-in and, if that
 * authenticates, one more fetch for the same id; signInProcessFinished is called when the sign-in
 * ends, whether it succeeded, failed or came back unauthenticated.
 */
package gallatia.orig.api.google;

import android.content.Intent;

import androidx.annotation.NonNull;

import gallatia.orig.api.AbstractPlatformApi;
import gallatia.orig.api.LeaderboardsClientApi;
import gallatia.orig.api.Platform;
import gallatia.orig.api.PlatformRequestCode;
import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GoogleLeaderboardsClientApi implements LeaderboardsClientApi
{
	private final LeaderboardsClient mLeaderboardsClient;

	public GoogleLeaderboardsClientApi(LeaderboardsClient client)
	{
		mLeaderboardsClient = client;
	}

	@Override
	public void showLeaderboards(final String leaderboardsId)
	{
		showLeaderboards(leaderboardsId, true);
	}

	/**
	 * The flag is true for public calls and false for the retry, so a fetch that fails a second
	 * time ends there. Example: showLeaderboards("x") fails, sign-in authenticates,
	 * showLeaderboards("x", false) fails and returns.
	 */
	private void showLeaderboards(final String leaderboardsId, final boolean signInOnFailure)
	{
		mLeaderboardsClient.getLeaderboardIntent(leaderboardsId).addOnSuccessListener(new OnSuccessListener<Intent>()
		{
			@Override
			public void onSuccess(Intent intent)
			{
				// The screen's result comes back through AbstractPlatformApi.onActivityResult
				// under request code 9002.
				Platform
					.getApiInstance()
					.getActivity()
					.startActivityForResult(intent, PlatformRequestCode.LEADERBOARD_UI.getId());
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
							if (authenticationResult.isAuthenticated())
							{
								// The retry runs once, so another failure does not start
								// another sign-in.
								showLeaderboards(leaderboardsId, false);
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
	public void submitScore(String leaderboardId, long score)
	{
		mLeaderboardsClient.submitScore(leaderboardId, score);
	}
}
