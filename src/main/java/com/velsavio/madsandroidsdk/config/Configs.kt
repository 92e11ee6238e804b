/*
 * Turns a LiveOps config into in-memory lookups keyed by ad unit id, ad format and mediation.
 * configure applies the SDK settings and replaces every map. It then walks the standard mediations
 * before the post-bid ones, and loadAdUnits builds one config for each non-empty ad unit id.
 * Getters read whatever maps configure last built, and fall back to fixed defaults or empty
 * results for unknown keys, including before configure has run.
 */
package com.velsavio.madsandroidsdk.config

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.mediation.Mediation
import com.velsavio.madsandroidsdk.mediation.MediationInitializer
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

object Configs {
    var isDebugLogsEnabled = false
        private set
    var isTestModeEnabled = false
        private set
    var isDataDeletionEnabled = false
        private set
    var dataDogSampleRate = 10
        private set
    /**
     * Returned by getPriceFloorPercentages when an id is unknown or its config carries no
     * percentages.
     */
    private val defaultPriceFloorPercentages = listOf(30.0, 20.0, 10.0, 5.0)
    /**
     * Declared var because configure swaps in new maps rather than clearing them; mutableMapOf
     * keeps insertion order, which availableMediation relies on.
     */
    private var mediationKeys = mutableMapOf<Mediation, MediationInfo>()
    private var standardAdUnitIds = mutableMapOf<AdFormat, List<String>>()
    private var postBidAdUnitIds = mutableMapOf<AdFormat, String>()
    /**
     * Shared by the standard and post-bid units of every mediation and format; a repeated id keeps
     * the config written last.
     */
    private var adUnitsById = mutableMapOf<String, AdUnitConfig>()

    /**
     * A null setting falls back to false, or to 10 for the sample rate, so a later config that
     * omits a flag clears it.
     */
    private fun applySettings(settings: SdkSettings) {
        isDebugLogsEnabled = settings.debugLogs ?: false
        isTestModeEnabled = settings.mediationTestMode ?: false
        dataDogSampleRate = settings.dataDogSampleRate ?: 10
        isDataDeletionEnabled = settings.dataDeletion ?: false
        // Debug logs can only be switched on here, never off
        if (isDebugLogsEnabled && MediationUtils.logLevel != LogLevel.DEBUG) {
            MediationUtils.logLevel = LogLevel.DEBUG
            MediationInitializer.mediationManager?.setLoggingDebug(true)
        }
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring Debug Logs - Enabled: $isDebugLogsEnabled")
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring Test Mode - Enabled: $isTestModeEnabled")
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring Data Dog - Sample Rate: $dataDogSampleRate")
    }

    internal fun configure(config: LiveOpsConfig) {
        MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring MAds SDK - Config Segment: ${config.name}")
        applySettings(config.sdkSettings)
        val allMediations = config.mediations
        // Because the maps are new, nothing from an earlier configure survives, including units of
        // mediations that are no longer listed.
        mediationKeys = mutableMapOf()
        standardAdUnitIds = mutableMapOf()
        postBidAdUnitIds = mutableMapOf()
        adUnitsById = mutableMapOf()
        val mediations = (allMediations.standardMediations ?: emptyList())
            .plus(allMediations.postBidMediations.orEmpty())
        for (mediationConfig in mediations) {
            // A mediation whose info yields no Mediation is skipped whole: neither a key nor any
            // ad units are stored for it.
            val mediation = mediationConfig.mediationInfo.toMediation()?: continue
            mediationKeys[mediation] = mediationConfig.mediationInfo
            val adUnitsPerFormat = mediationConfig.adUnitsPerFormat
            loadAdUnits(mediation, adUnitsPerFormat.banner, AdFormat.Banner)
            loadAdUnits(mediation, adUnitsPerFormat.mrec, AdFormat.MREC)
            loadAdUnits(mediation, adUnitsPerFormat.interstitial, AdFormat.Interstitial)
            loadAdUnits(mediation, adUnitsPerFormat.rewardedVideo, AdFormat.RewardedVideo)
        }
    }

