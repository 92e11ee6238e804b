/*
 * Tests the in-app update flow on a launched game. The static
 * AppUpdateManager.availableVersionCode chooses whether an update is offered (0 for none, 1002 for
 * one), and the in_app_update_type preference chooses the kind of flow. When an update is offered
 * under a stored type, native code is told through notifyCppAvailabilityChanged and an update
 * screen is started for a result. closeUpdateScreen then presses Update or backs out of that
 * screen. Each test restores the version code and the preference in a finally block, since both
 * outlive the test and would change the next one.
 */
package gallatia.orig.outsource.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import testsupport.NativeLines;
import testsupport.StartedScreen;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void updateCheckWithoutAnUpdateStartsNoFlowAndLeavesNativeUntold() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        // Drops the start's lines so the empty-list check covers only the update calls.
        NativeLines.take();

        // Both entry points are tried. With no update, neither reaches native code nor starts a
        // screen.
        GooglePlayServices.updateApp();
        UpdateManager.startUpdateProcess();
        GameStart.idle();

        assertFalse(UpdateManager.getHasUpdateAvailable());
        assertEquals(List.of(), NativeLines.take());
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
        GameStart.close(game);
    }

    @Test
    public void availableUpdateReachesNativeAndIsDownloadedThenInstalled() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        try {
            // Stores type "0", under which this test checks that an available update is reported
            // and its screen shown.
            SharedPreferncesManager.setString("in_app_update_type", "0");
            AppUpdateManager.availableVersionCode = 1002;
            NativeLines.take();

            GooglePlayServices.updateApp();
            GameStart.idle();

            assertEquals(List.of("UpdateManager.notifyCppAvailabilityChanged 1"), NativeLines.take());
            // Pressing Update sets RESULT_OK, which is handed back to the launcher.
            Activity screen = closeUpdateScreen(game.get(), true);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            GameStart.idle();
            // After the OK result, download and install run on the looper, ending in a logged
            // install status of 4 for version 1002.
            assertTrue(ShadowLog.getLogsForTag("AppUpdate").stream().anyMatch(l -> l.msg.equals("version 1002 install status 4")));

            // Setting the version back to 0 and checking again reports the change to native code
            // as 0.
            AppUpdateManager.availableVersionCode = 0;
            GooglePlayServices.updateApp();
            GameStart.idle();
            assertEquals(List.of("UpdateManager.notifyCppAvailabilityChanged 0"), NativeLines.take());
        } finally {
            AppUpdateManager.availableVersionCode = 0;
            SharedPreferncesManager.remove("in_app_update_type");
            GameStart.close(game);
        }
    }

    @Test
    public void updateFoundUnderAnUnsupportedTypeReachesNativeOnceTheTypeIsSupported() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        try {
            // An update is found while no type is stored. Any lines this produced are dropped, so
            // the assertion below sees only what follows storing the type.
            AppUpdateManager.availableVersionCode = 1002;
            GooglePlayServices.updateApp();
            GameStart.idle();
            NativeLines.take();

            SharedPreferncesManager.setString("in_app_update_type", "0");
            GooglePlayServices.updateApp();
            GameStart.idle();
            // With type "0" stored, the same check now sends the availability line.
            assertEquals(List.of("UpdateManager.notifyCppAvailabilityChanged 1"), NativeLines.take());
        } finally {
            AppUpdateManager.availableVersionCode = 0;
            // Rechecks with no update in cleanup, so the next test does not start with an update
            // still marked available.
            GooglePlayServices.updateApp();
            GameStart.idle();
            SharedPreferncesManager.remove("in_app_update_type");
            GameStart.close(game);
        }
    }

    @Test
    public void declinedImmediateUpdateExitsWith420() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        try {
            SharedPreferncesManager.setString("in_app_update_type", "1");
            AppUpdateManager.availableVersionCode = 1002;
            GooglePlayServices.updateApp();
            GameStart.idle();

            // TestBridge makes the app's exit throw a SecurityException that names the exit code,
            // instead of ending the test process.
            TestBridge.throwOnExit(true);
            // Under type "1", which the test's name calls an immediate update, backing out of the
            // screen makes the app exit with 420.
            SecurityException exit = assertThrows(SecurityException.class, () -> closeUpdateScreen(game.get(), false));
            assertEquals("exit 420", exit.getMessage());
        } finally {
            TestBridge.throwOnExit(false);
            AppUpdateManager.availableVersionCode = 0;
            SharedPreferncesManager.remove("in_app_update_type");
            GameStart.close(game);
        }
    }

    /** Shows the update screen that the launcher started, presses Update or backs out, and hands its result back. */
    private static Activity closeUpdateScreen(Activity launcher, boolean update) throws Exception {
        // Takes the launcher's most recent start-for-result, which must be the update screen.
        // button1 is the dialog's positive button.
        return StartedScreen.close(launcher, shadowOf(launcher).getNextStartedActivityForResult().intent,
                update ? screen -> screen.findViewById(android.R.id.button1).performClick() : Activity::onBackPressed);
    }
}
