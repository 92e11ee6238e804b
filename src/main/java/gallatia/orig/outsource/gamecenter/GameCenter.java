/*
 * Turns game-side numbers into Play Games actions. Fixed integer codes, or exact score and level
 * values, are switched onto achievement string resources. Those resources are resolved through
 * GallaTiaOriginal._activity and passed to the AchievementsApi or LeaderboardsApi from
 * Platform.getApiInstance(). The leaderboard and achievement screens are fetched from the
 * PlayGames clients and launched with startActivityForResult, using request codes from
 * PlatformRequestCode. The submitting methods rely on Platform.createApiInstance having run;
 * submitScoreLevels, submitScorePuzzle and submitAchievement return without effect when no
 * instance exists.
 */
package gallatia.orig.outsource.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import gallatia.orig.R_2;
import gallatia.orig.api.AchievementsApi;
import gallatia.orig.api.Platform;
import gallatia.orig.api.PlatformRequestCode;
import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nortarix.global_module.Logger;

/**
 * Static bridge from game events to leaderboards and achievements. Every method reaches
 * GallaTiaOriginal._activity, so it must be set before any call. Most of the work is posted
 * to that activity's UI thread and may run after the method returns.
 */
public class GameCenter {

    /**
     * Holds a string resource id, not the leaderboard id itself; getString resolves it at each
     * use. submitScoreLevels and showLevelsLeaderBoard use it, and the resource it names is the
     * arcade-mode highest-level board.
     */
    private static int LevelsLeaderBoardId=R_2.string.leaderboard_highest_level__arcade_mode;
    /**
     * String resource id of the classic-mode high-score board, used by submitScoreClassic and
     * showClassicLeaderBoard.
     */
    private static int classicLeaderBoardId=R_2.string.leaderboard_high_scores__classic_mode;
    /**
     * String resource id used by submitScorePuzzle and showPuzzleLeaderBoard; the resource it
     * names is the levels-mode highest-level board.
     */
    private static int puzzleLeaderBoardId=R_2.string.leaderboard_highest_level__levels_mode;

    public GameCenter(){ }