    /**
     * The standard list for a format is always written, so when two mediations carry the same
     * format the later one replaces the earlier list, even with an empty one. A post-bid id is
     * written only when it is present and non-empty.
     */
    private fun loadAdUnits(mediation: Mediation, adUnitFormat: AdUnitFormat?, format: AdFormat) {
        if (adUnitFormat == null) return
        val standardAdUnitIds = mutableListOf<String>()
        for (adUnit in adUnitFormat.standardAdUnits ?: emptyList()) {
            // Empty ids are dropped, so they never appear in the lists or in adUnitsById.
            if (adUnit.adUnitId.isEmpty()) continue
            // Only AdMob units get a preload buffer and a preload timeout. Config timeouts are
            // multiplied by 1000 before toLong, so 15 becomes 15000, on the scale of the 30000
            // default.
            val config: AdUnitConfig = when (mediation) {
                Mediation.AdMob ->
                    AdMobAdUnit(
                        retryLimit = adUnit.retryLimit ?: DEFAULT_RETRY_LIMIT,
                        loadTimeout = adUnit.loadTimeout?.times(1000)?.toLong() ?: DEFAULT_LOAD_TIMEOUT,
                        adMobPreloadBuffer = adUnit.adMobPreloadBuffer ?: DEFAULT_ADMOB_PRELOAD_BUFFER,
                        preloadTimeout = adUnit.adMobPreloadTimeoutSeconds?.times(1000)?.toLong()?: DEFAULT_LOAD_TIMEOUT,
                        amazonAdUnitId = adUnit.amazonAdUnitId,
                        amazonBannerAdUnitId = adUnit.amazonBannerAdUnitId,
                        amazonLeaderAdUnitId = adUnit.amazonLeaderAdUnitId
                    )
                else -> StandardAdUnit(
                    retryLimit = adUnit.retryLimit ?: DEFAULT_RETRY_LIMIT,
                    loadTimeout = adUnit.loadTimeout?.times(1000)?.toLong() ?: DEFAULT_LOAD_TIMEOUT,
                    amazonAdUnitId = adUnit.amazonAdUnitId,
                    amazonBannerAdUnitId = adUnit.amazonBannerAdUnitId,
                    amazonLeaderAdUnitId = adUnit.amazonLeaderAdUnitId
                )
            }
            MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring AdUnit - ${mediation.name} - [$format - Standard]: ${adUnit.adUnitId} -> $config")
            adUnitsById[adUnit.adUnitId] = config
            standardAdUnitIds.add(adUnit.adUnitId)
        }
        Configs.standardAdUnitIds[format] = standardAdUnitIds
        val postBidAdUnitId = adUnitFormat.postBidAdUnit
        if (postBidAdUnitId != null && postBidAdUnitId.adUnitId.isNotEmpty()) {
            // Post-bid units take no retry limit and no preload settings; their percentages are
            // passed on as read from the config.
            val priceFloorPercentages = postBidAdUnitId.priceFloorPercentages
            val config = PostBidAdUnit(
                loadTimeout = postBidAdUnitId.loadTimeout?.times(1000)?.toLong() ?: DEFAULT_LOAD_TIMEOUT,
                priceFloorPercentages = priceFloorPercentages,
                amazonAdUnitId = postBidAdUnitId.amazonAdUnitId,
                amazonBannerAdUnitId = postBidAdUnitId.amazonBannerAdUnitId,
                amazonLeaderAdUnitId = postBidAdUnitId.amazonLeaderAdUnitId
            )
            MediationUtils.log(LogLevel.DEBUG, "MAds SDK - LiveOps - Config - Configuring AdUnit - ${mediation.name} - [$format - Post-Bid]: ${postBidAdUnitId.adUnitId} -> $config")
            adUnitsById[postBidAdUnitId.adUnitId] = config
            Configs.postBidAdUnitIds[format] = postBidAdUnitId.adUnitId
        }
    }

    /**
     * All three Amazon lookups return null both for an unknown id and for a unit configured
     * without that Amazon id.
     */
    fun getAmazonAdUnitId(adUnitId: String): String? {
        return adUnitsById[adUnitId]?.amazonAdUnitId
    }

    fun getAmazonBannerAdUnitId(adUnitId: String): String? {
        return adUnitsById[adUnitId]?.amazonBannerAdUnitId
    }

    fun getAmazonLeaderAdUnitId(adUnitId: String): String? {
        return adUnitsById[adUnitId]?.amazonLeaderAdUnitId
    }

    fun getAmazonMediationKey(mediation: Mediation): String? {
        return mediationKeys[mediation]?.amazonAppId
    }

    /**
     * The post-bid id goes last: standard [a, b] plus post-bid p gives [a, b, p]. loadAdUnits
     * stores a standard list before any post-bid id, so the early return never drops one.
     */
    fun getAllAdUnitIds(adFormat: AdFormat): List<String> {
        val standard = standardAdUnitIds[adFormat] ?: return emptyList()
        val postBid = postBidAdUnitIds[adFormat]
        return if (postBid != null) standard + postBid else standard
    }

    /**
     * Both return the current map object itself, so after the next configure a reference held by a
     * caller still shows the older data.
     */
    fun getStandardAdUnitIds(): Map<AdFormat, List<String>> = standardAdUnitIds

    fun getPostBidAdUnitId(): Map<AdFormat, String> = postBidAdUnitIds

    /**
     * Falls back to an empty string, not null, for a mediation with no stored info.
     */
    internal fun getMediationKey(mediation: Mediation): String {
        return mediationKeys[mediation]?.key ?: ""
    }

    internal val availableMediation: Mediation?
        get() = mediationKeys.keys.firstOrNull()

    fun getStandardAdUnitRetryLimit(adUnitId: String): Int {
        return adUnitsById[adUnitId]?.retryLimit ?: DEFAULT_RETRY_LIMIT
    }

    fun getLoadAdTimeout(adUnitId: String): Long {
        return adUnitsById[adUnitId]?.loadTimeout ?: DEFAULT_LOAD_TIMEOUT
    }

    fun getPriceFloorPercentages(adUnitId: String): List<Double> {
        return adUnitsById[adUnitId]?.priceFloorPercentages ?: defaultPriceFloorPercentages
    }

    fun getPreloadBuffer(adUnitId: String): Int {
        val config = adUnitsById[adUnitId] ?: return 0
        return if (config is AdMobAdUnit) config.adMobPreloadBuffer else 0
    }

    /**
     * Unknown ids get the load-timeout default, the same value AdMob units receive when no preload
     * timeout is configured.
     */
    fun getPreloadTimeout(adUnitId: String): Long {
        return adUnitsById[adUnitId]?.preloadTimeout ?: DEFAULT_LOAD_TIMEOUT
    }

    private const val DEFAULT_RETRY_LIMIT = 3
    private const val DEFAULT_LOAD_TIMEOUT = 30000L //30 seconds
    private const val DEFAULT_ADMOB_PRELOAD_BUFFER = 2
}
