/*
 * Tests the ad SDK's core rules under Robolectric. Before each test, AdsBackend.use points the SDK
 * at the local ads backend, and the SDK's content provider and an activity are created. Config
 * decoding is checked through Configs after configure, and the config request through
 * ConfigLoader's failure callback. The per-format load queue is checked by the order its lambdas
 * run, and retries with an ad unit that never fills. Network-history posts are checked against
 * different consent inputs and advertising IDs, and adapter names through MediationNameResolver.
 * Asynchronous results are awaited with awaitMain before any assertion.
 */
package com.velsavio.madsandroidsdk

import android.app.Activity
import android.content.Context
import android.os.Looper
import testsupport.AdsBackend
import backend.MadsPaths
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.mediation.MediationNameResolver
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionManager
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.features.BaseAdLoadQueue
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.config.ConfigLoader
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.config.LiveOpsConfig
import com.velsavio.madsandroidsdk.config.MAdsContentProvider
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.ads.mads.MAdsSDKWrapperTest.Companion.awaitMain
import com.velsavio.ads.mads.MAdsSDKWrapperTest.RecordingListener
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the SDK's jobs rest on: config decoding, the config request's failure, load queue and retries. */
@RunWith(RobolectricTestRunner::class)
class MAdsCoreTest {
    @Before
    fun setUp() {
        AdsBackend.use()
        Robolectric.buildContentProvider(MAdsContentProvider::class.java).create()
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    @Test
    fun configReadsSettingsByWireKeysAndTimeoutsInSeconds() {
        // The mediation named "unknown" is ignored along with its ad unit, and so is the unit with
        // an empty id, leaving i1 and then the post-bid pb for interstitials. A load_timeout of
        // 2.5 seconds is read back as 2500 ms.
        val json = """{"m_ads_key":"k","name":"seg","sdk_settings":{"datadog_sample_rate":40,"velsavio_ads_data_deletion":true},
            "mediations":{"standardMediations":[
              {"mediation":{"name":"unknown","key":"x"},"ad_units_per_format":{"interstitial":{"standard_ad_units":[{"ad_unit_id":"skipped"}]}}},
              {"mediation":{"name":"MAX","key":"max-key"},"ad_units_per_format":{"interstitial":{
                "standard_ad_units":[{"ad_unit_id":"i1","load_timeout":2.5,"standard_retry_limit":1},{"ad_unit_id":""}],
                "post_bid_ad_unit":{"ad_unit_id":"pb","price_floor_percentages":[50.0]}}}}]}}"""
        Configs.configure(Json.decodeFromString(LiveOpsConfig.serializer(), json))

        assertEquals(40, Configs.dataDogSampleRate)
        assertEquals(true, Configs.isDataDeletionEnabled)
        assertEquals(listOf("i1", "pb"), Configs.getAllAdUnitIds(AdFormat.Interstitial))
        assertEquals(2500L, Configs.getLoadAdTimeout("i1"))
        assertEquals(1, Configs.getStandardAdUnitRetryLimit("i1"))
        assertEquals(listOf(50.0), Configs.getPriceFloorPercentages("pb"))
        // availableMediation is the MAX entry here, so its key is max-key.
        assertEquals("max-key", Configs.getMediationKey(Configs.availableMediation!!))
    }

    @Test
    fun configRequestForAnUnknownKeyFails() {
        var failure: InitializationFailure? = null
        // An unknown key reaches the second callback, with ConfigNotAvailable as the reason and
        // the 404 code in the message.
        ConfigLoader().load("no-such-key", Segmentation(), {}, { failure = it })
        awaitMain { failure != null }
        assertEquals(FailureReason.ConfigNotAvailable, failure!!.reason)
        assertEquals("LiveOps config not available - Code: 404", failure!!.message)
    }

    @Test
    fun loadQueueRunsOneLoadAtATimeHighPriorityFirst() {
        val order = mutableListOf<String>()
        // a runs at once because nothing holds the RewardedVideo slot, while b and c wait. The
        // first release runs c, which has high priority, ahead of b, which was queued earlier; the
        // second release runs b.
        BaseAdLoadQueue.enqueueLoadProcess(AdFormat.RewardedVideo, false) { order += "a" }
        BaseAdLoadQueue.enqueueLoadProcess(AdFormat.RewardedVideo, false) { order += "b" }
        BaseAdLoadQueue.enqueueLoadProcess(AdFormat.RewardedVideo, true) { order += "c" }
        assertEquals(listOf("a"), order)
        BaseAdLoadQueue.releaseLoadProcess(AdFormat.RewardedVideo)
        BaseAdLoadQueue.releaseLoadProcess(AdFormat.RewardedVideo)
        assertEquals(listOf("a", "c", "b"), order)
        // Leaves the shared queue for this format empty for later tests.
        BaseAdLoadQueue.clear(AdFormat.RewardedVideo)
    }

    @Test
    fun failedLoadIsRetriedUpToTheLimitThenReportedOnce() {
        val events = RecordingListener()
        val ad = FailingAd(events)
        // The load runs four times in all, yet the listener hears the failure only once, after the
        // last attempt.
        ad.loadAd(AdLoadParameters())
        awaitMain { events.lines.isNotEmpty() && ad.attempts == 4 }
        // Leaves time for any extra attempt or report to show up before both counts are checked.
        Thread.sleep(300)
        assertEquals(listOf("load failed no fill"), events.lines)
        assertEquals(4, ad.attempts)
    }

    @Test
    fun networkHistoryNeedsConsentAndARealAdvertisingId() {
        // The posted history entry carries this user id.
        MediationInitializer.userId = "player-9"
        val before = MadsPaths.networkHistory().size
        val manager = NetworkDeletionManager()
        // Exactly one of these four calls must add an entry. They differ in the zeroed advertising
        // ID, the false first argument, and the DoNotSell policy built with false.
        manager.onLiveOpsLoad(true, DataProtectionPolicyDoNotSell(true), "ad-id-9")
        manager.onLiveOpsLoad(true, DataProtectionPolicyGDPR(true), "00000000-0000-0000-0000-000000000000")
        manager.onLiveOpsLoad(false, DataProtectionPolicyGDPR(true), "ad-id-9")
        manager.onLiveOpsLoad(true, DataProtectionPolicyDoNotSell(false), "ad-id-9")
        awaitMain { MadsPaths.networkHistory().size > before }
        // Waits again after the first new entry, so a late second post would still be caught.
        Thread.sleep(300)
        assertEquals(listOf("player-9"), MadsPaths.networkHistory().drop(before).map { it.getString("user_id") })
    }

    @Test
    fun adapterNamesResolveToTheirNetwork() {
        // Names containing the admob or amazon adapter package resolve to AdMob or Amazon. Other
        // text keeps its words with spaces turned into underscores, and a blank name gives
        // Unknown.
        assertEquals("AdMob", MediationNameResolver.resolveNetworkName("com.google.ads.mediation.admob.AdMobAdapter"))
        assertEquals("Amazon", MediationNameResolver.resolveNetworkName("com.google.ads.mediation.amazon"))
        assertEquals("Some_Network", MediationNameResolver.resolveNetworkName("Some Network"))
        assertEquals("Unknown", MediationNameResolver.resolveNetworkName(" "))
    }

    /** An ad unit whose network never fills. */
    private class FailingAd(listener: RecordingListener) : ABaseMediationAd("failing-unit", listener) {
        /**
         * attempts is written by loads running in coroutines and read by the test thread, so every
         * read sees the latest count.
         */
        @Volatile
        var attempts = 0
        override val adFormat = AdFormat.Interstitial
        override fun isMediationAdReady() = false
        /**
         * Each load counts one attempt and reports "no fill" at once, so every retry fails the
         * same way.
         */
        override suspend fun mediationLoadAd(context: Context, loadParameters: AAdLoadParameters) {
            attempts++
            onAdLoadFailed(MediationAdInfo(this), "no fill")
        }
        override suspend fun mediationShowAd(activity: Activity, showParameters: AdShowParameters) = Unit
        override suspend fun mediationDestroyAd() = Unit
    }
}