    /**
     * Unlocks at most one achievement, and only when score equals a listed value exactly. A score
     * of 15 or 101 matches no case and unlocks nothing. Lower thresholds are not filled in, so a
     * value the caller skips over is never unlocked here.
     */
    public static void SubmitScoreForAchieve(final int score){
        Logger.logmsg("Achievements ", "SubmitScoreForAchieve: "+score);
        // The log line is written on the calling thread. The lookup and unlock run later on the UI
        // thread, so Platform.getApiInstance() is read when the task runs, not when the method is
        // called.
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            AchievementsApi achievementsApi = Platform.getApiInstance().getAchievementsApi();
            // Example: score 250 reaches case 250 and unlocks only the level-250 achievement; each
            // case ends in break, so nothing falls through to the other cases.
            switch (score) {
                case 5:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_5));
                    break;
                case 10:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_10));
                    break;
                case 20:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_20));
                    break;
                case 100:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_100));
                    break;
                case 150:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_150));
                    break;
                case 200:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_200));
                    break;
                case 250:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_250));
                    break;
                case 300:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_300));
                    break;
                case 350:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_350));
                    break;
                case 400:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_level_400));
                    break;
            }
        });
    }

    /**
     * Resolves the classic board's id on the UI thread and submits score unchanged. Nothing is
     * logged, and no result comes back to the caller.
     */
    public static void submitScoreClassic(final int score){
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            final String board= GallaTiaOriginal._activity.getResources().getString(classicLeaderBoardId);
            Platform.getApiInstance().getLeaderboardsApi().submitScore(board,score);
        });
    }

    /**
     * Reports whether the Play Games app is present by asking the package manager for its launch
     * intent. A null intent, which a missing package or one with no launchable activity yields,
     * gives false. Runs on the calling thread and logs the outcome either way.
     */
    public static boolean isGooglePlayGamesInstalled() {
        PackageManager pm = GallaTiaOriginal._activity.getPackageManager();
        boolean isInstalled;
        Intent intent = pm.getLaunchIntentForPackage("com.google.android.play.games");
        if (intent == null) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }

        if(isInstalled){
            Logger.logmsg("isGooglePlayGamesInstalled","isGooglePlayGamesInstalled = true");
        }else{
            Logger.logmsg("isGooglePlayGamesInstalled","isGooglePlayGamesInstalled = false");
        }

        return isInstalled;
    }


    /**
     * Needs a platform API instance at call time; with none, the method returns before posting
     * anything, so the score is dropped rather than queued. The lambda fetches the instance again
     * when the UI thread runs it.
     */
    public static void submitScoreLevels(final int score){
        if(Platform.getApiInstance()==null){ return;}
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            Platform.getApiInstance().getLeaderboardsApi().submitScore(GallaTiaOriginal._activity.getResources().getString(LevelsLeaderBoardId), score);

        });
    }

    /**
     * The three show methods share showLeaderBoardByMode and differ only in the resource id they
     * pass.
     */
    public static void showClassicLeaderBoard(){
        showLeaderBoardByMode(classicLeaderBoardId);
    }

    /**
     * Takes a string resource id and resolves it to the board id with getString on the UI thread.
     * It then asks the Play Games leaderboards client for that board's screen. The listener
     * launches the returned intent, or logs the exception message on failure, and this method
     * never learns which of these happened.
     */
    private static void showLeaderBoardByMode(final int leaderboardId) {
        // The activity is read once here, so the later callbacks use this same instance even if
        // GallaTiaOriginal._activity is replaced meanwhile.
        final Activity activity = GallaTiaOriginal._activity;
        activity.runOnUiThread(() -> {
            // getLeaderboardIntent returns a Task, so the listeners below run when it completes,
            // after this lambda has already returned.
            PlayGames.getLeaderboardsClient(activity)
                    .getLeaderboardIntent(activity.getString(leaderboardId))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Started for a result under the LEADERBOARD_UI request code, which
                            // the activity receives back in onActivityResult when the screen
                            // closes.
                            activity.startActivityForResult(intent, PlatformRequestCode.LEADERBOARD_UI.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failure only reaches the log; no fallback or retry follows.
                            Logger.logmsg("qa_liderbord", "Error showing leader board - %s", e.getMessage());
                        }
                    });
        });
    }
    public static void showLevelsLeaderBoard(){
        showLeaderBoardByMode(LevelsLeaderBoardId);
    }
    public static void showPuzzleLeaderBoard(){
        showLeaderBoardByMode(puzzleLeaderBoardId);
    }
    private void showLeaderboard() {
    }
    /**
     * Fetches the achievements screen intent from the Play Games achievements client on the UI
     * thread, then launches it from the activity captured before posting. As with the
     * leaderboards, the request is asynchronous and a failure is only logged.
     */
    public static void showAchievements(){
        final Activity activity = GallaTiaOriginal._activity;
        activity.runOnUiThread(() -> {
            PlayGames.getAchievementsClient(activity)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Uses the ACHIEVEMENTS_UI request code, which onActivityResult
                            // receives when this screen closes.
                            activity.startActivityForResult(intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Logger.logmsg("qa_achivment", "Error achievments - %s", e.getMessage());
                        }
                    });
        });
    }

    /**
     * Maps the game's numeric achievement codes to one-shot unlocks. The codes are neither ordered
     * nor contiguous: 44 is the 500k high score, between 15 (200k) and 16 (1m), and 13 is the 50k
     * high score. Codes with no case here, such as 18 to 22, 35 to 39 and 46, do nothing;
     * increaseAchieve handles those.
     */
    public static void submitAchievement(final int achievementId){
        Logger.logmsg("Achievements ", "submitAchievement: "+achievementId);
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            // The null check runs inside the posted task, so it reflects the state when the UI
            // thread executes it. The entry log above is written even when this returns early.
            if(Platform.getApiInstance() == null) return;
            AchievementsApi achievementsApi = Platform.getApiInstance().getAchievementsApi();
            // Code 34 unlocks the one-time screen-clearing achievement outright, while
            // increaseAchieve maps the same code to an increment of that same achievement.
            switch (achievementId) {
                case 29:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_bursting_sequences_3));
                    break;
                case 30:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_bursting_sequences_5));
                    break;
                case 31:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_bursting_sequences_7));
                    break;
                case 32:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_bursting_sequences_10));
                    break;
                case 33:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_bursting_sequences_20));
                    break;
                case 34:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_1_time));
                    break;
                case 9:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__500));
                    break;
                case 10:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__2k));
                    break;
                case 11:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__5k));
                    break;
                case 12:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__10k));
                    break;
                case 14:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__100k));
                    break;
                case 15:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__200k));
                    break;
                case 44:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__500k));
                    break;
                case 16:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__1m));
                    break;
                case 17:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__5m));
                    break;
                case 13:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_high_score__50k));
                    break;
                case 0:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__1k));
                    break;
                case 1:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__10k));
                    break;
                case 2:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__50k));
                    break;
                case 3:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__100k));
                    break;
                case 4:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__200k));
                    break;
                case 5:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__500k));
                    break;
                case 6:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__1m));
                    break;
                case 7:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__5m));
                    break;
                case 8:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_total_score__10m));
                    break;
                case 25:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x20));
                    break;
                case 26:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x30));
                    break;
                case 27:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x40));
                    break;
                case 28:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x50));
                    break;
                case 23:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x10));
                    break;
                case 24:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x15));
                    break;
                case 45:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_combo_x25));
                    break;
                case 43:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_minimal_win_3k));
                    break;
                case 42:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_minimal_win_5k));
                    break;
                case 41:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_minimal_win_10k));
                    break;
                case 40:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_minimal_win_25k));
                    break;
            }
        });
    }

    /**
     * Each matching code calls increment with a step of 1, so progress advances by one per call. A
     * platform API instance must exist by the time the UI thread runs the task. Codes without a
     * case are ignored after the entry log.
     */
    public static void increaseAchieve(final int achievementId){
        Logger.logmsg("Achievements","increaseAchieve: "+achievementId);
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            AchievementsApi achievementsApi = Platform.getApiInstance().getAchievementsApi();
           // Code 46, the 50-times screen clearing, sits outside the 35 to 39 run that holds the
           // other screen-clearing counts.
           switch (achievementId) {
                case 18:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_score_sequence_5_times_10k), 1);
                    break;
                case 19:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_score_sequence_5_times_50k), 1);
                    break;
                case 20:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_score_sequence_5_times_100k), 1);
                    break;
                case 21:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_score_sequence_5_times_1m), 1);
                    break;
                case 22:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_score_sequence_5_times_5m), 1);
                    break;
                case 34:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_1_time), 1);
                    break;
                case 35:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_10_times), 1);
                    break;
                case 36:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_25_times), 1);
                    break;
                case 37:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_100_times), 1);
                    break;
                case 38:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_500_times), 1);
                    break;
                case 39:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_1000_times), 1);
                    break;
                case 46:
                    achievementsApi.increment(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_clearing_screen_50_times), 1);
                    break;
            }
        });
    }
    /**
     * Returns before posting when no platform API instance exists, like submitScoreLevels.
     * Otherwise it resolves puzzleLeaderBoardId on the UI thread and submits score to that board.
     */
    public static void submitScorePuzzle(final int score) {
        if (Platform.getApiInstance() == null) return;

        GallaTiaOriginal._activity.runOnUiThread(() -> {
            String board = GallaTiaOriginal._activity.getResources().getString(puzzleLeaderBoardId);
            Platform.getApiInstance().getLeaderboardsApi().submitScore(board, score);
        });
    }
    /**
     * Unlocks a puzzle-level achievement only when level equals a listed value: 3, 5, 10, 20, 25,
     * 30, 50, 70, then every multiple of 50 from 100 up to 900. Winning level 450 unlocks the 450
     * achievement; 451 or 950 unlock nothing.
     */
    public static void submitScoreForAchievePuzzle(final int level){
        Logger.logmsg("Achievements ", "submitScoreForAchieve: sending achievement for win level "+level);
        // Like the other achievement methods, it logs on the calling thread first, then needs a
        // platform API instance when the UI thread runs the task.
        GallaTiaOriginal._activity.runOnUiThread(() -> {
            AchievementsApi achievementsApi = Platform.getApiInstance().getAchievementsApi();
            switch (level) {
                case 3:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_3_won));
                    break;
                case 5:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_5_won));
                    break;
                case 10:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_10_won));
                    break;
                case 20:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_20_won));
                    break;
                case 25:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_25_won));
                    break;
                case 30:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_30_won));
                    break;
                case 50:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_50_won));
                    break;
                case 70:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_70_won));
                    break;
                case 100:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_100_won));
                    break;
                case 150:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_150_won));
                    break;
                case 200:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_200_won));
                    break;
                case 250:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_250_won));
                    break;
                case 300:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_300_won));
                    break;
                case 350:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_350_won));
                    break;
                case 400:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_400_won));
                    break;
                case 450:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_450_won));
                    break;
                case 500:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_500_won));
                    break;
                case 550:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_550_won));
                    break;
                case 600:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_600_won));
                    break;
                case 650:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_650_won));
                    break;
                case 700:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_700_won));
                    break;
                case 750:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_750_won));
                    break;
                case 800:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_800_won));
                    break;
                case 850:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_850_won));
                    break;
                case 900:
                    achievementsApi.unlock(GallaTiaOriginal._activity.getResources().getString(R_2.string.achievement_puzzle_level_900_won));
                    break;
            }
        });
    }
}
