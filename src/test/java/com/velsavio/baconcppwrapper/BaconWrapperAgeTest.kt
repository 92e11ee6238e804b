/*
 * Runs the Bacon wrapper's age-gating, feature-restriction and user-deletion calls the way the
 * native game calls them, under Robolectric and against a local backend started for each test.
 * Every result comes back as a native line. await therefore collects lines into a buffer and
 * removes the first one with the wanted prefix, so a test can wait for several callbacks in any
 * arrival order. The wrapper is process-wide, so start resets the debug switches and the age
 * answer before each test, and stop shuts the backend down.
 */
package com.velsavio.baconcppwrapper

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import backend.ConsentPaths
import backend.LocalBackend
import backend.MetricsPaths
import com.velsavio.baconandroidsdk.R
import gallatia.orig.main.GameStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.NativeLines

/** The age-gating, feature-restriction and deletion jobs as the C++ game starts them; results are the native lines. */
@RunWith(RobolectricTestRunner::class)
class BaconWrapperAgeTest {
    /**
     * The dialog test replaces this with the game's own activity, so showDialog and the calls
     * there use that one.
     */
    private lateinit var activity: Activity
    private lateinit var url: String
    /**
     * Lines taken from NativeLines but not yet matched. await keeps them here for later awaits,
     * and failure messages print them.
     */
    private val lines = mutableListOf<String>()

    @Before
    fun start() {
        // Drops lines left by earlier tests before anything starts.
        NativeLines.take()
        // The returned URL of the started backend is what setApiConfig points the wrapper at, with
        // region US.
        url = LocalBackend.start(0)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The SDK is process-wide: each test starts with no debug switch set and no age cache.
        BaconWrapper.setDebugForceAgeGating(false)
        BaconWrapper.setDebugForceCustomAgeUI(false)
        BaconWrapper.setDebugFeatureRestrictions(null, null, null, null, 0, 0, false)
        BaconWrapper.setDebugFakeAgeAssessmentConfig(0, -1, -1, false, false, 0, 0, 0, null, null)
        BaconWrapper.setAutoUnderageDeletion(false)
        BaconWrapper.setApiConfig(activity, url, "US", null, 5)
        BaconWrapper.setDebugAgeToDefault()
    }

    @After
    fun stop() = LocalBackend.stop()

    /**
     * Checks first, then pumps the main looper every 20 ms until check passes. It fails after 10
     * s, listing what has been collected.
     */
    private fun until(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > deadline) fail("no $what in $lines")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun await(prefix: String): String {
        var line: String? = null
        until(prefix) {
            lines += NativeLines.take()
            // Removes the match from the buffer but leaves other lines for later awaits. For
            // example, in the auto-deletion test onForgetUserResultSuccess can arrive in the same
            // take as onUserMustBeBlockedDueToAge and is still found by the next await.
            line = lines.firstOrNull { it.startsWith(prefix) }?.also { lines.remove(it) }
            line != null
        }
        return line!!
    }

    /** An offline session (AUTO_GENERATED token) with the deletion listener set up. */
    private fun session(user: String) {
        BaconWrapper.setJwtToken(activity, user, 1, null, "key", "game", null, null, null)
        BaconWrapper.setupUserDeletion()
    }

    /** Fake store answer: status, age range, access SHARED. */
    private fun fakeStore(status: Int, lower: Int, upper: Int) =
        BaconWrapper.setDebugFakeAgeAssessmentConfig(status, lower, upper, false, true, 1, 0, 0, null, null)

    @Test
    fun ageAssessmentAsksThePlayerThroughTheGamePopup() {
        // true means the game shows its own popup: the wrapper emits onAgeGatingExternally and
        // waits for setUserAgeAnswer.
        BaconWrapper.setupAgeGating(true)
        // The server does not gate "US" by itself; forced gating asks, and the store is unavailable here.
        BaconWrapper.setDebugForceAgeGating(true)
        BaconWrapper.requestAgeAssessment(activity)
        await("BaconWrapper.onAgeGatingExternally")
        // -1 is rejected with 606, and the gating still takes the next answer.
        BaconWrapper.setUserAgeAnswer(-1)
        assertEquals("BaconWrapper.onSetUserAgeAnswerFailure 606 The age answer is invalid.", await("BaconWrapper.onSetUserAgeAnswerFailure"))
        BaconWrapper.setUserAgeAnswer(13)
        // 13 falls in the 13-17 range, giving status 2 and source 2 in region US with ttl 30.
        val answered = await("BaconWrapper.onAgeGatingDataAvailable")
        assertTrue(answered, answered.contains("status=2 age=13-17 source=2 ") && answered.contains("region=US ttl=30 "))
        // Once an answer has been accepted, another one fails with 607.
        BaconWrapper.setUserAgeAnswer(30)
        assertTrue(await("BaconWrapper.onSetUserAgeAnswerFailure").startsWith("BaconWrapper.onSetUserAgeAnswerFailure 607 "))

        // Without forced gating the cached answer is served; once reset, the server's "no gating" is.
        BaconWrapper.setDebugForceAgeGating(false)
        BaconWrapper.requestAgeAssessment(activity)
        assertTrue(await("BaconWrapper.onAgeGatingDataAvailable").contains("status=2 age=13-17 source=2 "))
        BaconWrapper.setDebugAgeToDefault()
        BaconWrapper.requestAgeAssessment(activity)
        val server = await("BaconWrapper.onAgeGatingDataAvailable")
        // "-1--1" is lower -1 and upper -1 joined by a dash, that is, no range.
        assertTrue(server, server.contains("status=0 age=-1--1 source=3 ") && server.endsWith("required=0 underAge=0"))
    }

