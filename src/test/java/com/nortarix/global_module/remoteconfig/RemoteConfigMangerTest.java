/*
 * Tests the remote-config manager against server values set per test. fetch asks the manager to
 * fetch for the bridge's activity, stores the callback's result and idles the main looper so the
 * callback has run. Tests then check preference values, the ANR watchdog settings taken from them,
 * the getters C++ reads and the logged analytics user properties.
 */
package com.nortarix.global_module.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.global_module.ANRhandler.ANRWatchdog;
import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigMangerTest {
    private TestBridge bridge;
    /**
     * A one-element array lets the callback lambda write the result; it stays null if the callback
     * never runs.
     */
    private final Boolean[] fetchResult = new Boolean[1];

    @Before
    public void setUp() throws Exception {
        bridge = TestBridge.start();
        bridge.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void fetch() {
        RemoteConfigManger.getInstance(bridge).fetchFireBaseRemoteConfig(bridge.activity, isSuccess -> fetchResult[0] = isSuccess);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchStoresValuesAppliesTheWatchdogAndAnswersCppFromFetchedThenSavedThenDefault() {
        Map<String, String> published = new HashMap<>();
        published.put("anr_handler_timeout", "2500");
        published.put("anr_handler_interval", "150");
        published.put("java_crash_handler_enabled", "true");
        published.put("push_notification_user_property_coins", "true");
        FirebaseRemoteConfig.setServerValues(published);
        // A saved value for a key the server does not publish is what its getter returns after the
        // fetch, as the 8 shows.
        SharedPreferncesManager.setString("looses_before_ease", "8");

        fetch();

        assertTrue(fetchResult[0]);
        assertEquals("2500", SharedPreferncesManager.getString("anr_handler_timeout"));
        assertEquals(2500, ANRWatchdog.getTimeout());
        assertEquals(150, ANRWatchdog.getInterval());
        assertTrue(RemoteConfigPlatformBridge.getIsJavaCrashHandlerEnabled());
        assertEquals(8, RemoteConfigPlatformBridge.getLoosesBeforeEase());
        // The rate-us minimum level is neither published nor saved, so 9 is its default.
        assertEquals(9, RemoteConfigPlatformBridge.getRateUsV2MinLevelFromRemoteConfig());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("user property Push=ImageCoins")));
    }

    @Test
    public void failedFetchReportsFalseAndGettersKeepTheirDefaults() {
        // Null server values make the fetch fail.
        FirebaseRemoteConfig.setServerValues(null);

        fetch();

        assertFalse(fetchResult[0]);
        assertFalse(RemoteConfigPlatformBridge.getIsJavaCrashHandlerEnabled());
        // After a failed fetch the ANR handler is enabled by default, while the Java crash handler
        // is not.
        assertTrue(RemoteConfigPlatformBridge.getIsJavaAnrHandlerEnabled());
    }

    @Test
    public void qaValuesReplaceTheirKeysOnceEnabled() {
        Map<String, String> published = new HashMap<>();
        published.put("interstitial_cool_down", "60");
        published.put("qa_interstitial_cool_down", "5");
        FirebaseRemoteConfig.setServerValues(published);
        fetch();
        assertEquals(60, RemoteConfigPlatformBridge.getInterstitialCoolDown());

        // Turning QA values on applies without another fetch: the getter then returns the qa_
        // key's value, 5 instead of 60.
        RemoteConfigPlatformBridge.setIsFirebaseQAValuesEnabled(true);

        assertEquals(5, RemoteConfigPlatformBridge.getInterstitialCoolDown());
        RemoteConfigPlatformBridge.setIsFirebaseQAValuesEnabled(false);
    }

    @Test
    public void qaPushUserPropertyFallsBackToThePlainKeysDefault() {
        RemoteConfigPlatformBridge.setIsFirebaseQAValuesEnabled(true);
        // Only the qa_ image key is published, yet the expected property is None, which the plain
        // key's default gives.
        FirebaseRemoteConfig.setServerValues(Map.of("qa_push_notification_user_property_image", "false"));
        try {
            fetch();
        } finally {
            // The QA setting is static, so it is turned off even if the fetch throws.
            RemoteConfigPlatformBridge.setIsFirebaseQAValuesEnabled(false);
        }
        assertTrue(fetchResult[0]);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("user property Push=None")));
    }
}
