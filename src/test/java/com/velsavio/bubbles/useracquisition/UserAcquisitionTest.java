/*
 * Runs UserAcquisition on Robolectric's application and checks both its native callbacks and the
 * messages it logs under the AppsFlyer tag. After init and start, a first launch sends organic
 * conversion data and an empty pending-purchases list to native code. Starting an activity with a
 * VIEW intent then records the deep-link URL and sends an app-open attribution carrying
 * deep_link_value. User id, event and ad revenue calls are checked only by how their log messages
 * begin.
 */
package com.velsavio.bubbles.useracquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class UserAcquisitionTest {
    @Test
    public void startSendsConversionDataPendingPurchasesAndDeepLink() {
        // Drops lines left from before, so the checks below see only what start produces.
        NativeLines.take();
        Application app = RuntimeEnvironment.getApplication();
        UserAcquisition.init(app);
        UserAcquisition.trackEvent("before_start", "{}");
        UserAcquisition.start(false, "dev-key", "", true);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = NativeLines.take();
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("callBackWithConversionData {")
                && l.contains("\"af_status\":\"Organic\"") && l.contains("\"is_first_launch\":true")));
        assertTrue(lines.toString(), lines.contains("callBackWithPendingPurchases []"));
        // The UID must be two runs of digits joined by a dash.
        assertTrue(UserAcquisition.getAppsFlyerUID().matches("\\d+-\\d+"));

        // Before any link has opened the app, the URL is an empty string.
        assertEquals("", UserAcquisition.getDeepLinkUrl());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gallatia://open?deep_link_value=shop"));
        // Setting up an activity with the link intent is enough for the whole URL to be stored
        // unchanged.
        Robolectric.buildActivity(Activity.class, link).setup();
        assertEquals("gallatia://open?deep_link_value=shop", UserAcquisition.getDeepLinkUrl());
        assertTrue(NativeLines.take().stream().anyMatch(l -> l.startsWith("callBackWithAppOpenAttribution {")
                && l.contains("\"deep_link_value\":\"shop\"")));

        UserAcquisition.setCustomerUserId("player-7");
        UserAcquisition.trackEvent("level_end", "{\"level\":3}");
        // From the JSON, networkName becomes the logged network, revenue the amount in USD, and
        // entryPointId moves into the extra map as ad_unit; the mediation logged is APPLOVIN_MAX.
        UserAcquisition.logAdRevenueJson("{\"networkName\":\"AppLovin\",\"revenue\":0.002,\"entryPointId\":\"menu\"}");
        UserAcquisition.trackAdRevenueEvent(UserAcquisition.AdType.BANNER, 0.001, "USD", "banner-1", "AdMob",
                UserAcquisition.MediationNetwork.APPLOVIN_MAX);
        assertTrue(logged("setCustomerUserId player-7"));
        assertTrue(logged("logEvent level_end {\"level\":3}"));
        assertTrue(logged("logAdRevenue network=AppLovin mediation=APPLOVIN_MAX revenue=0.002 USD {\"ad_unit\":\"menu\"}"));
        // The typed call logs network AdMob and 0.001 USD; only the start of its message is
        // checked.
        assertTrue(logged("logAdRevenue network=AdMob mediation=APPLOVIN_MAX revenue=0.001 USD"));
    }

    private static boolean logged(String text) {
        // Matches by prefix, so text logged after the checked part does not matter.
        return ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith(text));
    }
}
