/*
 * Exercises GameServicesProvider and Authenticator inside a Robolectric host activity. It checks
 * what reaches native code through the NativeLines record, and which screen intents the host
 * starts. Every test begins signed in: setup clears the provider's static registration flag by
 * reflection, initializes both classes with the new host, signs in and idles the main looper. The
 * NativeLines.take calls around sign-in drop those lines, so each test sees only its own. Tests
 * idle the main looper before they read lines or started intents.
 */
package com.velsavio.bubbles.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.velsavio.bubbles.authentication.AuthenticationListener;
import com.velsavio.bubbles.authentication.Authenticator;
import com.velsavio.framework.VelsavioBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import testsupport.NativeLines;
import testsupport.StartedScreen;

@RunWith(RobolectricTestRunner.class)
public class GameServicesProviderTest {

    public static class Host extends VelsavioBaseActivity {
    }

    private Host host;

    /** Signs the player in through Authenticator, with this test's activity holding the screens' launcher. */
    @Before
    public void signIn() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The field is read and written with a null receiver, so it is static and outlives one
        // test. Setting it to false lets maybeInitialize register this test's new host.
        Field registered = GameServicesProvider.class.getDeclaredField("mActivityRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        GameServicesProvider.maybeInitialize(host);
        Authenticator.maybeInitialize(host);
        NativeLines.take();
        Authenticator.signIn();
        idle();
        NativeLines.take();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void authStatusReachesNativeCodeAndListeners() {
        // A one-element array, because a lambda can only capture effectively final locals but may
        // still write into an array slot.
        boolean[] told = {false};
        AuthenticationListener listener = result -> told[0] = result;
        Authenticator.addListener(listener);

        // 42 comes back as the first number of the native line, followed by status 1 for the
        // signed-in player.
        Authenticator.isAuthenticated(42L);
        idle();

        List<String> lines = NativeLines.take();
        assertTrue(lines.toString(), lines.contains("Authenticator.nativeOnIsAuthenticated 42 1"));
        // The authentication line must carry status 1, then 36 characters of lowercase hex digits
        // and dashes, then non-empty text.
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.matches(
                "Authenticator\\.nativeOnAuthentication 1 [0-9a-f-]{36} .+")));
        assertTrue(told[0]);
    }

    @Test
    public void achievementUpdatesShowOnTheAchievementsScreen() {
        // None of these four updates is read until showAchievements: the unlocked and revealed ids
        // arrive as string-list extras, and both the incremented and the set step counts arrive in
        // one "steps" bundle.
        GameServicesProvider.unlockAchievement("ach_unlock");
        GameServicesProvider.revealAchievement("ach_hidden");
        GameServicesProvider.incrementAchievement("ach_steps", 2);
        GameServicesProvider.setAchievementSteps("ach_set", 4);

        GameServicesProvider.showAchievements();
        idle();

        // The screen must have been started for a result, which is the path that later reports its
        // closing.
        Intent screen = shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(screen.getStringArrayListExtra("unlocked").contains("ach_unlock"));
        assertTrue(screen.getStringArrayListExtra("revealed").contains("ach_hidden"));
        assertEquals(2, screen.getBundleExtra("steps").getInt("ach_steps"));
        assertEquals(4, screen.getBundleExtra("steps").getInt("ach_set"));
    }

    @Test
    public void submittedScoreIsReadBack() {
        GameServicesProvider.submitLeaderboardScore("board_read", 700);
        // The span and collection values of 99 still read back the submitted 700 as "7 1 700",
        // while the never-submitted board gives "8 0 0".
        GameServicesProvider.getLeaderboardScore("board_read", 99, 99, 7L);
        GameServicesProvider.getLeaderboardScore("board_never", LeaderboardVariant.TIME_SPAN_DAILY,
                LeaderboardVariant.COLLECTION_FRIENDS, 8L);
        idle();

        assertEquals(Arrays.asList("GameServicesProvider.nativeOnGetLeaderboardScore 7 1 700",
                "GameServicesProvider.nativeOnGetLeaderboardScore 8 0 0"), only("GameServicesProvider"));
    }

    @Test
    public void closingAScreenTellsNativeCode() throws Exception {
        GameServicesProvider.showLeaderboard("board_screen");
        idle();
        Intent one = shadowOf(host).getNextStartedActivityForResult().intent;
        GameServicesProvider.showLeaderboards();
        idle();
        Intent all = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("board_screen", one.getStringExtra("leaderboard_id"));
        // Each of the two started screens is finished and closed separately, and each closing adds
        // one nativeOnUIClosed line, so exactly two are expected.
        StartedScreen.close(host, one, Activity::finish);
        StartedScreen.close(host, all, Activity::finish);
        assertEquals(Arrays.asList("GameServicesProvider.nativeOnUIClosed", "GameServicesProvider.nativeOnUIClosed"),
                only("GameServicesProvider"));
    }

    /**
     * Takes every recorded line and keeps only those with the prefix; lines from other classes are
     * dropped along with the rest, so a later call starts from nothing.
     */
    private static List<String> only(String prefix) {
        return NativeLines.take().stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }
}
