/*
 * Singleton holding SDK-wide state and helpers: a weak reference to the context given through
 * setContext, a tagged logger, and fixed identity values. The logger's level is pushed to the
 * network logger on every change. Values that need the context, such as bundleId, appVersion,
 * activity and backendUri's override, fall back to empty strings, null or the fixed URL until
 * setContext runs or after the context is collected.
 */
package com.velsavio.madsandroidsdk.utils

import android.app.Activity
import android.content.Context
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.events.helper.ImpressionRegisteredLostAction
import com.velsavio.madsandroidsdk.events.helper.ImpressionRegistrationHelper
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger
import com.velsavio.oneringandroid.network.NetworkLoggerConfig
import com.velsavio.oneringandroid.utils.Utils
import java.lang.ref.WeakReference
import java.net.URI
import kotlin.math.pow
import kotlinx.coroutines.launch

object MediationUtils {
    internal const val MEDIATION_PACKAGE_NAME = "com.velsavio.madsandroidsdk.mediations"

    const val MADS_SDK_TAG = "MAdsSDK"

    /**
     * Weak, so the singleton does not keep a Context or Activity alive; reads give null once it is
     * collected.
     */
    private var contextRef: WeakReference<Context>? = null

    private val logger = Logger()

    /**
     * Runs before logLevel's initializer below, so the logger gets INFO here; the initial value of
     * logLevel does not go through its custom setter.
     */
    init {
        logger.setDefaultTag(MADS_SDK_TAG)
        setLogLevel(LogLevel.INFO)
    }

    internal var logLevel: LogLevel = LogLevel.INFO
        /**
         * Renamed for the JVM because the default setter name would clash with
         * setLogLevel(LogLevel) below, which has the same signature.
         */
        @JvmName("changeLogLevel")
        set(value) {
            field = value
            setLogLevel(value)
        }

    val context: Context?
        get() = contextRef?.get()

    val activity: Activity?
        get() = context as? Activity

    fun log(logLevel: LogLevel, message: String) {
        logger.log(logLevel, message)
    }

    fun logFromMessages(logLevel: LogLevel, message: LogMessages, vararg params: String) {
        // Checking the level first skips the format call for messages that would be dropped;
        // params fill the message's format placeholders in order.
        if (logger.isLogEnabled(logLevel)) {
            val formattedMessage = message.message.format(*params)
            logger.log(logLevel, formattedMessage)
        }
    }

    fun reportImpressionRegisteredLost() {
        // Returns early when the helper is disabled; otherwise the action runs asynchronously in
        // the helper's scope and this call returns at once.
        if (!ImpressionRegistrationHelper.isEnabled()) return
        ImpressionRegistrationHelper.coroutineScope.launch(block = ImpressionRegisteredLostAction())
    }

    internal val appId: String
        get() {
            return "madssdk"
        }

    internal val bundleId: String
        get() {
            // Empty string when no context was set or it has been collected.
            return contextRef?.get()?.let { Utils.getBundleId(it) } ?: ""
        }

    internal val appVersion: String
        get() {
            return contextRef?.get()?.let { Utils.getAppVersion(it) } ?: ""
        }

    // Always returns a three-part version, padding missing parts with "0"
    internal val SDKVersion: String
        get() {
            val values = "4.1.2".split(".").toTypedArray()
            val response = arrayOf("0", "0", "0")
            for (i in values.indices) {
                if (i < response.size) {
                    response[i] = values[i]
                }
            }
            return response[0] + "." + response[1] + "." + response[2]
        }

    internal val platform: String
        get() {
            return "android"
        }

    /**
     * The SDK's fixed backend and metrics hosts, or the host that the manifest meta-data
     * BACKEND_URL_META_DATA names instead (the local backend replacement in tests and the start).
     */
    internal fun backendUri(fixedUrl: String): URI {
        val fixed = URI(fixedUrl)
        // Without a context, meta-data or this key, the fixed URL is used as it is.
        val override = context?.applicationInfo?.metaData?.getString(BACKEND_URL_META_DATA) ?: return fixed
        return URI(override.trimEnd('/') + fixed.rawPath)
    }

    internal const val BACKEND_URL_META_DATA = "com.velsavio.madsandroidsdk.BACKEND_URL"

    internal fun setContext(context: Context) {
        // Replaces any earlier context; passing an Activity makes activity non-null.
        contextRef = WeakReference(context)
    }

    internal fun setLogLevel(logLevel: LogLevel) {
        logger.setLogLevel(logLevel)
        // Keeps network logging at the same level as the SDK logger.
        NetworkLoggerConfig.setLogLevel(logLevel)
    }

    internal fun timeIntervalInSeconds(startTimeInMillis: Long): Double {
        // Wall-clock elapsed time, e.g. a start 2500 ms ago gives 2.5.
        return (System.currentTimeMillis() - startTimeInMillis) / 1000.0
    }

    internal fun calculateExponentialBackoffDelay(numRetries: Int): Long {
        // Doubles from 100 ms: 0 retries gives 100, 3 gives 800.
        return (2.0.pow(numRetries) * 100).toLong()
    }

    fun convertRevenueToECPM(revenue: Double): Double {
        // Scales revenue per impression to revenue per thousand, e.g. 0.002 gives 2.0.
        return revenue * 1000
    }
}
