package com.nortarix.monetization.ads;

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
    @Test
    public void gameFinishedLoadingStartsAdsAndUserAcquisition() throws Exception {
        AdsModuleTest.newAdsProcess();
        ReflectionHelpers.<AtomicBoolean>getStaticField(GallaTiaOriginal.class, "mHasCreatedAds").set(false);
        ActivityController<GallaTiaOriginal> game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        List<String> lines = new ArrayList<>();
        try {
            GallaTiaOriginal.mapOnCppFinishedLoading();
            for (int i = 0; i < 300 && !lines.contains("AdsModule.callBackVideoAvailable 1"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                lines.addAll(NativeLines.take());
                Thread.sleep(20);
            }

            assertTrue(lines.toString(), lines.contains("AdsModule.sendVideoAdFunnelEvent end_load_success  0.000000"));
            assertTrue(lines.toString(), lines.contains("AdsModule.callBackVideoAvailable 1"));
            assertTrue(lines.toString(), lines.contains("AdsModule.sendGoliathEventInterBanner INTERSTITIAL end_load_success 0.000000"));
            assertTrue(lines.toString(), lines.contains("AdsModule.sendGoliathEventInterBanner BANNER end_load_success 0.000000"));
            assertTrue(lines.toString(), lines.contains("callBackWithCampaignName NONE"));
            assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("callBackWithAttributionData |||||Organic|")));
        } finally {
            GameStart.close(game);
            AdsModuleTest.releaseAds();
        }
    }
}
