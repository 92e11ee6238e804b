/*
 * Routes game events to Google Play Games: static entry points fetch the GameCenter instance
 * stored on the activity singleton GallaTiaOriginal._activity, and each instance method wraps its
 * work in a Runnable given to that activity's runOnUiThread. Leaderboard and achievement screens
 * open with startActivityForResult only when the shared mGoogleApiClient is connected; otherwise
 * the method starts a connection instead. Scores and achievement codes are mapped to string
 * resource ids and handed, with that same client, to the object in GallaTiaOriginal.progress.
 * Integer codes select achievements through switch statements with no default, so an unlisted code
 * is silently ignored.
 */
package gallatia.orig;

import com.google.android.gms.games.Games;
import com.nortarix.crosspromotion.CrossPromotion;

/**
 * Static facade over Google Play Games calls for leaderboards and achievements. Each static method
 * forwards to the instance held in GallaTiaOriginal._activity.gameCenter. Each instance
 * method posts its work to the UI thread, so callers may be on any thread and the work runs after
 * the call returns.
 */
public class GameCenter {

    /**
     * Needs GallaTiaOriginal._activity and its gameCenter field to be set before the call. If
     * either is null, a NullPointerException is thrown on the caller's thread before anything is
     * queued.
     */
    public static void showClassicLeaderBoard(){
        GallaTiaOriginal._activity.gameCenter._showClassicLeaderBoard();
    }
    /**
     * Opens the leaderboard named by the leaderboard_high_scores__classic_mode string, which is
     * the same id _submitScoreClassic posts scores to.
     */
    public void _showClassicLeaderBoard(){

        // When the caller is already on the UI thread, Activity.runOnUiThread runs the Runnable at
        // once instead of queueing it, so in that case the screen can be started before this
        // method returns.
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){
	
	 		// The else below pairs with the nearest if. A null client does nothing at all, a
	 		// connected client opens the screen, and a non-null but disconnected client only calls
	 		// connect(). Unlike _showAchievements, nothing here records the request, so this
	 		// method does not arrange for the screen to open once the connection completes.
	 		if( GallaTiaOriginal._activity.mGoogleApiClient != null )
				if( GallaTiaOriginal._activity.mGoogleApiClient.isConnected() )
				{
					// CrossPromotion.nativeOpened() is called only on the connected path, right
					// before the new activity starts, so a pending or failed connection never
					// reaches it.
					CrossPromotion.nativeOpened();
					// Request code 1 is shared by all three leaderboard screens and differs from
					// the 100 used for achievements. The activity's onActivityResult can therefore
					// tell the two kinds apart, but not which leaderboard was closed.
					GallaTiaOriginal._activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_high_scores__classic_mode )), 1 );	 		
				}
				else
					GallaTiaOriginal._activity.mGoogleApiClient.connect();
            }
        });

    }


    /**
     * Same preconditions as showClassicLeaderBoard: the activity and its gameCenter must be
     * non-null.
     */
    public static void showPuzzleLeaderBoard(){

        GallaTiaOriginal._activity.gameCenter._showPuzzleLeaderBoard();

    }

    /**
     * Opens the leaderboard_highest_level__levels_mode board, which is the id _submitScorePuzzle
     * writes to, not the one _submitScoreLevels uses. The null, connected and disconnected cases
     * behave as in _showClassicLeaderBoard.
     */
    public void _showPuzzleLeaderBoard(){
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

            if( GallaTiaOriginal._activity.mGoogleApiClient != null )
                if( GallaTiaOriginal._activity.mGoogleApiClient.isConnected() )
                {
                    CrossPromotion.nativeOpened();
                    if( GallaTiaOriginal._activity != null )
                        GallaTiaOriginal._activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_highest_level__levels_mode )), 1 );
                }
                else if( GallaTiaOriginal._activity != null ) GallaTiaOriginal._activity.mGoogleApiClient.connect();

            }
        });
    }

    /**
     * Same preconditions as the other static entry points.
     */
    public static void showLevelsLeaderBoard(){
        GallaTiaOriginal._activity.gameCenter._showLevelsLeaderBoard();
    }
    /**
     * Opens the leaderboard_highest_level__arcade_mode board, the id that _submitScoreLevels posts
     * to. A null client does nothing and a disconnected one only starts connecting.
     */
    public void _showLevelsLeaderBoard(){
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

            if( GallaTiaOriginal._activity.mGoogleApiClient != null )
                if( GallaTiaOriginal._activity.mGoogleApiClient.isConnected() )
                {
                    CrossPromotion.nativeOpened();
                    GallaTiaOriginal._activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_highest_level__arcade_mode )), 1 );
                }
                else
                    GallaTiaOriginal._activity.mGoogleApiClient.connect();

            }
        });
    }


    public static void showAchievements(){
        GallaTiaOriginal._activity.gameCenter._showAchievements();
    }
    /**
     * Opens the Play Games achievements list with the same connected or disconnected split as the
     * leaderboard methods, but uses request code 100.
     */
    public void _showAchievements(){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

                // The activity field is read again here at run time inside the Runnable, and the
                // rest of the body runs only when it is non-null.
                if( GallaTiaOriginal._activity != null ){
                if( GallaTiaOriginal._activity.mGoogleApiClient != null )
                    if( GallaTiaOriginal._activity.mGoogleApiClient.isConnected() )
                    {
                        CrossPromotion.nativeOpened();
                        // getAchievementsIntent needs only the client. No resource id is looked
                        // up, unlike the leaderboard intents, which each take a leaderboard
                        // string.
                        GallaTiaOriginal._activity.startActivityForResult( Games.Achievements.getAchievementsIntent( GallaTiaOriginal._activity.mGoogleApiClient ), 100 );
                    }
                    else
                    {
                        // Sets mShowAchievements before connect() to record that the player asked
                        // for this screen while disconnected. No other method in this class sets
                        // such a flag, and nothing here clears it.
                        GallaTiaOriginal._activity.mShowAchievements = true;
                        GallaTiaOriginal._activity.mGoogleApiClient.connect();
                    }
                }

            }
        });

    }


    /**
     * Every int is accepted here; codes missing from _submitAchievement's switch are dropped later
     * on the UI thread without any signal to the caller.
     */
    public static void submitAchievement( int achieve){
        GallaTiaOriginal._activity.gameCenter._submitAchievement(achieve);
    }

    /**
     * Unlocks a one-shot achievement chosen by code through progress.PublishAchievement. Handled
     * codes are 0 to 17, 23 to 34 and 40 to 45; codes 18 to 22, 35 to 39 and 46 belong to
     * _increaseAchieve, and 34 appears in both. The client is passed as is, without the null or
     * connection checks the screen methods make.
     */
    public void _submitAchievement(final int achieve){

		// achieve is final so the anonymous Runnable can capture it. The switch sees the value
		// given at call time even when it runs later.
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
	         public void run(){

	 		// There is no default branch, so for example achieve 18 or 99 matches nothing and the
	 		// Runnable returns without publishing.
	 		switch( achieve )
	 		{

	 			// Codes 0 to 8 map to the total_score series, from the 1k resource up to 10m.
	 			case 0:

				 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__1k ));


	 				break;

	 			case 1:


		 			GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__1k ));


	 				break;

	 			case 2:


					GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__50k ));



	 				break;

	 			case 3:



				 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__100k ));



	 				break;

	 			case 4:



		 			GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__200k ));



	 				break;

	 			case 5:



					GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__500k ));



	 				break;

	 			case 6:



				 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__1m ));



	 				break;

	 			case 7:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__5m ));



	 				break;

	 			case 8:

					GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_total_score__10m ));

	 				break;

	 			// Codes 9 to 17 cover the high_score series from 500 to 5m. Its 500k step is not
	 			// in that run but at code 44, so this series is not numbered in size order.
	 			case 9:






					GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__500 ));

	 				break;

	 			case 10:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__2k ));




	 				break;

	 			case 11:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__5k ));

	 				break;

	 			case 12:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__10k ));

	 				break;

	 			case 13:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__50k ));

	 				break;

	 			case 14:



				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__100k ));

	 				break;

	 			case 15:


			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__200k ));


	 				break;

	 			case 16:

				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__1m ));


	 				break;

	 			case 17:


				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__5m ));


	 				break;

	 			// Codes 23 to 28 are the combo series from x10 to x50, and combo_x25 sits apart at
	 			// code 45. So x20 is code 25 and x30 is code 26, while x25 is code 45.
	 			case 23:

	 			    		GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x10 ));

	 				break;

	 			case 24:

		 			GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x15 ));

	 				break;

	 			case 25:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x20 ));

	 				break;

	 			case 26:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x30 ));

	 				break;

	 			case 27:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x40 ));

	 				break;

	 			case 28:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x50 ));

	 				break;

	 			case 29:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_bursting_sequences_3 ));

	 				break;

	 			case 30:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_bursting_sequences_5 ));

	 				break;

	 			case 31:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_bursting_sequences_7 ));

	 				break;

	 			case 32:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_bursting_sequences_10 ));

	 				break;

	 			case 33:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_bursting_sequences_20 ));

	 				break;

	 			case 34:

			 	// Code 34 publishes clearing_screen_1_time outright, while _increaseAchieve code
			 	// 34 adds one step to the same achievement. Which method a caller uses decides
			 	// whether this id is unlocked at once or counted.
			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_1_time ));

	 				break;

	 			// Codes 40 to 43 run from minimal_win_25k down to minimal_win_3k, so a higher code
	 			// here means a smaller named threshold.
	 			case 40:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_minimal_win_25k ));

	 				break;

	 			case 41:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_minimal_win_10k ));

	 				break;

	 			case 42:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_minimal_win_5k ));

	 				break;

	 			case 43:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_minimal_win_3k ));

	 				break;

	 			case 44:

				GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_high_score__500k ));


	 				break;

	 			case 45:

			 	GallaTiaOriginal.progress.PublishAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_combo_x25 ));

	 				break;

	 		}
	 		}
	 	});

    }


    /**
     * Same preconditions as the other static entry points; unlisted codes are dropped inside
     * _increaseAchieve.
     */
    public static void increaseAchieve( int achieve ){
        GallaTiaOriginal._activity.gameCenter._increaseAchieve(achieve);
    }

    /**
     * Adds one step to an incremental achievement through progress.IncreamentAchievement, always
     * with an increment of 1, so an achievement needing N steps takes N calls with the same code.
     * Handled codes are 18 to 22, 34 to 39 and 46; any other value does nothing.
     */
    public void _increaseAchieve( final int achieve ){

		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
	         public void run(){

		switch( achieve )
		{
			// Codes 18 to 22 are the score_sequence_5_times series from 10k up to 5m, each
			// advanced by the trailing argument 1.
			case 18:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_score_sequence_5_times_10k ),1 );

				break;

			case 19:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_score_sequence_5_times_50k ),1 );

				break;

			case 20:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_score_sequence_5_times_100k ),1 );

				break;

			case 21:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_score_sequence_5_times_1m ),1 );

				break;

			case 22:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_score_sequence_5_times_5m ),1 );


				break;

			// Codes 34 to 39 are the clearing_screen series for 1, 10, 25, 100, 500 and 1000
			// times. The 50_times step sits at code 46, outside this run, so the counts are not in
			// code order.
			case 34:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_1_time ),1 );


				break;

			case 35:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_10_times ),1 );


				break;

			case 36:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_25_times ),1 );


				break;

			case 37:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_100_times ),1 );


				break;

			case 38:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_500_times ),1 );


				break;

			case 39:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_1000_times ),1 );


				break;

			case 46:

		 			GallaTiaOriginal.progress.IncreamentAchievement( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.achievement_clearing_screen_50_times ),1 );


				break;

		}
		}
	 	});
    }


    public static void submitScoreClassic( int score){
        GallaTiaOriginal._activity.gameCenter._submitScoreClassic( score );
    }
    /**
     * Posts score to the leaderboard_high_scores__classic_mode board, the one
     * _showClassicLeaderBoard opens. No connection check is made, so the client is handed on in
     * whatever state it is in and the outcome while disconnected rests with progress.SubmitScore.
     */
    public void _submitScoreClassic( final int score ){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

             // The leaderboard id string is looked up inside the Runnable, on the UI thread, each
             // time a score is sent.
             GallaTiaOriginal.progress.SubmitScore( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_high_scores__classic_mode ), score );

            }
        });

    }

    /**
     * Same preconditions as the other static entry points.
     */
    public static void submitScoreLevels( int score){
        GallaTiaOriginal._activity.gameCenter._submitScoreLevels( score );
    }
    /**
     * Sends score to leaderboard_highest_level__arcade_mode, the board opened by
     * _showLevelsLeaderBoard.
     */
    public void _submitScoreLevels( final int score ){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

                GallaTiaOriginal.progress.SubmitScore( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_highest_level__arcade_mode ), score );

            }});

    }

    /**
     * Same preconditions as the other static entry points.
     */
    public static void submitScorePuzzle( int score){
        GallaTiaOriginal._activity.gameCenter._submitScorePuzzle( score );
    }
    /**
     * Sends score to leaderboard_highest_level__levels_mode, the board opened by
     * _showPuzzleLeaderBoard. Swapping this id with the arcade one would put puzzle and levels
     * scores on each other's boards.
     */
    public void _submitScorePuzzle( final int score ){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){
                GallaTiaOriginal.progress.SubmitScore( GallaTiaOriginal._activity.mGoogleApiClient, GallaTiaOriginal._activity.getResources().getString( R.string.leaderboard_highest_level__levels_mode ), score );

            }});
    }


    /**
     * Same preconditions as the other static entry points; any score not listed in the switch
     * below is accepted here and then ignored.
     */
    public static void submitScoreForAchieve( int score){
        GallaTiaOriginal._activity.gameCenter._submitScoreForAchieve( score );
    }
    /**
     * Publishes a level achievement when score equals one of 3, 5, 10, 20, 25, 30, 50, 70, 100,
     * 150, 200, 250, 300, 350 or 400. Matching is by exact equality, not by threshold: a call with
     * 4 publishes nothing, and if calls go from 4 straight to 6, this method never publishes
     * level_5.
     */
    public void _submitScoreForAchieve( final int score ){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){
	 		// Values above 400 fall through with no effect. For example 450 does nothing here,
	 		// although the puzzle variant handles it.
	 		switch(score  )
	 		{
	 			case 3:
		 			GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_3));


	 				break;

	 			case 5:
				 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_5));


	 				break;

	 			case 10:

	 			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_10));


	 				break;

	 			case 20:

	 			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_20));


	 				break;

	 			case 25:

		 			GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_25));


	 				break;

	 			case 30:


				 GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_30));


	 				break;

	 			case 50:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_50));


	 				break;

	 			case 70:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_70));


	 				break;

	 			case 100:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_100));


	 				break;

	 			case 150:


	 			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_150));


	 				break;

	 			case 200:


		 			GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_200));


	 				break;

	 			case 250:


		 			GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_250));


	 				break;

	 			case 300:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_300));


	 			    break;

	 			case 350:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_350));


	 				break;

	 			case 400:


				GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_level_400));


	 				break;

	 		}
	 	    }});

	}

    /**
     * Same preconditions as the other static entry points.
     */
    public static void submitScoreForAchievePuzzle( int score){
        GallaTiaOriginal._activity.gameCenter._submitScoreForAchievePuzzle( score );
    }
    /**
     * Puzzle counterpart of _submitScoreForAchieve. It publishes the puzzle_level_N_won
     * achievement for the same early values, 3 through 100, and then for every multiple of 50 up
     * to 900. Exact matching applies here too, so 125 or 901 publishes nothing.
     */
    public void _submitScoreForAchievePuzzle( final int score ){

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run(){

	 		// Each case tests one value, so an achievement is published only if a call carries
	 		// exactly that number. A caller that reports 449 and then 451 never triggers
	 		// puzzle_level_450_won through this method.
	 		switch(score  )
	 		{
	 			case 3:

		 			GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_3_won));


	 				break;

	 			case 5:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_5_won));


	 				break;

	 			case 10:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_10_won));


	 				break;

	 			case 20:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_20_won));


	 				break;

	 			case 25:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_25_won));


	 				break;

	 			case 30:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_30_won));


	 				break;

	 			case 50:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_50_won));


	 				break;

	 			case 70:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_70_won));


	 				break;

	 			case 100:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_100_won));


	 				break;

	 			case 150:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_150_won));


	 				break;

	 			case 200:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_200_won));


	 				break;

	 			case 250:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_250_won));


	 				break;

	 			case 300:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_300_won));


	 				break;

	 			case 350:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_350_won));


	 				break;

	 			case 400:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_400_won));


	 				break;

	 			case 450:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_450_won));


	 				break;

	 			case 500:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_500_won));


	 			    break;

	 			case 550:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_550_won));


	 				break;

	 			case 600:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_600_won));


	 				break;

	 			case 650:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_650_won));


	 				break;

	 			case 700:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_700_won));


	 				break;

	 			case 750:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_750_won));


	 				break;

	 			case 800:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_800_won));


	 				break;

	 			case 850:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_850_won));


	 				break;

	 			case 900:

			 	GallaTiaOriginal.progress.PublishAchievement(GallaTiaOriginal._activity.mGoogleApiClient,GallaTiaOriginal._activity.getResources().getString(R.string.achievement_puzzle_level_900_won));


	 				break;

	 		}
	 	    }});
    }

}
