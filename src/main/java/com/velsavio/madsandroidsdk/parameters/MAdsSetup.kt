/*
 * Collects the game's setup in a Builder, whose constructor requires the key and the data
 * protection policy. build() copies each builder field into MAdsSetup. Options that are never set
 * stay null, or false for the boolean flags, so readers must treat null as not given. Setter calls
 * made on the builder after build() do not change a setup that was already built.
 */
package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy

/** What the game passes to MAdsSDK.initialize; built with [Builder]. */
class MAdsSetup private constructor(builder: Builder) {
    val mAdsKey: String = builder.mAdsKey
    val dataProtectionPolicy: DataProtectionPolicy = builder.dataProtectionPolicy
    val childrenProtectionEnabled: Boolean? = builder.childrenProtectionEnabled
    val ironSourceGoogleFamilySDKEnabled: Boolean = builder.ironSourceGoogleFamilySDKEnabled
    val contentRating: ContentRating? = builder.contentRating
    val mediationSegments: Map<String, String>? = builder.mediationSegments
    val mediationSegmentName: String? = builder.mediationSegmentName
    /**
     * Only these two flags stay writable after build. MediationInitParameters copies them when it
     * is created, so a later change is not seen by parameters built before it.
     */
    var debugLogsEnabled: Boolean = builder.debugLogsEnabled
    var testModeEnabled: Boolean = builder.testModeEnabled
    val advertisingId: String? = builder.advertisingId
    val androidId: String? = builder.androidId
    val segmentation: Segmentation? = builder.segmentation

    class Builder(internal val mAdsKey: String, internal val dataProtectionPolicy: DataProtectionPolicy) {
        internal var childrenProtectionEnabled: Boolean? = null
        internal var ironSourceGoogleFamilySDKEnabled = false
        internal var contentRating: ContentRating? = null
        internal var mediationSegments: Map<String, String>? = null
        internal var mediationSegmentName: String? = null
        internal var debugLogsEnabled = false
        internal var testModeEnabled = false
        internal var advertisingId: String? = null
        internal var androidId: String? = null
        internal var segmentation: Segmentation? = null

        /**
         * Every setter returns the same builder so calls can be chained, and calling a setter
         * twice keeps the last value.
         */
        fun setChildrenPrivacyProtection(enabled: Boolean?) = apply { childrenProtectionEnabled = enabled }
        fun setIronSourceGoogleFamilySDK(enabled: Boolean) = apply { ironSourceGoogleFamilySDKEnabled = enabled }
        fun setContentRating(rating: ContentRating?) = apply { contentRating = rating }
        fun setMediationSegments(segments: Map<String, String>?) = apply { mediationSegments = segments }
        fun setMediationSegmentName(name: String?) = apply { mediationSegmentName = name }
        fun setDebugLogs(enabled: Boolean) = apply { debugLogsEnabled = enabled }
        fun setTestMode(enabled: Boolean) = apply { testModeEnabled = enabled }
        fun setAdvertisingId(id: String?) = apply { advertisingId = id }
        fun setAndroidId(id: String?) = apply { androidId = id }
        fun setSegmentation(value: Segmentation?) = apply { segmentation = value }
        /**
         * After building, the family SDK flag is written into the policy object that was passed to
         * the Builder. That shared object changes too, even when the flag was left false.
         */
        fun build() = MAdsSetup(this).also { dataProtectionPolicy.ironSourceGoogleFamilySDKEnabled = ironSourceGoogleFamilySDKEnabled }
    }
}
