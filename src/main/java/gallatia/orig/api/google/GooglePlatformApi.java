/*
 * Initializes the Play Games SDK and starts a sign-in as soon as the platform object is built,
 * then turns the outcome into the authenticated flag and the base class's sign-in hooks. The flag
 * gates GoogleAchievementsApi.getClient, so achievement calls are stored until it becomes true and
 * are then replayed by onSignInSuccess. A failed sign-in clears pending screen requests instead.
 * Each outcome is also reported to the main activity, and the login activity is closed after a
 * completed task.
 */
package gallatia.orig.api.google;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import gallatia.orig.api.AbstractPlatformApi;
import gallatia.orig.api.Platform;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GoogleLoginActivity;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nortarix.global_module.Logger;

public class GooglePlatformApi extends AbstractPlatformApi
{
	/**
	 * Stays false until a sign-in listener sets it.
	 */
	private boolean mIsAccountAuthenticated;

	public GooglePlatformApi(final Activity activity)
	{
		super(activity, new GoogleLeaderboardsApi(), new GoogleAchievementsApi());

		// Initialization comes before any PlayGames client is requested.
		PlayGamesSdk.initialize(activity);
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.logmsg("studio_game_snapshot", "Initializing PlayGames SDK");
				PlayGames
					.getGamesSignInClient(activity)
					.signIn()
					.addOnSuccessListener(new OnSuccessListener<AuthenticationResult>()
					{
						@Override
						public void onSuccess(AuthenticationResult authenticationResult)
						{
							Logger.logmsg("studio_game_snapshot",
								"Authentication task is completed. User is not authenticated , trying to sign in");
						}
					})
					.addOnCompleteListener(new OnCompleteListener<AuthenticationResult>()
					{
						@Override
						public void onComplete(@NonNull Task<AuthenticationResult> task)
						{
							boolean taskIsSuccessful = task.isSuccessful();
							String tag = "studio_game_snapshot";
							Log.i(tag, "Sign in task is completed, task is successful = " + taskIsSuccessful);

							// getResult() throws on a failed task, so only read it after success
							boolean userIsAuthenticated = taskIsSuccessful && task.getResult().isAuthenticated();
							Log.i(tag, "Sign in task is completed, is user authenticated = " + userIsAuthenticated);
							boolean isAuthenticated = (taskIsSuccessful && userIsAuthenticated);
							// The flag is set before the hooks run, so by the time onSignInSuccess
							// replays queued achievement work, getClient already returns a client.
							// This listener also runs for a failed task, where isAuthenticated is
							// false.
							Platform
								.getGoogleApiInstance()
								.setAccountIsAuthenticated(isAuthenticated);

							if (isAuthenticated)
							{
								Log.i(tag, "Sign in task is completed. User is authenticated");
								Platform.getGoogleApiInstance().onSignInSuccess();
							}
							else
							{
								Log.i(tag, "Sign in task is completed. User is not authenticated");
								Platform.getGoogleApiInstance().onSignInFailure("none");
							}
							GallaTiaOriginal instance = GallaTiaOriginal._activity;
							if(instance!=null)
								instance.onAuthentication(isAuthenticated);
							// Any exception from closing the login activity is dropped; by then
							// the flag, the hooks and the activity callback have already run.
							try
							{
								GoogleLoginActivity.killActivity();
							}
							catch (Exception ignored)
							{}
						}



					})
					.addOnFailureListener(new OnFailureListener()
					{
						@Override
						public void onFailure(@NonNull Exception e)
						{
							// A failed task reaches this listener as well as the complete
							// listener, so the failure hook and onAuthentication(false) run from
							// both.
							Platform
								.getGoogleApiInstance()
								.setAccountIsAuthenticated(false);

							Log.i("studio_game_snapshot",
								"Sign in task is could not be completed. User is not authenticated");

							GallaTiaOriginal instance = GallaTiaOriginal._activity;
							if(instance!=null)
								instance.onAuthentication(Platform
									.getGoogleApiInstance()
									.isIsAccountAuthenticated());

							Platform.getGoogleApiInstance().onSignInFailure("none");


						}
					});
			}
		});
	}

	public boolean isIsAccountAuthenticated()
	{
		return mIsAccountAuthenticated;
	}

	public void setAccountIsAuthenticated(boolean isAccountAuthenticated)
	{
		this.mIsAccountAuthenticated = isAccountAuthenticated;
	}
}
