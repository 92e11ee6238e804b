package com.velsavio.baconcppwrapper

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.NativeLines
import java.net.HttpURLConnection
import java.net.URL

/** The consent jobs as the C++ game starts them, against the local backend; results are the native lines. */
@RunWith(RobolectricTestRunner::class)
class BaconWrapperConsentTest {
    private lateinit var activity: Activity
    private lateinit var url: String
    private val lines = mutableListOf<String>()

    @Before
    fun start() {
        NativeLines.take()
        url = LocalBackend.start(0)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = LocalBackend.stop()

    private fun await(prefix: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            lines += NativeLines.take()
            lines.firstOrNull { it.startsWith(prefix) }?.let { lines.remove(it); return it }
            Thread.sleep(20)
        }
        fail("no native line $prefix in $lines")
        return ""
    }

    /** TOKEN_SOURCE 1 = AUTO_GENERATED: the SDK signs the session token itself. */
    private fun setup(user: String, country: String, underAge: Boolean = false) = BaconWrapper.setupConsent(
        activity, user, 1, null, "key", "game", null, null, null, url, country, null, 5, 0, underAge
    )

    /** The user's targeted-ads answer on the server (null: none), as the SDK's GET sees it. */
    private fun serverAnswer(user: String): Boolean? {
        val connection = URL("$url/v4.0/consent/$user").openConnection() as HttpURLConnection
        connection.setRequestProperty("x-api-key", "key")
        val consents = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("consents")
        val ta = (0 until consents.length()).map { consents.getJSONObject(it) }.first { it.getString("c") == "ta" }
        return if (ta.has("s")) ta.getBoolean("s") else null
    }

    private fun awaitServer(user: String, answer: Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (serverAnswer(user) != answer) {
            if (System.currentTimeMillis() > deadline) fail("server never got $answer for $user")
            Thread.sleep(50)
        }
    }

    @Test
    fun setJwtTokenGivesNullOrTheFailure() {
        BaconWrapper.setApiConfig(activity, url, "US", null, 5)
        assertNull(BaconWrapper.setJwtToken(activity, "u-token", 1, null, "key", "game", null, null, null))
        assertArrayEquals(arrayOf("101", "The user id is empty."),
            BaconWrapper.setJwtToken(activity, "", 1, null, "key", "game", null, null, null))
        assertEquals("104", BaconWrapper.setJwtToken(activity, "u-token", 1, null, "", "game", null, null, null)!![0])
        assertEquals("102", BaconWrapper.setJwtToken(activity, "u-token", 0, null, null, null, null, null, null)!![0])
    }