    @Test
    fun withTheServerDownTheLastAnswerServesOrTheCheckFails() {
        BaconWrapper.setupAgeGating(true)
        BaconWrapper.setDebugForceAgeGating(true)
        BaconWrapper.requestAgeAssessment(activity)
        await("BaconWrapper.onAgeGatingExternally")
        BaconWrapper.setUserAgeAnswer(20)
        await("BaconWrapper.onAgeGatingDataAvailable")
        // With the backend down, the stored answer of 20 still serves, as status 1 with no upper
        // bound: 20--1.
        LocalBackend.stop()
        BaconWrapper.requestAgeAssessment(activity)
        assertTrue(await("BaconWrapper.onAgeGatingDataAvailable").contains("status=1 age=20--1 source=2 "))
        // After the reset there is neither a stored answer nor a server, so the check fails with
        // 300.
        BaconWrapper.setDebugAgeToDefault()
        BaconWrapper.requestAgeAssessment(activity)
        assertTrue(await("BaconWrapper.onAgeAssessmentFailed").startsWith("BaconWrapper.onAgeAssessmentFailed 300 "))
    }

    @Test
    fun theBuiltInDialogAsksOnTheGameActivity() {
        // The game's activity is closed in finally, so a failed assertion does not leave it
        // running.
        val game = GameStart.launch(Intent())
        try {
            activity = game.get()
            // false selects the built-in AgeInputDialog instead of the external popup.
            BaconWrapper.setupAgeGating(false)
            BaconWrapper.setDebugForceAgeGating(true)
            val shown = showDialog()
            val view = shown.view!!
            // The dialog here offers no don't-share button.
            assertEquals(View.GONE, view.findViewById<View>(R.id.baconAgeDontShareButton).visibility)
            // Progress 12 answers age 12, giving the exact range 12-12, status 3 and an under-age
            // block.
            view.findViewById<SeekBar>(R.id.baconAgeSeekBar).progress = 12
            view.findViewById<View>(R.id.baconAgeShareButton).performClick()
            val blocked = await("BaconWrapper.onUserMustBeBlockedDueToAge")
            assertTrue(blocked, blocked.contains("status=3 age=12-12 source=2 ") && blocked.endsWith("underAge=1"))
            // Sharing the answer dismisses the dialog.
            assertFalse(shown.dialog?.isShowing == true)

            // Cancelling the dialog fails the assessment.
            showDialog().dialog.cancel()
            // Cancelling fails the assessment with 602.
            assertTrue(await("BaconWrapper.onAgeAssessmentFailed").startsWith("BaconWrapper.onAgeAssessmentFailed 602 "))
        } finally {
            GameStart.close(game)
        }
    }

    /**
     * Requests an assessment and waits until the AgeInputDialog fragment has a view and a showing
     * dialog, since callers read views and cancel the dialog.
     */
    private fun showDialog(): android.app.DialogFragment {
        BaconWrapper.requestAgeAssessment(activity)
        var dialog: android.app.DialogFragment? = null
        until("age dialog") {
            dialog = activity.fragmentManager.findFragmentByTag("AgeInputDialog") as android.app.DialogFragment?
            dialog?.view != null && dialog?.dialog?.isShowing == true
        }
        return dialog!!
    }

    @Test
    fun featureRestrictionsComeFromTheServer() {
        // With no restrictions set on the backend for US, all three lists come back empty.
        BaconWrapper.setupFeatureRestrictions()
        BaconWrapper.getFeatureRestrictions()
        assertTrue(await("BaconWrapper.onFeatureRestrictionsAvailable").startsWith(
            "BaconWrapper.onFeatureRestrictionsAvailable ids=[] ages=[] dates=[] region=US "))
    }

