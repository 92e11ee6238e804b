/*
 * Connects native code to the ads SDK. Native code calls the static entry points, and
 * initialization results come back through the two external callbacks. Privacy choices are
 * recorded in the shared WrappperDataPolicy enum and are also passed to MAdsSDK at once. startMAds
 * reads that recorded policy a single time, decodes the packed segmentation string and builds one
 * MAdsSetup for MAdsSDK.initialize. A privacy setter must therefore run before startMAds for its
 * choice to be part of the setup.
 */
package com.velsavio.ads.mads

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.parameters.ContentRating
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy

object MAdsSDKWrapper {
    /**
     * The ASCII unit separator splits the three fields of one segment, and the ASCII record
     * separator splits the payload into segments.
     */
    private const val UNIT_SEPARATOR = '\u001F'
    private const val RECORD_SEPARATOR = '\u001E'

    /**
     * Parse the segmentation payload, the format is `name<US>type<US>value<RS>name<US>type<US>value<RS>...`
     */
    private fun deserializeSegmentation(segmentationPayload: String?): Segmentation? {
        // Null or empty input gives no segmentation at all. A non-empty payload whose records are
        // all invalid still gives an empty built Segmentation.
        if (segmentationPayload.isNullOrEmpty()) {
            return null
        }

        val builder = Segmentation.Builder()

        // A trailing record separator leaves an empty last piece, which is skipped below. For
        // example, "lvl<US>i<US>3<RS>" splits into "lvl<US>i<US>3" and "", and only lvl=3 is set.
        for (segment in segmentationPayload.split(RECORD_SEPARATOR)) {
            val parts = segment.split(UNIT_SEPARATOR)
            if (parts.size != 3) {
                continue
            }

            val (name, type, value) = parts
            when (type) {
                "s" -> builder.setString(name, value)
                "i" -> builder.setInt(name, value.toInt())
                "d" -> builder.setDouble(name, value.toDouble())
                "b" -> builder.setBool(name, value == "1")
            }
        }

        return builder.build()
    }

    @JvmStatic
    fun setGDPRDataProtection(optIn: Boolean) {
        // Recording GDPR makes it the only enabled policy for the next startMAds, replacing any
        // earlier do-not-sell choice.
        WrappperDataPolicy.setDataProtectionPolicy(WrappperDataPolicy.GDPR, optIn)
        MAdsSDK.setGDPRDataProtectionPolicy(optIn)
    }

    @JvmStatic
    fun setDoNotSellDataProtection(optOut: Boolean) {
        WrappperDataPolicy.setDataProtectionPolicy(WrappperDataPolicy.DoNotSell, optOut)
        MAdsSDK.setDoNotSellDataProtectionPolicy(optOut)
    }

    @JvmStatic
    fun setUserId(userId: String) {
        MAdsSDK.setUserId(userId)
    }

    @JvmStatic
    @Suppress("LongParameterList")
    fun startMAds(
        madsAppKey: String,
        childrenProtection: Int,
        ironSourceGoogleFamilySDKEnabled: Boolean,
        contentRating: Int,
        debugLogsEnabled: Boolean,
        testModeEnabled: Boolean,
        advertisingId: String?,
        androidID: String?,
        mediationSegmentName: String?,
        mediationSegments: Map<String, String>?,
        segmentationPayload: String?,
    ) {
        val dataProtectionPolicy = WrappperDataPolicy.getDataProtectionPolicy()

        // Children protection is tri-state: 1 becomes true, 0 becomes false, and any other number
        // becomes null, which is passed to the builder as is.
        val enableChildrenProtection = when (childrenProtection) {
            1 -> true
            0 -> false
            else -> null
        }

        val segmentation = deserializeSegmentation(segmentationPayload)

        val mAdsSetup = MAdsSetup.Builder(madsAppKey, dataProtectionPolicy)
            .setChildrenPrivacyProtection(enableChildrenProtection)
            .setIronSourceGoogleFamilySDK(ironSourceGoogleFamilySDKEnabled)
            .setContentRating(ContentRating.getContentRatingFromId(contentRating))
            .setMediationSegments(mediationSegments)
            .setMediationSegmentName(mediationSegmentName)
            .setDebugLogs(debugLogsEnabled)
            .setTestMode(testModeEnabled)
            .setAdvertisingId(advertisingId)
            .setAndroidId(androidID)
            .setSegmentation(segmentation)
            .build()

        // The outcome comes back through mediationListener, which relays it to the native
        // callbacks.
        MAdsSDK.initialize(mAdsSetup, mediationListener)
    }

    @JvmStatic
    fun showMediationDebugger() {
        MAdsSDK.showMediationDebugger()
    }

    @JvmStatic
    fun getMediationName() = MAdsSDK.getMediationName()

    @JvmStatic
    fun isInitialized() = MAdsSDK.isInitialized()

    /**
     * These functions are implemented natively and bound through JNI. Calling them before the
     * native library is loaded throws UnsatisfiedLinkError.
     */
    @Suppress("FunctionParameterNaming")
    private external fun onMediationInitialized()

    @Suppress("FunctionParameterNaming")
    private external fun onMediationFailedToInitialize(
        error: String
    )

    /**
     * Enum entries are singletons, so enabled and consent are process-wide mutable state shared by
     * every caller.
     */
    private enum class WrappperDataPolicy(
        private var consent: Boolean,
        private var enabled: Boolean = false
    ) {
        GDPR(false),
        DoNotSell(true);

        companion object {

            fun getDataProtectionPolicy(): DataProtectionPolicy {
                // With no entry enabled, no policy applies. Otherwise the enabled entry's stored
                // consent becomes optIn for GDPR or optOut for do-not-sell.
                val policy = entries.firstOrNull { it.enabled }
                    ?: return NoDataProtectionPolicy()

                return when (policy) {
                    GDPR -> DataProtectionPolicyGDPR(optIn = policy.consent)
                    DoNotSell -> DataProtectionPolicyDoNotSell(optOut = policy.consent)
                }
            }

            fun setDataProtectionPolicy(dataProtectionPolicy: WrappperDataPolicy, consent: Boolean) {
                // Clearing every flag first leaves at most one entry enabled, so the last setter
                // called wins.
                entries.forEach { it.enabled = false }
                dataProtectionPolicy.enabled = true
                dataProtectionPolicy.consent = consent
            }
        }
    }

    private val mediationListener = object : IMAdsInitializationListener {
        override fun onInitialized() {
            onMediationInitialized()
        }

        override fun onFailedToInitialize(failureReason: InitializationFailure) {
            // The failure becomes one string: the reason's enum name, " - ", then the message.
            onMediationFailedToInitialize(
                "${failureReason.reason.name} - ${failureReason.message}"
            )
        }
    }
}
