/*
 * Drives the ads SDK end to end under Robolectric, through MAdsSDKWrapper and the mediation
 * managers, with the SDK's HTTP calls aimed at a local backend whose recorded requests the tests
 * read. The SDK's state lives in singletons that the tests share, so the name order matters. Test
 * a produces the unknown-key failure before any mediation exists, b starts the AppLovin mediation
 * that the later handler tests use, and j and k initialize AdMob directly. Results arrive two
 * ways: native lines from the wrapper, read with awaitNative, and listener callbacks gathered by
 * RecordingListener. Both are polled while the main looper is pumped.
 */
package com.velsavio.ads.mads

import android.app.Activity
import android.os.Looper
import testsupport.AdsBackend
import backend.MadsPaths
import backend.MetricsPaths
import com.velsavio.madsandroidsdk.config.ConfigLoader
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionManager
import com.velsavio.madsandroidsdk.config.MAdsContentProvider
import com.velsavio.madsandroidsdk.utils.MediationUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.adapters.amazon.AAmazonManager
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.amazon.device.ads.AdRegistration
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAdBanner
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.mediations.admob.AdMobMediationManager
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.NativeLines

/**
 * The ads SDK as the C++ game drives it through MAdsSDKWrapper, against the local backend. The SDK
 * is a process-wide singleton, so the tests run in name order: the failing start comes first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MAdsSDKWrapperTest {
    /**
     * Runs before every test. It routes the SDK to the local backend and creates
     * MAdsContentProvider, which Android would otherwise create at app launch. It also sets up an
     * activity, which test g later reads back through MediationUtils.activity.
     */
    @Before
    fun pointSdkAtLocalBackend() {
        AdsBackend.use()
        Robolectric.buildContentProvider(MAdsContentProvider::class.java).create()
        Robolectric.buildActivity(Activity::class.java).setup()
        // Discards lines queued by earlier tests, so awaitNative sees only lines produced after
        // this point.
        NativeLines.take()
    }

    /**
     * Only the key differs between tests a and b, so which mediation starts depends on what the
     * backend returns for that key. The last argument is the segmentation that test b finds in the
     * config request as level 12.
     */
    private fun start(key: String) = MAdsSDKWrapper.startMAds(
        key, 0, false, 0, true, false, ADVERTISING_ID, "android-1", null, null,
        "level\u001Fi\u001F12\u001Epayer\u001Fb\u001F1"
    )

    @Test
    fun a_startWithUnknownMediationReportsItsReason() {
        // A new process: no mediation yet, no impression tracked.
        MediationInitializer.mediationManager = null
        // Clearing the initializing flag along with the manager lets start run again from scratch.
        // Emptying firstImpressionFormats means test e's impression counts as the first one.
        MediationInitializer.initializing = false
        ABaseMediationAd.firstImpressionFormats.clear()
        // The message in the expected line says the mediation's adapter was not found, so start
        // ends in the failure callback with its reason and text.
        start("mads-levelplay-key")

        assertEquals(
            "MAdsSDKWrapper.onMediationFailedToInitialize MediationNotAvailable - MAds IronSource Mediation Adapter not found.",
            awaitNative("MAdsSDKWrapper.")
        )
        // A failed start leaves the wrapper uninitialized; test b is the one that changes that.
        assertTrue(!MAdsSDKWrapper.isInitialized())
    }

    @Test
    fun b_startLoadsConfigAndInitializesTheMediation() {
        // Both setters run before start, so the config request below already carries user_id
        // player-1.
        MAdsSDKWrapper.setGDPRDataProtection(true)
        MAdsSDKWrapper.setUserId("player-1")
        start("YOUR_MADS_APP_ID")

        // Initialization is reported as a native line, which is awaited before isInitialized and
        // getMediationName are checked.
        assertEquals("MAdsSDKWrapper.onMediationInitialized", awaitNative("MAdsSDKWrapper."))
        assertTrue(MAdsSDKWrapper.isInitialized())
        assertEquals("AppLovin", MAdsSDKWrapper.getMediationName())
        // The backend keeps each config request body, and the last one belongs to this start.
        val request = MadsPaths.configRequests().last()
        assertEquals(12, request.getJSONObject("segmentation").getInt("level"))
        assertEquals("player-1", request.getString("user_id"))
    }

    @Test
    fun c_privacyAndUserIdReachAppLovin() {
        // These setters act on the AppLovin mediation that test b left running. Do-not-sell
        // reaches AppLovin's privacy settings and Amazon's request map, and the user ID replaces
        // player-1.
        MAdsSDKWrapper.setDoNotSellDataProtection(true)
        MAdsSDKWrapper.setUserId("player-2")
        MAdsSDKWrapper.showMediationDebugger()

        assertEquals(true, AppLovinPrivacySettings.isDoNotSell())
        assertEquals("{aps_privacy=1YY}", AAmazonManager.getApsRequestPrivacyMap().toString())
        val sdk = AppLovinSdk.getInstance(RuntimeEnvironment.getApplication())
        assertEquals("player-2", sdk.settings.userIdentifier)
        // The debugger opens asynchronously, so the main looper is pumped until the AppLovin SDK
        // reports it shown.
        awaitMain { sdk.isMediationDebuggerShown }
    }

    /** The first impression's eCPM goes into the next config request. */
    @Test
    fun e_interstitialLoadsAndShows() {
        // RecordingListener turns every callback into one line, so the whole event order can be
        // compared as a list.
        val events = RecordingListener()
        val handler = MAdsSDK.getInterstitialAdHandler(events)
        handler.loadAd(AdLoadParameters())
        // The first recorded event must be the load of the max-interstitial unit before anything
        // is shown.
        awaitMain { events.lines.firstOrNull()?.startsWith("loaded max-interstitial") == true }

        handler.showAd(AdShowParameters.Builder().setEntryPointId("level_end").build())
        awaitMain { "dismissed level_end" in events }
        // drop(1) skips the loaded line checked above. What remains must be shown, then the
        // impression with its revenue, then dismissed, each tagged with level_end.
        assertEquals(listOf("shown level_end", "impression 0.002 USD level_end", "dismissed level_end"), events.lines.drop(1))

        // A fresh config load after the impression. Its last_session_ecpm holds the first
        // interstitial impression as revenue per thousand: 0.002 USD × 1000 = 2.0.
        ConfigLoader().load("YOUR_MADS_APP_ID", Segmentation(), {}, {})
        awaitMain { MadsPaths.configRequests().last().getJSONObject("last_session_ecpm").getDouble("Interstitial") == 2.0 }
    }

    @Test
    fun f_rewardedVideoRewardsTheViewer() {
        val events = RecordingListener()
        val handler = MAdsSDK.getRewardedVideoAdHandler(events)
        handler.loadAd(AdLoadParameters())
        // The show waits for isReady so that it acts on a loaded ad.
        awaitMain { handler.isReady() }

        handler.showAd(AdShowParameters.Builder().setEntryPointId("shop").build())
        awaitMain { "dismissed shop" in events }
        // The event list serves as the failure message, so a missing reward shows what came
        // instead. The reward amount is recorded as 1.0.
        assertTrue(events.lines.toString(), "rewarded 1.0 shop" in events)
    }

    @Test
    fun g_bannerAndMrecShowAtTheirPositionAndHide() {
        // The SDK adds banner views to this activity; the before step created it, which is why !!
        // holds.
        val activity = MediationUtils.activity!!
        // Banner and MREC go through the same steps, each paired with the id of the FrameLayout
        // that wraps its view.
        for ((handler, viewId) in listOf(MAdsSDK.getBannerAdHandler(RecordingListener()) to R.id.banner_view, MAdsSDK.getMRECAdHandler(RecordingListener()) to R.id.mrec_view)) {
            handler.loadAd(AdLoadParameters())
            awaitMain { handler.isReady() }
            // The position is set before showing. The check below expects it as Gravity.BOTTOM or
            // CENTER_HORIZONTAL on the wrapper's layout params.
            handler.setBannerPosition(BannerPosition.BOTTOM_CENTER_HORIZONTAL)
            handler.showAd(AdShowParameters.Builder().setEntryPointId("lobby").build())
            awaitMain { handler.isVisible() }
            val wrapper = activity.findViewById<FrameLayout>(viewId)
            assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (wrapper.layoutParams as FrameLayout.LayoutParams).gravity)

            // Hiding keeps the wrapper in the layout and only turns it GONE.
            handler.hideBanner()
            awaitMain { wrapper.visibility == View.GONE }
        }
    }

    @Test
    fun h_networkHistoryIsRegisteredOncePerAppVersion() {
        // The backend keeps every network-history post, so counting from here separates this
        // test's posts from earlier ones.
        val before = MadsPaths.networkHistory().size
        val manager = NetworkDeletionManager()
        // The first load with GDPR consent posts the network history for the current app version.
        manager.onLiveOpsLoad(true, DataProtectionPolicyGDPR(true), ADVERTISING_ID)
        // The SDK stores the registered app version after the server's answer: the next load reads it.
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("network_deletion_manager", 0)
        // Waits for both the post and the saved app version. The repeat loads below skip only if
        // they can read that saved value; without this wait they could post a second time.
        awaitMain { MadsPaths.networkHistory().size == before + 1 && saved.contains("network_history_last_app_version") }
        // The same inputs, then a different consent and device ID. Neither call may post, because
        // the once-per-version rule ignores both.
        manager.onLiveOpsLoad(true, DataProtectionPolicyGDPR(true), ADVERTISING_ID)
        manager.onLiveOpsLoad(true, DataProtectionPolicyGDPR(false), "other-id")
        // A fixed wait gives any unwanted post time to arrive before the count.
        Thread.sleep(500)

        val sent = MadsPaths.networkHistory()
        assertEquals(before + 1, sent.size)
        // The single post carries the first call's device ID and lists applovin among its network
        // IDs.
        assertEquals(ADVERTISING_ID, sent.last().getString("device_id"))
        assertTrue(sent.last().getJSONArray("ad_network_ids").toString().contains("applovin"))
    }

    @Test
    fun i_bannerDownscaleIsReportedToMetrics() {
        val handler = MAdsSDK.getBannerAdHandler(RecordingListener())
        // A size of 160 by 25 is set and the banner is shown. The test checks only that a
        // mads.banner_downscale metric reaches the metrics backend.
        handler.setBannerSize(160f, 25f)
        handler.showAd(AdShowParameters.Builder().setEntryPointId("lobby").build())

        awaitMain { MetricsPaths.received().any { it.toString().contains("mads.banner_downscale") } }
    }

    @Test
    fun j_adMobManagerWithAmazonShowsRewardedFromItsPreloader() {
        var configured = false
        // The config for the AdMob key is loaded and awaited before AdMobMediationManager is
        // initialized with that same key.
        ConfigLoader().load("mads-admob-key", Segmentation(), { configured = true }, {})
        awaitMain { configured }
        var initialized = false
        val setup = MAdsSetup.Builder("mads-admob-key", NoDataProtectionPolicy()).setAdvertisingId(ADVERTISING_ID).build()
        // The manager is initialized directly, not through startMAds. Failure is ignored, so a
        // failed init shows up only as the wait below timing out.
        AdMobMediationManager.initialize(MediationInitParameters(Mediation.AdMob, setup), object : IMAdsInitializationListener {
            override fun onInitialized() { initialized = true }
            override fun onFailedToInitialize(failureReason: InitializationFailure) = Unit
        })
        awaitMain { initialized }
        // Amazon registration receives its app key during this initialization.
        assertEquals("aps-app-id", AdRegistration.getAppKey())

        val events = RecordingListener()
        // The ad is created straight from the manager and cast so that loadAd, isReady and showAd
        // can be called on it.
        val rewarded = AdMobMediationManager.createMediationRewardedVideoAd("admob-rewarded_video", events) as ABaseMediationAd
        rewarded.loadAd(AdLoadParameters())
        awaitMain { rewarded.isReady() }
        rewarded.showAd(AdShowParameters("shop", mapOf("token" to "reward-1")))
        awaitMain { "dismissed shop" in events }
        // Nothing is dropped here. The reward comes after the impression and before the dismissal.
        assertEquals(listOf("loaded admob-rewarded_video", "shown shop", "impression 0.002 USD shop", "rewarded 1.0 shop", "dismissed shop"), events.lines)
    }

    @Test
    fun k_adMobInterstitialAndBannerLoadAndShow() {
        val events = RecordingListener()
        val interstitial = AdMobMediationManager.createMediationInterstitialAd("admob-interstitial", events) as ABaseMediationAd
        interstitial.loadAd(AdLoadParameters())
        awaitMain { interstitial.isReady() }
        interstitial.showAd(AdShowParameters("pause"))
        awaitMain { "dismissed pause" in events }

        // The banner shares the same listener, so its events continue the interstitial's list.
        val banner = AdMobMediationManager.createMediationBannerAd("admob-banner", events) as ABaseMediationAdBanner
        banner.loadAd(BannerLoadParameters())
        awaitMain { banner.isReady() }
        banner.showAd(BannerShowParameters(BannerPosition.TOP_END, entryPointId = "map"))
        awaitMain { banner.isVisible() }
        // The banner's request carries an Amazon bid for the phone slot (debug logs are on since the start).
        assertTrue(ShadowLog.getLogsForTag("MAdsSDK").any { it.msg.endsWith("Amazon AdUnit: aps-banner-phone") })
        // The banner's impression arrives before shown and carries an empty entry point, which
        // leaves the trailing space in its line.
        assertEquals(
            listOf("loaded admob-interstitial", "shown pause", "impression 0.002 USD pause", "dismissed pause", "loaded admob-banner", "impression 0.002 USD ", "shown map"),
            events.lines
        )
    }

    /**
     * Implements both listener interfaces, so one instance serves interstitial, rewarded and
     * banner ads. Each callback appends one line: the event name plus its details.
     */
    class RecordingListener : IMediationAdBannerEventListener, IMediationAdRewardedVideoEventListener {
        /**
         * CopyOnWriteArrayList lets the test thread iterate while callbacks append, without a
         * ConcurrentModificationException.
         */
        val lines = java.util.concurrent.CopyOnWriteArrayList<String>()
        /**
         * Lets `"x" in events` test for one exact line.
         */
        operator fun contains(line: String) = line in lines
        override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) { lines += "load failed $error" }
        override fun onAdLoaded(adInfo: MediationAdInfo) { lines += "loaded ${adInfo.adUnitId}" }
        override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String) { lines += "shown $entryPointId" }
        /**
         * An impression line holds revenue and currency, for example 0.002 USD, which test e turns
         * into an eCPM of 2.0.
         */
        override fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData, entryPointId: String) {
            lines += "impression ${impressionData.revenue} ${impressionData.currency} $entryPointId"
        }
        override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String) { lines += "dismissed $entryPointId" }
        override fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String) { lines += "show failed $error" }
        override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String) { lines += "clicked $entryPointId" }
        override fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String) { lines += "rewarded ${reward.amount} $entryPointId" }
        override fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String) { lines += "expanded" }
        override fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String) { lines += "collapsed" }
    }

    companion object {
        /**
         * Shared by start, the AdMob setup and the network-history test, which expects it back as
         * device_id.
         */
        const val ADVERTISING_ID = "38400000-8cf0-11bd-b23e-10b96e40000d"

        /** Runs the main thread's work until the condition holds. */
        fun awaitMain(condition: () -> Boolean) {
            // Up to 500 rounds with 20 ms sleeps, about 10 s plus the looper work. Queued
            // main-thread tasks run before each check, so callbacks posted there can fire.
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("condition not met")
        }

        /** Runs the main thread's work until a native line with the prefix comes, and returns it. */
        fun awaitNative(prefix: String): String {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                // Each take consumes lines, so lines without the prefix taken here are dropped;
                // only the first match is returned.
                NativeLines.take().firstOrNull { it.startsWith(prefix) }?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("no native line $prefix")
        }
    }
}
