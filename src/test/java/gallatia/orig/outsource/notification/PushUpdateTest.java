/*
 * Tests the update popup fed by push messages. A message with an update version is delivered to
 * the messaging service in the form the SDK uses, or the version arrives in the launch intent.
 * checkForDataReceivedFromFcm then compares it with the app's version. A higher version sends
 * showUpdatePopUp to native code and marks the app as not latest; a version not above it sends
 * nothing and stores nothing.
 */
package gallatia.orig.outsource.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {
    /**
     * Preference key under which a received version is kept; each start removes it.
     */
    private static final String KEY = "show_update_pop_below_version_code";
    private ActivityController<GallaTiaOriginal> game;

    private void start(Intent launch) throws Exception {
        game = GameStart.launch(launch);
        SharedPreferncesManager.remove(KEY); // the preferences wrapper outlives a test
        NativeLines.take();
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    private void push(String update) {
        // Builds the intent the messaging SDK delivers to its service: the messaging-event action,
        // the app's service class, a sender, and the update version as data.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .setClass(RuntimeEnvironment.getApplication(), FirebaseCloudMessagingService.class)
                .putExtra("from", "sender").putExtra("update", update);
        // Creating the service and running one command makes it handle the message as a delivered
        // push.
        Robolectric.buildService(FirebaseCloudMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushedVersionAboveTheAppShowsTheUpdatePopup() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        // "5" is above the app's version, so the popup is expected.
        push("5");
        FireBaseUpdateMessagesHandler.checkForDataReceivedFromFcm();

        assertEquals(List.of("FireBaseUpdateMessagesHandler.showUpdatePopUp"), NativeLines.take());
        assertFalse(FireBaseUpdateMessagesHandler.isLatestVerion());
    }

    @Test
    public void pushedVersionNotAboveTheAppIsDropped() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        // "0" is not above the app's version, so the message is dropped.
        push("0");
        FireBaseUpdateMessagesHandler.checkForDataReceivedFromFcm();

        assertEquals(List.of(), NativeLines.take());
        assertTrue(FireBaseUpdateMessagesHandler.isLatestVerion());
        // A dropped version is not stored either.
        assertTrue(TextUtils.isEmpty(SharedPreferncesManager.getString(KEY)));
    }

    @Test
    public void versionInTheLaunchIntentShowsThePopupAndIsKept() throws Exception {
        // No push is sent here; the version comes only from the launch intent's update extra.
        start(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class).putExtra("update", "7"));
        FireBaseUpdateMessagesHandler.checkForDataReceivedFromFcm();

        assertEquals(List.of("FireBaseUpdateMessagesHandler.showUpdatePopUp"), NativeLines.take());
        // The version from the launch intent stays stored after the popup.
        assertEquals("7", SharedPreferncesManager.getString(KEY));
    }
}
