/*
 * Tests the game-services bridge on a launched game. Achievements sent before sign-in are kept in
 * default shared preferences: a string set pubAch of unlocked ids, and a step count per
 * incremental id. They are replayed and cleared once the platform signs in on the main looper.
 * Other tests cover reading back a submitted score, reporting the end of sign-in when a
 * leaderboard screen closes, and detecting Play Games only once it has a launcher activity. Tests
 * that need sign-in to be pending clear Platform's static instance by reflection right after
 * launch.
 */
package gallatia.orig.outsource.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velsavio.bubbles.gameservices.GameServicesProvider;

import gallatia.orig.R;
import gallatia.orig.api.Platform;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import testsupport.NativeLines;
import testsupport.StartedScreen;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private ActivityController<GallaTiaOriginal> game;

    /**
     * Keeps the controller in the field so close() can pause and stop it after each test.
     */
    private GallaTiaOriginal start() throws Exception {
        game = GameStart.launch(new Intent());
        return game.get();
    }

    @After
    public void close() throws Exception {
        GameStart.close(game);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void achievementsAreQueuedUntilThePlatformSignsInThenReplayed() throws Exception {
        GallaTiaOriginal activity = start();
        // Clearing the platform singleton after launch makes the next call build a fresh platform
        // whose sign-in is still pending, so the calls below are queued instead of sent.
        Field instance = Platform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        String unlocked = activity.getString(R.string.achievement_total_score__1k);
        String stepped = activity.getString(R.string.achievement_score_sequence_5_times_10k);

        // The first call builds the platform, whose sign-in finishes later on the main looper.
        GameCenter.submitAchievement(0);
        // Two increases of the same achievement add up to the stored step count of 2 checked
        // below.
        GameCenter.increaseAchieve(18);
        GameCenter.increaseAchieve(18);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getStringSet("pubAch", null).contains(unlocked));
        assertEquals(2, preferences.getInt(stepped, 0));

        // Running the looper completes sign-in, which replays the queue: the unlocked set is
        // emptied and the step key is removed.
        idle();
        assertTrue(preferences.getStringSet("pubAch", null).isEmpty());
        assertFalse(preferences.contains(stepped));
        GameCenter.showAchievements();
        idle();
        // The achievements screen reflects what was replayed, so its intent lists the unlocked id
        // and a steps bundle holding 2.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(screen.getStringArrayListExtra("unlocked").contains(unlocked));
        assertEquals(2, screen.getBundleExtra("steps").getInt(stepped));
    }

    @Test
    public void achievementsQueuedBeforeSignInAreWrittenToDisk() throws Exception {
        GallaTiaOriginal activity = start();
        Field instance = Platform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameCenter.submitAchievement(0);
        GameCenter.submitAchievement(9);
        // Reads the preferences XML straight from disk, so the queued ids must have been written
        // out and not only held in memory.
        File file = new File(activity.getDataDir(), "shared_prefs/" + activity.getPackageName() + "_preferences.xml");
        assertTrue(Files.readString(file.toPath()).contains(activity.getString(R.string.achievement_high_score__500)));
    }

    @Test
    public void submittedScoreIsReadBack() throws Exception {
        GallaTiaOriginal activity = start();
        GameCenter.submitScoreClassic(1234);
        // Idling lets the submission finish. Taking the lines afterwards drops them, so the next
        // check sees only the read-back.
        idle();
        NativeLines.take();

        // The reply line starts with the last argument, 5, followed by 1 and the submitted score
        // 1234.
        GameServicesProvider.getLeaderboardScore(activity.getString(R.string.leaderboard_high_scores__classic_mode),
                2, 0, 5L);
        idle();
        assertTrue(NativeLines.take().contains("GameServicesProvider.nativeOnGetLeaderboardScore 5 1 1234"));
    }

    @Test
    public void closingALeaderboardScreenEndsTheSignInProcess() throws Exception {
        GallaTiaOriginal activity = start();
        GameCenter.showPuzzleLeaderBoard();
        idle();
        // Showing the puzzle leaderboard starts a screen for a result; its leaderboard_id extra is
        // the levels-mode leaderboard.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.leaderboard_highest_level__levels_mode),
                screen.getStringExtra("leaderboard_id"));
        NativeLines.take();

        // Runs the started screen and ends it with finish, so its result reaches the game and
        // sign-in is reported as finished.
        StartedScreen.close(activity, screen, Activity::finish);
        idle();
        assertTrue(NativeLines.take().contains("AbstractPlatformApi.signInProcessFinished"));
    }

    @Test
    public void playGamesCountsAsInstalledWhenItCanBeLaunched() throws Exception {
        GallaTiaOriginal activity = start();
        // At first the package manager knows no Play Games package.
        assertFalse(GameCenter.isGooglePlayGamesInstalled());

        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        // The package, an activity in it and a MAIN/LAUNCHER filter for that activity together
        // make it launchable, which is what the check needs.
        shadowOf(activity.getPackageManager()).installPackage(playGames);
        ComponentName main = new ComponentName(playGames.packageName, "Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(GameCenter.isGooglePlayGamesInstalled());
    }
}
