/*
 * Tests AdsModule against a test ads backend. setUp resets the ads SDK, selects the backend,
 * starts a fresh TestBridge, creates the SDK's content provider and an activity, and drops old
 * native lines. It also turns logging on, builds the module with Cocos marked loaded and stores
 * 250 coins in the game's preferences. Tests call the static entry points C++ uses, then turn the
 * main looper while gathering the lines sent to native code. They assert on those lines, on logs,
 * on preferences and on the content view; tearDown releases the SDK's ad handlers.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.applovin.sdk.AppLovinSdk;
import com.velsavio.bubbles.useracquisition.UserAcquisition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.velsavio.madsandroidsdk.base.adHandler.BannersAdHandler;
import com.velsavio.madsandroidsdk.base.adHandler.InterstitialsAdHandler;
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler;
import com.velsavio.madsandroidsdk.config.MAdsContentProvider;

import testsupport.AdsBackend;
import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class AdsModuleTest {
    private AdsModule module;
    /**
     * idle and await append to this list, and tests clear it before the step they check, so counts
     * cover only that step.
     */
    private final List<String> nativeLines = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        newAdsProcess();
        AdsBackend.use();
        TestBridge bridge = TestBridge.start();
        Robolectric.buildContentProvider(MAdsContentProvider.class).create();
        bridge.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops lines printed earlier in setup or by a previous test.
        NativeLines.take();
        Logger.setLoggingEnabled(true);
        module = new AdsModule(bridge, null);
        module.setIsCocosLoaded(true);
        // The game's own preferences, which ad_paid reads the balance from.
        bridge.activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("coins", 250).commit();
    }

    @After
    public void tearDown() throws Exception {
        releaseAds();
    }

    /** A new process for the ads SDK: not initialised. */
    static void newAdsProcess() throws Exception {
        // Setting the static mediationManager to null is what this helper uses to make the SDK
        // count as uninitialised; a missing class or field throws.
        Class<?> initializer = Class.forName("com.velsavio.madsandroidsdk.mediation.MediationInitializer");
        java.lang.reflect.Field manager = initializer.getDeclaredField("mediationManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** The next test is a new process: the ads SDK's handlers let their ads go. */
    static void releaseAds() throws InterruptedException {
        // Release is first asked of all three handlers. Then the looper runs until none reports
        // ready, for up to 300 rounds 20 ms apart.
        InterstitialsAdHandler.INSTANCE.release();
        RewardedVideosAdHandler.INSTANCE.release();
        BannersAdHandler.INSTANCE.release();
        for (int i = 0; i < 300 && !handlersReleased(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean handlersReleased() {
        try {
            return !InterstitialsAdHandler.INSTANCE.isReady() && !RewardedVideosAdHandler.INSTANCE.isReady() && !BannersAdHandler.INSTANCE.isReady();
        } catch (ConcurrentModificationException releasing) {
            return false;
        }
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        nativeLines.addAll(NativeLines.take());
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** Runs the main thread's work until the condition holds, keeping the native lines printed meanwhile. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of looper work, line collection and a 20 ms sleep. A final idle
        // collects lines posted as the condition came true, and the assertion fails the test if it
        // never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            nativeLines.addAll(NativeLines.take());
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        nativeLines.addAll(NativeLines.take());
        assertTrue(condition.getAsBoolean());
    }

    private void initialise() throws InterruptedException {
        module.initializeAds("player-1");
        // Ready once a rewarded video is available and either the user is premium or the selected
        // interstitial has loaded.
        await(() -> AdsModule.hasVideoAd() && (AdsModule.isPremium() || module.getSelectedInterstitial().isLoaded()));
    }

    private long count(String line) {
        return nativeLines.stream().filter(line::equals).count();
    }

    @Test
    public void premiumUserGetsTheRewardedVideoOnly() throws Exception {
        // Premium is static, so it is reset in finally.
        AdsModule.updateIsPremium(true);
        try {
            initialise();
            assertNull(module.getSelectedInterstitial());
            assertEquals(0, AdsModule.getBannerHeight());
        } finally {
            AdsModule.updateIsPremium(false);
        }
    }

    @Test
    public void interstitialShowsBehindThePreLayerAndTheGameHearsItFinishedOnce() throws Exception {
        SharedPreferncesManager.setString("should_show_pre_interstitial_layer", "true");
        initialise();
        nativeLines.clear();

        AdsModule.showFullScreenAdPopup("level_end");
        // After the last-interstitial time is reset, 3 more seconds run so that a late second
        // finish callback would also be counted.
        await(() -> nativeLines.contains("AdsModule.resetLastInterstitialTime"));
        idle(3);

        assertTrue(nativeLines.contains("AdsModule.sendGoliathEventInterBanner INTERSTITIAL opportunity 0.000000"));
        assertTrue(logged("IlyonQaLogs>>>>preInterstitialConfig", "Fire base config is true"));
        assertEquals(1, count("AdsModule.callBackAdFinished"));
    }

    @Test
    public void exitInterstitialOffInRemoteConfigFinishesAtOnceWithoutAnAd() throws Exception {
        initialise();
        nativeLines.clear();

        // With the exit interstitial off in this remote config, the finish callback must come
        // within one second of looper time and no interstitial opportunity is sent.
        AdsModule.showExitFullScreenAdPopup();
        idle(1);

        assertEquals(1, count("AdsModule.callBackAdFinished"));
        assertFalse(nativeLines.contains("AdsModule.sendGoliathEventInterBanner INTERSTITIAL opportunity 0.000000"));
    }

    @Test
    public void rewardedVideoRewardsThePlacementAfterCppReloadsAFailedLoad() throws Exception {
        AdsModule.showVideo("double_coins");
        // Before any initialisation the callback comes back during showVideo, without the looper
        // running.
        assertTrue(NativeLines.take().contains("AdsModule.callBackVideoFinished double_coins 1"));
        // This preference makes the rewarded load fail with no fill, so C++ is told that no video
        // is available.
        SharedPreferncesManager.setString("fake_no_fill_rv", "true");
        module.initializeAds("player-1");
        await(() -> nativeLines.contains("AdsModule.sendVideoAdFunnelEvent end_load_failure no eligible ads 0.000000"));
        assertFalse(AdsModule.hasVideoAd());
        assertTrue(nativeLines.contains("AdsModule.callBackVideoAvailable 0"));

        SharedPreferncesManager.setString("fake_no_fill_rv", "false");
        // With no-fill off, the reload C++ asks for brings a video, and showing it ends with the 0
        // callback.
        AdsModule.loadRvFromCPP();
        await(AdsModule::hasVideoAd);
        AdsModule.showVideo("double_coins");

        await(() -> nativeLines.contains("AdsModule.callBackVideoFinished double_coins 0"));
    }

    @Test
    public void bannerShowsAndHidesAndItsHeightGrowsByTheRemotePercentUnlessPremium() throws Exception {
        // The expected 60 already includes the 20 percent added from this value, and premium turns
        // it to 0.
        SharedPreferncesManager.setString("percent_of_banner_height_to_add", "20");
        initialise();
        ViewGroup content = module.getActivityContentView();

        AdsModule.showAdPopup();
        await(() -> maxView(content) != null && maxView(content).getVisibility() == View.VISIBLE);
        assertEquals(60, AdsModule.getBannerHeight());

        AdsModule.removeAds();
        // removeAds is expected to hide the banner view, not remove it, since the lookup still
        // finds it.
        await(() -> maxView(content).getVisibility() == View.INVISIBLE);

        AdsModule.updateIsPremium(true);
        assertEquals(0, AdsModule.getBannerHeight());
        AdsModule.updateIsPremium(false);
    }

    @Test
    public void bannerHidesWhenTheScreenResumedBeforeTheAdsWereCreated() throws Exception {
        // Resuming before initialisation checks that a banner created after that resume still
        // hides.
        module.onResume(module.getActivity());
        initialise();
        ViewGroup content = module.getActivityContentView();
        AdsModule.showAdPopup();
        await(() -> maxView(content) != null && maxView(content).getVisibility() == View.VISIBLE);

        AdsModule.removeAds();

        await(() -> maxView(content).getVisibility() == View.INVISIBLE);
    }

    /**
     * Depth-first search for the first descendant whose class is in the com.applovin. package, or
     * null if there is none; a matching group is searched twice.
     */
    private static View maxView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getClass().getName().startsWith("com.applovin.")) {
                return child;
            }
            if (child instanceof ViewGroup && maxView((ViewGroup) child) != null) {
                return maxView((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void adRevenueGoesToAnalyticsAndUserAcquisitionAndNpaConsentIsStored() throws Exception {
        // Starting user acquisition first lets ad revenue reach it, and that revenue shows under
        // the AppsFlyer tag.
        UserAcquisition.init(RuntimeEnvironment.getApplication());
        UserAcquisition.start(false, "dev-key", "", false);
        initialise();

        AdsModule.showVideo("double_coins");
        await(() -> nativeLines.contains("AdsModule.callBackVideoFinished double_coins 0"));

        assertTrue(logged("FirebaseAnalytics", "event ad_paid {Placement=double_coins"));
        // ad_paid carries the 250-coin balance that setUp stored.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event ad_paid") && log.msg.contains("i_balance=250")));
        assertTrue(logged("FirebaseAnalytics", "event ad_impression {ad_format="));
        assertTrue(logged("AppsFlyer", "logAdRevenue"));

        // Non-personalised ads also store tag_children, and switching them off removes that key.
        AdsModule.setUseNonPersonalizedAds(true);
        assertTrue(SharedPreferncesManager.getBool("npa", false));
        assertTrue(SharedPreferncesManager.getBool("tag_children", false));
        AdsModule.setUseNonPersonalizedAds(false);
        assertFalse(SharedPreferncesManager.containsKey("tag_children"));
    }

    @Test
    public void adPaidIsLoggedBeforeTheGameSavedAnyCoins() throws Exception {
        // With no coins saved, ad_paid must still be logged.
        module.getActivity().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().remove("coins").commit();
        initialise();

        AdsModule.showVideo("double_coins");

        await(() -> logged("FirebaseAnalytics", "event ad_paid {Placement=double_coins"));
    }

    @Test
    public void maxMediationDebuggerOpensThroughTheSdk() throws Exception {
        initialise();
        AppLovinSdk sdk = AppLovinSdk.getInstance(module.getActivity());
        // The SDK's private shown flag is cleared so the debugger is seen to open during this
        // test.
        java.lang.reflect.Field shown = AppLovinSdk.class.getDeclaredField("mediationDebuggerShown");
        shown.setAccessible(true);
        shown.set(sdk, false);

        AdsModule.startMaxMediationDebugger();

        await(sdk::isMediationDebuggerShown);
    }

    @Test
    public void crossPromotionHearsOfTheNativeScreensOpenedForAds() throws Exception {
        // Giving cross promotion the module's bridge before initialisation lets it count native ad
        // screens; the video and the interstitial make two.
        CrossPromotion.initCrossPromotion(module.getActivity(), AdsModule.sBridge);
        CrossPromotion.getInstance().setJavaLoggingEnabled();
        initialise();

        AdsModule.showVideo("double_coins");
        AdsModule.showFullScreenAdPopup("level_end");

        assertTrue(logged("IlyonQaLogs>>>>nortarix_cross_promotion", "Native screen opened over the game (2 so far)"));
    }
}
