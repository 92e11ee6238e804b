/*
 * Drives RateUsController's static entry points inside a game activity launched under Robolectric
 * and checks two outcomes: the native callback the review flow ends with, read back through
 * NativeLines, and the store or web page a rate click opens. Each test gets a fresh activity whose
 * launch-time native lines are already drained, and close releases it.
 */
package gallatia.orig.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class RateUsControllerTest {
    private ActivityController<GallaTiaOriginal> game;

    @Before
    public void start() throws Exception {
        game = GameStart.launch(new Intent(RuntimeEnvironment.getApplication(), GallaTiaOriginal.class));
        // Discards the lines printed during launch, so a test's first take() holds only what that
        // test caused.
        NativeLines.take();
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    @Test
    public void reviewFlowEndsWithOneNativeCallbackOfTheRightKind() {
        // The flag picks the callback: false is expected to end in callBackNativeRateUsFinished,
        // true in its FromClassic variant, each exactly once since take() is compared as a whole
        // list.
        RateUsController.nativeRateUsInit(false);
        // Runs the work queued on the main looper, so the callback has fired before the lines are
        // read.
        GameStart.idle();
        assertEquals(List.of("RateUsController.callBackNativeRateUsFinished"), NativeLines.take());

        RateUsController.nativeRateUsInit(true);
        GameStart.idle();
        assertEquals(List.of("RateUsController.callBackNativeRateUsFinishedFromClassic"), NativeLines.take());
    }

    @Test
    public void rateUsClickedOpensTheStorePage() {
        RateUsController.rateUsClicked();
        GameStart.idle();
        // The shadow returns, and removes, the oldest intent the activity started that no call has
        // taken yet.
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=gallatia.orig", opened.getDataString());
    }

    @Test
    public void rateUsClickedOpensTheWebPageWhenNoStoreAppCanOpenIt() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        PackageManager packageManager = game.get().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(packageManager).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            RateUsController.rateUsClicked();
            GameStart.idle();
        } finally {
            // The flag sits on the shared application shadow, so it is switched off even when the
            // click throws.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertEquals("https://play.google.com/store/apps/details?id=gallatia.orig",
                shadowOf(game.get()).getNextStartedActivity().getDataString());
    }
}
