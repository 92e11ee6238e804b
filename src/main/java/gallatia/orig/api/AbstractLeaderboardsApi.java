/*
 * Forwards leaderboard display and score submission to a client supplied by the subclass. When
 * there is no client, a display request is remembered together with its id and replayed by
 * processPendingActions, but a score submitted without a client is dropped rather than stored.
 */
package gallatia.orig.api;

import com.nortarix.crosspromotion.CrossPromotion;

public abstract class AbstractLeaderboardsApi implements LeaderboardsApi
{
	private boolean mIsLeaderBoardShowPending = false;
	private String mPendingLeaderboardsId = null;

	/**
	 * The replay passes false, so if there is still no client the request is dropped rather than
	 * queued again.
	 */
	private void showLeaderboards(String leaderboardsId, boolean resetPendingActions)
	{
		LeaderboardsClientApi client = getClient();
		if (client != null)
		{
			CrossPromotion.nativeOpened();
			client.showLeaderboards(leaderboardsId);
		}
		else if (resetPendingActions)
		{
			mIsLeaderBoardShowPending = true;
			mPendingLeaderboardsId = leaderboardsId;
		}
	}

	protected abstract LeaderboardsClientApi getClient();

	@Override
	public boolean getIsLeaderboardshowPending()
	{
		return mIsLeaderBoardShowPending;
	}

	@Override
	public void processPendingActions()
	{
		if (mIsLeaderBoardShowPending)
		{
			mIsLeaderBoardShowPending = false;
			showLeaderboards(mPendingLeaderboardsId, false);
		}
	}

	@Override
	public void resetPendingActions()
	{
		mIsLeaderBoardShowPending = false;
		mPendingLeaderboardsId = null;
	}

	@Override
	public void showLeaderboards(String leaderboardsId)
	{
		showLeaderboards(leaderboardsId, true);
	}

	@Override
	public void submitScore(String leaderboardId, long score)
	{
		LeaderboardsClientApi client = getClient();
		if (client != null)
		{
			client.submitScore(leaderboardId, score);
		}
	}

}
