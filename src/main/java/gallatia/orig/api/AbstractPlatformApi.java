/*
 * Holds the activity and the leaderboard and achievement handlers, and links platform events to
 * them. Sign-in success replays their queued work, and sign-in failure clears queued screen
 * requests. The result of a leaderboard or achievements screen is reported to native code through
 * signInProcessFinished; subclasses decide when the sign-in hooks are called.
 */
package gallatia.orig.api;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.Logger;

public abstract class AbstractPlatformApi implements PlatformApi
{
	protected final Activity mActivity;
	protected final LeaderboardsApi mLeaderboardsApi;
	protected final AchievementsApi mAchievementsApi;

	public AbstractPlatformApi(Activity activity,
		LeaderboardsApi leaderboardsApi,
		AchievementsApi achievementsApi)
	{
		this.mActivity = activity;
		this.mLeaderboardsApi = leaderboardsApi;
		this.mAchievementsApi = achievementsApi;
	}

	@Override
	public AchievementsApi getAchievementsApi()
	{
		return mAchievementsApi;
	}

	@Override
	public Activity getActivity()
	{
		return mActivity;
	}

	@Override
	public LeaderboardsApi getLeaderboardsApi()
	{
		return mLeaderboardsApi;
	}

	@Override
	public void onActivityResult(final int requestCode,
		final int resultCode,
		final Intent data)
	{
		// Logging and the native callback run on the UI thread. Only the leaderboard (9002) and
		// achievements (9003) request codes trigger the callback; SIGN_IN (9001) does not, and the
		// result code is not checked.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.logmsg("studio_google_sign_in",
					"On activity result. Request code [%d]. Result code [%d]",
					requestCode,
					resultCode);
				if (PlatformRequestCode.LEADERBOARD_UI.getId() == requestCode
					|| PlatformRequestCode.ACHIEVEMENTS_UI.getId() == requestCode)
				{
					signInProcessFinished();
				}
			}
		});
	}

	protected void onSignInFailure(String playerId)
	{
		Logger.logmsg("studio_game_snapshot", "Resetting pending actions of achievements and leaderboards");

		mAchievementsApi.resetPendingActions();
		mLeaderboardsApi.resetPendingActions();
	}

	protected void onSignInSuccess()
	{
		Logger.logmsg("studio_game_snapshot", "Processing pending actions of achievements and leaderboards");

		// Exactly one branch runs. Queued achievement data is posted by the first branch through
		// processPendingActions and by the last branch directly.
		if (mAchievementsApi.getIsAchievementShowPending())
		{
			mAchievementsApi.processPendingActions();
		}
		else if (mLeaderboardsApi.getIsLeaderboardshowPending())
		{
			mLeaderboardsApi.processPendingActions();
		}
		else
		{
			mAchievementsApi.postPendingData();
		}
	}

	public static native void signInProcessFinished();
}
