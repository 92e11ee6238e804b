/*
 * Process-wide store of UMP debug options used to build ConsentRequestParameters. Geography and
 * test device IDs are kept in fields and also applied to a ConsentDebugSettings.Builder that is
 * held only weakly. If that builder has been collected, getOrCreateBuilder makes a new one and
 * replays the stored values, so earlier settings are not lost. createRequestParameters combines
 * the current builder's settings with the under-age flag. A change affects only parameters built
 * after it.
 */
package com.velsavio.baconandroidsdk.internal.consent.ump

import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.velsavio.baconandroidsdk.internal.log.LogMessage
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.consent.UMPDebugGeography
import java.lang.ref.WeakReference

internal object UmpDebugSettings {
    /**
     * Read on each createRequestParameters call, so it must be set before building parameters.
     */
    var underAgeOfConsent = false

    /**
     * Weak, so the builder and the Context it was made with can be collected; the fields below are
     * what survives.
     */
    private var debugSettingsBuilderRef: WeakReference<ConsentDebugSettings.Builder>? = null

    private var debugGeography: UMPDebugGeography? = null

    private var testDeviceIds: Collection<String> = emptyList()

    private fun getOrCreateBuilder(context: Context): ConsentDebugSettings.Builder {
        var debugSettingsBuilder = debugSettingsBuilderRef?.get()
        if (debugSettingsBuilder == null) {
            debugSettingsBuilder = ConsentDebugSettings.Builder(context)
            debugSettingsBuilderRef = WeakReference(debugSettingsBuilder)
            // Replays IDs stored before the previous builder was collected.
            for (testDeviceId in testDeviceIds) {
                debugSettingsBuilder.addTestDeviceHashedId(testDeviceId)
            }
            debugGeography?.let {
                debugSettingsBuilder.setDebugGeography(it.umpValue)
            }
        }
        return debugSettingsBuilder
    }

    fun createRequestParameters(context: Context): ConsentRequestParameters {
        val builder = ConsentRequestParameters.Builder()
        builder.setTagForUnderAgeOfConsent(underAgeOfConsent)
        // Builds fresh debug settings on every call from whatever the builder holds now.
        builder.setConsentDebugSettings(getOrCreateBuilder(context).build())

        return builder.build()
    }

    fun setDebugGeography(context: Context, geography: UMPDebugGeography) {
        LogUtils.log(LogMessage.UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_GEOGRAPHY_START, geography)
        // Stored before applying so that a rebuilt builder gets it too.
        debugGeography = geography
        getOrCreateBuilder(context).setDebugGeography(geography.umpValue)
        LogUtils.log(LogMessage.UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_GEOGRAPHY_END)
    }

    fun addTestDeviceIds(context: Context, deviceIdentifiers: Collection<String>) {
        LogUtils.log(LogMessage.UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_ADVERTISING_IDS_START, deviceIdentifiers.joinToString(", ","[", "]"))
        // The builder is fetched before the union. A new builder therefore replays only the
        // earlier IDs, and the loop below adds these ones.
        val debugSettingsBuilder = getOrCreateBuilder(context)
        // Union drops repeats. Adding [a, b] and then [b, c] stores {a, b, c}.
        testDeviceIds = testDeviceIds.union(deviceIdentifiers)
        for (deviceIdentifier in deviceIdentifiers) {
            debugSettingsBuilder.addTestDeviceHashedId(deviceIdentifier)
        }
        LogUtils.log(LogMessage.UMP_DEBUG_SETTINGS_SET_TEST_DEVICE_ADVERTISING_IDS_END)
    }
}