    @Test
    fun aRegionTheServerGatesAsksWithoutTheDebugSwitch() {
        // Sets a chat restriction at age 16 for US on the backend; finally clears it so other
        // tests see US without restrictions.
        ConsentPaths.setRestrictions("US", JSONArray().put(JSONObject().put("f", "chat").put("a", 16)), true)
        try {
            BaconWrapper.setupAgeGating(true)
            BaconWrapper.requestAgeAssessment(activity)
            await("BaconWrapper.onAgeGatingExternally")
            BaconWrapper.setUserAgeAnswer(20)
            val data = await("BaconWrapper.onAgeGatingDataAvailable")
            // The backend's restriction appears in the data with required=1, and the answer 20
            // gives underAge=0.
            assertTrue(data, data.contains("ids=[chat] ages=[16] dates=[] region=US ") && data.endsWith("required=1 underAge=0"))
        } finally {
            ConsentPaths.clearRestrictions()
        }
    }

    @Test
    fun debugSwitchesStandInForTheServerAndTheStore() {
        BaconWrapper.setupFeatureRestrictions()
        BaconWrapper.setupAgeGating(false)
        // Fakes restrictions for BR. ttl 3, cached 20000 and the true flag come back as ttl=3
        // cached=20000 noExpiry=1.
        BaconWrapper.setDebugFeatureRestrictions(arrayOf("chat"), intArrayOf(16), arrayOf(""), "BR", 3, 20000, true)
        BaconWrapper.getFeatureRestrictions()
        assertEquals("BaconWrapper.onFeatureRestrictionsAvailable ids=[chat] ages=[16] dates=[] region=BR ttl=3 cached=20000 noExpiry=1",
            await("BaconWrapper.onFeatureRestrictionsAvailable"))

        // With the fake store config that start reset, the store API reports unavailable; the
        // config set below makes it available.
        assertFalse(BaconWrapper.isStoreAgeSignalsApiAvailable(activity))
        BaconWrapper.setDebugFakeAgeAssessmentConfig(2, 15, 17, false, true, 1, 2, 2, "2026-01-02", "install-1")
        assertTrue(BaconWrapper.isStoreAgeSignalsApiAvailable(activity))
        BaconWrapper.setDebugForceAgeGating(true)
        BaconWrapper.requestAgeAssessment(activity)
        // The fake store values reappear as given, status 2 and age 15-17, and the debug
        // restrictions join in. Against chat at 16, the range 15-17 gives underAge=1.
        assertEquals("BaconWrapper.onAgeGatingDataAvailable status=2 age=15-17 source=1 access=1 rangeSource=2 change=2 " +
            "approval=2026-01-02 install=install-1 limits=0 changeApproval=1 ids=[chat] ages=[16] dates=[] region=BR " +
            "ttl=3 cached=20000 noExpiry=1 required=1 underAge=1", await("BaconWrapper.onAgeGatingDataAvailable"))

        // Brazil allows no self-declaration: forcing it gives a recoverable failure and no store age.
        BaconWrapper.setDebugForceCustomAgeUI(true)
        BaconWrapper.requestAgeAssessment(activity)
        // One request yields two lines. The buffer lets them be awaited in this order whatever
        // order they arrive in.
        assertTrue(await("BaconWrapper.onAgeAssessmentRecoverableFailure").startsWith("BaconWrapper.onAgeAssessmentRecoverableFailure 605 "))
        assertTrue(await("BaconWrapper.onAgeGatingDataAvailable").contains("status=0 age=-1--1 source=1 "))
    }

    @Test
    fun forgetUserIsRequestedCancelledAndReported() {
        session("u-forget")
        BaconWrapper.fetchForgetStatus()
        // A user with no forget request yet has nothing scheduled.
        await("BaconWrapper.onFetchForgetStatusNotScheduled")
        BaconWrapper.forgetUser(0)
        // The first forget reports 0; the repeat while one is scheduled reports 1.
        assertEquals("BaconWrapper.onForgetUserResultSuccess 0", await("BaconWrapper.onForgetUserResultSuccess"))
        BaconWrapper.fetchForgetStatus()
        // The regex accepts any ten digits in that field, so the test does not fix its value.
        assertTrue(Regex("BaconWrapper.onFetchForgetStatusScheduled 0 \\d{10} 0  android")
            .matches(await("BaconWrapper.onFetchForgetStatusScheduled")))
        BaconWrapper.forgetUser(0)
        assertEquals("BaconWrapper.onForgetUserResultSuccess 1", await("BaconWrapper.onForgetUserResultSuccess"))
        BaconWrapper.cancelForgetUser()
        await("BaconWrapper.onCancelForgetUserResultSuccess")
        BaconWrapper.fetchForgetStatus()
        // Cancelling returns the status to not scheduled.
        await("BaconWrapper.onFetchForgetStatusNotScheduled")
    }