    @Test
    fun setupReportsTheConsentsAndSendsTheImplicitAccept() {
        setup("u-setup", "US")
        // TargetedAds: mc popup, CCPA, IMPLICIT_YES, implicitly given; PrivacyPolicy: ALWAYS_YES.
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 1, 2, 3, 2, 1, 0]"))
        awaitServer("u-setup", true)
        // Under the age of consent targeted ads are always denied.
        setup("u-child", "US", underAge = true)
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 1, 2, 1, 4, 0, 0]"))
        // The next setup of the same user is served from the cache, with no server.
        LocalBackend.stop()
        setup("u-setup", "US")
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 1, 2, 3, 2, 1, 0]"))
        setup("", "US")
        assertEquals("BaconWrapper.onSetupFailure 101 The user id is empty.", await("BaconWrapper.onSetupFailure"))
        // After a failed setup the consent calls fail as not initialized.
        BaconWrapper.consentData()
        assertTrue(await("BaconWrapper.onConsentDataFailure").startsWith("BaconWrapper.onConsentDataFailure 200 "))
    }

    @Test
    fun formsAndAnswersReachTheServer() {
        setup("u-forms", "US")
        await("BaconWrapper.onSetupSuccess")
        awaitServer("u-forms", true)
        BaconWrapper.showConsentFormIfRequired(1, activity)
        assertTrue(await("BaconWrapper.onShowConsentFormIfRequiredSuccess").startsWith("BaconWrapper.onShowConsentFormIfRequiredSuccess 1 "))
        // The privacy policy is ALWAYS_YES: the user can't change it.
        BaconWrapper.manageConsentForm(0, activity)
        assertTrue(await("BaconWrapper.onManageConsentFormFailure").endsWith(" 201 The consent cannot be changed by the user."))
        BaconWrapper.manageConsentForm(1, activity)
        assertEquals("BaconWrapper.onManageConsentFormExternally 1", await("BaconWrapper.onManageConsentFormExternally"))
        // The server is down when the answer is sent: the post queue retries it until the server is back.
        LocalBackend.stop()
        BaconWrapper.setUserAnswer(1, false)
        assertTrue(await("BaconWrapper.onManageConsentFormSuccess").contains("ta=[1, 1, 2, 3, 4, 0, 0]"))
        Thread.sleep(100)
        LocalBackend.start(URL(url).port)
        BaconWrapper.consentData()
        assertTrue(await("BaconWrapper.onConsentDataSuccess").contains("ta=[1, 1, 2, 3, 4, 0, 0]"))
        awaitServer("u-forms", false)
        // A new install (no local cache) reads the answer back from the server.
        activity.cacheDir.resolve("bacon.sdk").deleteRecursively()
        setup("u-forms", "US")
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 1, 2, 3, 4, 0, 0]"))
    }

    @Test
    fun answersQueuedOfflineReachTheServerInOrder() {
        setup("u-order", "US")
        await("BaconWrapper.onSetupSuccess")
        awaitServer("u-order", true)
        // Offline the user answers twice; each send runs out of retries and stays queued.
        LocalBackend.stop()
        for (answer in listOf(true, false)) {
            BaconWrapper.manageConsentForm(1, activity)
            await("BaconWrapper.onManageConsentFormExternally")
            BaconWrapper.setUserAnswer(1, answer)
            await("BaconWrapper.onManageConsentFormSuccess")
        }
        Thread.sleep(4_000)
        // The next start sends both in the order given, so the server keeps the last answer.
        LocalBackend.start(URL(url).port)
        setup("u-order", "US")
        await("BaconWrapper.onSetupSuccess")
        awaitServer("u-order", false)
        Thread.sleep(500)
        assertEquals(false, serverAnswer("u-order"))
    }

    @Test
    fun debugGeographyAndLoggingSwitches() {
        // EEA debug geography: the IAB (UMP) form of a GDPR user is required; no CMP data, all granted.
        BaconWrapper.setTestDeviceGeography(activity, 1)
        setup("u-eea", "DE")
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 2, 1, 2, 1, 0, 0] mode={analyticsStorage=1, adStorage=1, adUserData=1, adPersonalization=1}"))
        // Where a CMP has stored a TC string, the consent is the TCF one: given only with every purpose,
        // its mode from the purposes where the GDPR applies (no 8 and 9: no analytics storage).
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("IABTCF_gdprApplies", 1)
            .putString("IABTCF_TCString", "CPtc").putString("IABTCF_PurposeConsents", "1011001").commit()
        setup("u-tcf", "DE")
        assertTrue(await("BaconWrapper.onSetupSuccess").contains("ta=[1, 2, 1, 2, 5, 0, 0] mode={analyticsStorage=0, adStorage=1, adUserData=1, adPersonalization=1} tcf=CPtc"))
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit()
        BaconWrapper.setTestDeviceGeography(activity, 2)

        ShadowLog.clear()
        BaconWrapper.setLoggingDebug(false)
        assertTrue(BaconWrapper.setDebugNetworkOrigin("10.0.0.1", null))
        assertTrue(ShadowLog.getLogsForTag("BaconSDK").isEmpty())
        BaconWrapper.setLoggingDebug(true)
        BaconWrapper.setDebugNetworkOrigin(null, null)
        assertTrue(ShadowLog.getLogsForTag("BaconSDK").isNotEmpty())
        BaconWrapper.setLoggingDebug(false)
    }
}
