/*
 * Checks that the login activity, started with no platform built, signs in through a new platform
 * on the main looper and then finishes itself. The platform's static singleton is cleared first,
 * so the sign-in path runs from scratch rather than reusing one left by an earlier test.
 */
package gallatia.orig.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gallatia.orig.api.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {

    @Test
    public void loginScreenSignsInThroughThePlatformAndCloses() throws Exception {
        Field instance = Platform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // The splash builds the platform, whose sign-in completes on the main looper and closes the splash.
        GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        // Runs the posted sign-in callback. Before this, the account is not yet authenticated and
        // the activity is not finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(login, Platform.getApiInstance().getActivity());
        assertTrue(Platform.getGoogleApiInstance().isIsAccountAuthenticated());
        assertTrue(login.isFinishing());
    }
}