    @Test
    fun accountDeletionFormShowsAScheduledDeletion() {
        session("u-form")
        BaconWrapper.showAccountDeletionFormIfRequired(activity, false)
        // With nothing scheduled, the form is not required.
        await("BaconWrapper.onShowAccountDeletionFormIfRequiredNotRequired")
        BaconWrapper.forgetUser(0)
        await("BaconWrapper.onForgetUserResultSuccess")

        BaconWrapper.showAccountDeletionFormIfRequired(activity, false)
        // The dialog shows asynchronously. Its positive button then reports success ending in 0
        // and android.
        until("deletion dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Account scheduled for deletion", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(await("BaconWrapper.onShowAccountDeletionFormIfRequiredSuccess").endsWith(" 0  android"))

        // The game's own form: shown externally, finished when the game closes it.
        BaconWrapper.showAccountDeletionFormIfRequired(activity, true)
        // true hands the form to the game, and the flow ends only when
        // closeExternalAccountDeletionForm is called.
        await("BaconWrapper.onShowAccountDeletionFormIfRequiredExternally")
        BaconWrapper.closeExternalAccountDeletionForm()
        await("BaconWrapper.onShowAccountDeletionFormIfRequiredSuccess")

        // A finishing activity can't show the dialog.
        activity.finish()
        // On the finishing activity the request fails with 205.
        BaconWrapper.showAccountDeletionFormIfRequired(activity, false)
        assertTrue(await("BaconWrapper.onShowAccountDeletionFormIfRequiredFailure").startsWith(
            "BaconWrapper.onShowAccountDeletionFormIfRequiredFailure 205 "))
    }

    @Test
    fun underAgeUsersAreScheduledForDeletionAutomatically() {
        session("u-minor")
        BaconWrapper.setupAgeGating(false)
        // With auto deletion on, an under-age block (fakeStore status 3, ages 8-12) schedules a
        // forget without a forgetUser call.
        BaconWrapper.setAutoUnderageDeletion(true)
        BaconWrapper.setDebugForceAgeGating(true)
        fakeStore(3, 8, 12)
        BaconWrapper.requestAgeAssessment(activity)
        await("BaconWrapper.onUserMustBeBlockedDueToAge")
        assertEquals("BaconWrapper.onForgetUserResultSuccess 0", await("BaconWrapper.onForgetUserResultSuccess"))
        BaconWrapper.fetchForgetStatus()
        // This schedule ends in 2 and under_13, where the manual forget in
        // forgetUserIsRequestedCancelledAndReported has 0 and an empty reason.
        assertTrue(await("BaconWrapper.onFetchForgetStatusScheduled").endsWith(" 2 under_13 android"))

        // A store-verified adult withdraws the under-age deletion (the reset also ends forced gating).
        BaconWrapper.setDebugAgeToDefault()
        BaconWrapper.setDebugForceAgeGating(true)
        // Status 1 with 18 and no upper bound. After the data line, the withdrawal arrives as
        // onCancelForgetUserResultSuccess.
        fakeStore(1, 18, -1)
        BaconWrapper.requestAgeAssessment(activity)
        await("BaconWrapper.onAgeGatingDataAvailable")
        await("BaconWrapper.onCancelForgetUserResultSuccess")
    }

    @Test
    fun theStoreAgeMetricIsPostedOncePerDay() {
        // Points the metrics endpoint meta-data at the local backend, so MetricsPaths records the
        // post.
        activity.applicationInfo.metaData = Bundle().apply { putString("com.velsavio.metrics.endpoint", url) }
        BaconWrapper.setupAgeGating(false)
        BaconWrapper.setDebugForceAgeGating(true)
        fakeStore(1, 18, -1)
        // Two assessments with the same store answer; only one metric is expected.
        repeat(2) {
            BaconWrapper.requestAgeAssessment(activity)
            await("BaconWrapper.onAgeGatingDataAvailable")
        }
        until("metric") { MetricsPaths.received().isNotEmpty() }
        // A short wait so that a second post, if one were sent, would be counted.
        Thread.sleep(300)
        val metrics = MetricsPaths.received()
        assertEquals(1, metrics.size)
        assertEquals("bacon.age_store_flag_received", metrics[0].getJSONArray("events").getJSONObject(0).getString("name"))
    }
}
