/*
 * Runs the game's start path for ads: it resets the ads SDK, clears the game's static ads flag,
 * launches the game and calls the C++ finished-loading callback. It then waits until native code
 * hears of the rewarded, interstitial and banner loads, video availability and the
 * user-acquisition campaign and attribution callbacks. Finally it shows an interstitial and
 * expects exactly one finish callback.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;
import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class AdsModuleLauncherTest {
    private final List<String> lines = new ArrayList<>();

    /** Runs the main looper while the ads SDK's own threads work, until each line has come (300 rounds at most). */
    private void await(String... wanted) throws InterruptedException {
        for (int i = 0; i < 300 && !lines.containsAll(List.of(wanted)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            lines.addAll(NativeLines.take());
            Thread.sleep(20);
        }
        for (String line : wanted) {
            assertTrue(lines.toString(), lines.contains(line));
        }
    }

    @Test
    public void gameFinishedLoadingStartsAdsAndUserAcquisition() throws Exception {
        AdsModuleTest.newAdsProcess();
        // The flag is static and may still be true from an earlier test, so it is reset for this
        // launch.
        ReflectionHelpers.<AtomicBoolean>getStaticField(GallaTiaOriginal.class, "mHasCreatedAds").set(false);
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        try {
            GallaTiaOriginal.mapOnCppFinishedLoading();
            await("AdsModule.sendVideoAdFunnelEvent end_load_success  0.000000",
                    "AdsModule.callBackVideoAvailable 1",
                    "AdsModule.sendGoliathEventInterBanner INTERSTITIAL end_load_success 0.000000",
                    "AdsModule.sendGoliathEventInterBanner BANNER end_load_success 0.000000",
                    "callBackWithCampaignName NONE");
            assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("callBackWithAttributionData |||||Organic|")));

            // An interstitial that C++ shows then ends with one finish callback.
            lines.clear();
            AdsModule.showFullScreenAdPopup("level_end");
            await("AdsModule.callBackAdFinished");
            // One more idle after the first finish callback lets a second one arrive before
            // counting.
            GameStart.idle();
            lines.addAll(NativeLines.take());
            assertEquals(lines.toString(), 1, lines.stream().filter("AdsModule.callBackAdFinished"::equals).count());
        } finally {
            GameStart.close(game);
            AdsModuleTest.releaseAds();
        }
    }
}
