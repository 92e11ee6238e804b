/*
 * Calls the analytics entry points that native code uses inside a launched game activity, then
 * checks what reaches the Firebase and AppsFlyer log tags, the clipboard and the native callback
 * lines. Each test launches through GameStart, takes away the lines recorded during launch, and
 * closes the controller afterwards. logged scans Robolectric's ShadowLog for one tag and matches a
 * fragment, because the logged maps and JSON are checked only in part.
 */
package gallatia.orig.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<GallaTiaOriginal> game;

    @Before
    public void start() throws Exception {
        game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        NativeLines.take();
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void eventsAndUserPropertiesFromNativeCode() {
        FireBaseAnalytics.setUserId("player-7");
        FireBaseAnalytics.setSegmentationType("ROI");
        // The parameters arrive as a JSON string. The expected Firebase log shows them as
        // "level=3, won=true", after an install_date entry and followed by the id set through
        // setUserId.
        FireBaseAnalytics.firebaseEvent("level_end", "{\"level\":3,\"won\":true}");
        GameStart.idle();
        assertTrue(logged("FirebaseAnalytics", "event level_end {install_date="));
        assertTrue(logged("FirebaseAnalytics", "level=3, won=true} user player-7 {"));
        assertTrue(logged("FirebaseAnalytics", "user property i_segment=ROI"));
        assertTrue(logged("AppsFlyer", "logEvent af_login {\"app_instance_id\":"));
        // The null third argument is expected to appear as "NULL" under ad_source.
        AppsFlyerAnalytics.trackEventIAd("interstitial", "show", null);
        // Level 12 turns into the event name ce_level_12_completed, with empty parameters.
        AppsFlyerAnalytics.trackEventAppsFlyerLevelCompleted(12);
        assertTrue(logged("AppsFlyer", "logEvent i_ad {") && logged("AppsFlyer", "\"ad_source\":\"NULL\""));
        assertTrue(logged("AppsFlyer", "logEvent ce_level_12_completed {}"));

        FireBaseAnalytics.getFirebaseToken();
        GameStart.idle();
        ClipboardManager clipboard = game.get().getSystemService(ClipboardManager.class);
        // getFirebaseToken is expected to leave a string of 32 lowercase hex characters on the
        // clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("[0-9a-f]{32}"));
    }

    @Test
    public void installedAppsAreReportedByPosition() {
        PackageInfo ebay = new PackageInfo();
        ebay.packageName = "com.ebay.mobile";
        // The package is installed through the shadow package manager, so the installed-apps check
        // can find it.
        shadowOf(game.get().getPackageManager()).installPackage(ebay);
        IdentifyAppsEvent.CheckInstalledApps(game.get());
        GameStart.idle();
        List<String> lines = NativeLines.take();
        // The package is expected to be reported as "[2]"; the test name ties that value to a
        // position.
        assertTrue(lines.toString(), lines.contains("callBackIdentifyAppsEvent [2]"));
    }

    @Test
    public void nonOrganicInstallSendsItsCampaignAndAttributionToCpp() {
        // With this referrer, the campaign callback is expected to carry "summer" from
        // "bubbles_summer_roi". The attribution line is expected to start with adset, campaign, ad
        // and source, joined by "||" and "|".
        System.setProperty("appsflyer.install_referrer", "utm_source=unity&utm_campaign=bubbles_summer_roi&adset=a1&af_ad=video7");
        // The reset comes before start so this start is not treated as a repeat. The finally block
        // resets again, so no other test sees the started state.
        newUserAcquisitionProcess();
        try {
            AppsFlyerAnalytics.getInstance().start();
            GameStart.idle();
            List<String> lines = NativeLines.take();
            assertTrue(lines.toString(), lines.contains("callBackWithCampaignName summer"));
            assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("callBackWithAttributionData a1||bubbles_summer_roi||video7|unity||")));
        } finally {
            System.clearProperty("appsflyer.install_referrer");
            newUserAcquisitionProcess();
        }
    }

    /** AppsFlyer not started and no conversion data handled yet, as in a new process. */
    private static void newUserAcquisitionProcess() {
        // hasStarted is a private AtomicBoolean, reached by reflection.
        ReflectionHelpers.<AtomicBoolean>getField(AppsFlyerAnalytics.getInstance(), "hasStarted").set(false);
        AppsFlyerAnalytics.setDidCallInstallConversionData(false);
    }
}
