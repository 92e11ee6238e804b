/*
 * Drives the Facebook bridge from a launched game. Login opens the SDK's activity for a result,
 * and an OK result fed back produces a success line for native code and an access token. Share
 * starts a chooser that carries the text, and logout followed by a cancelled login produces a
 * failure line. Results are handed back through the launcher's shadow, and the main looper is run
 * before each check of native lines.
 */
package gallatia.orig.outsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Test
    public void loginLogoutAndShare() throws Exception {
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        ShadowActivity screen = shadowOf(game.get());
        assertEquals("000000000000000", Facebook.GetAppId());
        assertFalse(Facebook.IsLoggedIn());
        // Drains every activity the start itself opened for a result, so the next one read is the
        // login screen.
        while (screen.getNextStartedActivityForResult() != null) {
            // screens the start opened
        }

        Facebook.Login("public_profile, email, publish_actions");
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        ArrayList<String> asked = login.intent.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
        // Only public_profile and email reach the SDK's activity; publish_actions from the request
        // is not among the asked permissions.
        assertEquals(List.of("public_profile", "email"), asked);
        // Drops earlier lines so the check below sees only what the login result caused.
        NativeLines.take();
        // The OK result carries back the same permissions that were asked for.
        screen.receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, asked));
        GameStart.idle();
        assertTrue(NativeLines.take().contains("callBackFBLoginSuccess"));
        assertTrue(Facebook.IsLoggedIn());
        assertFalse(Facebook.GetAccessToken().isEmpty());

        Facebook.ShareOnFacebook("Level 12", "3 stars", "", "", "", "");
        // The share screen is started as a chooser, and the actual send intent travels in its
        // EXTRA_INTENT.
        Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Title and description are joined by two spaces and a newline, so "Level 12" and "3
        // stars" give a text that starts "Level 12  \n3 stars".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Level 12  \n3 stars"));

        assertTrue(Facebook.Logout());
        assertFalse(Facebook.IsLoggedIn());
        Facebook.Login("public_profile");
        login = screen.getNextStartedActivityForResult();
        // A cancelled result with no data leads to the failure callback once the looper runs.
        screen.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        GameStart.idle();
        assertTrue(NativeLines.take().contains("callBackFBLoginFail"));
        GameStart.close(game);
    }
}
