package com.velsavio.ads.mads

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import backend.LocalBackend
import backend.MadsPaths
import com.velsavio.madsandroidsdk.config.MAdsContentProvider
import com.velsavio.madsandroidsdk.utils.MediationUtils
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
import testsupport.NativeLines

/**
 * The ads SDK as the C++ game drives it through MAdsSDKWrapper, against the local backend. The SDK
 * is a process-wide singleton, so the tests run in name order: the failing start comes first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MAdsSDKWrapperTest {
    @Before
    fun pointSdkAtLocalBackend() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.metaData = (app.applicationInfo.metaData ?: Bundle()).apply {
            putString(MediationUtils.BACKEND_URL_META_DATA, LocalBackend.start(0))
        }
        Robolectric.buildContentProvider(MAdsContentProvider::class.java).create()
        Robolectric.buildActivity(Activity::class.java).setup()
        NativeLines.take()
    }

    private fun start(key: String) = MAdsSDKWrapper.startMAds(
        key, 0, false, 0, true, false, "38400000-8cf0-11bd-b23e-10b96e40000d", "android-1", null, null,
        "level\u001Fi\u001F12\u001Epayer\u001Fb\u001F1"
    )

    @Test
    fun a_startWithUnknownMediationReportsItsReason() {
        start("mads-levelplay-key")

        assertEquals(
            "MAdsSDKWrapper.onMediationFailedToInitialize MediationNotAvailable - MAds IronSource Mediation Adapter not found.",
            awaitNative("MAdsSDKWrapper.")
        )
        assertTrue(!MAdsSDKWrapper.isInitialized())
    }

    @Test
    fun b_startLoadsConfigAndInitializesTheMediation() {
        MAdsSDKWrapper.setGDPRDataProtection(true)
        MAdsSDKWrapper.setUserId("player-1")
        start("YOUR_MADS_APP_ID")

        assertEquals("MAdsSDKWrapper.onMediationInitialized", awaitNative("MAdsSDKWrapper."))
        assertTrue(MAdsSDKWrapper.isInitialized())
        assertEquals("AppLovin", MAdsSDKWrapper.getMediationName())
        val request = MadsPaths.configRequests().last()
        assertEquals(12, request.getJSONObject("segmentation").getInt("level"))
        assertEquals("player-1", request.getString("user_id"))
    }

    companion object {
        /** Runs the main thread's work until a native line with the prefix comes, and returns it. */
        fun awaitNative(prefix: String): String {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                NativeLines.take().firstOrNull { it.startsWith(prefix) }?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("no native line $prefix")
        }
    }
}
