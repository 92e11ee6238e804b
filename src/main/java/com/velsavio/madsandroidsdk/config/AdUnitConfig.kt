/*
 * Models per-format ad unit settings as three variants, each setting a different set of optional
 * fields. Any field a variant does not override keeps the base class's null default.
 */
package com.velsavio.madsandroidsdk.config

/** The settings Configs keeps for one ad unit id; timeouts in milliseconds. */
sealed class AdUnitConfig {
    open val retryLimit: Int? = null
    abstract val loadTimeout: Long
    open val preloadTimeout: Long? = null
    open val priceFloorPercentages: List<Double>? = null
    abstract val amazonAdUnitId: String?
    abstract val amazonBannerAdUnitId: String?
    abstract val amazonLeaderAdUnitId: String?
}

/**
 * Sets the retry limit, preload buffer and preload timeout; price floors stay null.
 */
data class AdMobAdUnit(
    override val retryLimit: Int,
    override val loadTimeout: Long,
    val adMobPreloadBuffer: Int,
    override val preloadTimeout: Long,
    override val amazonAdUnitId: String?,
    override val amazonBannerAdUnitId: String?,
    override val amazonLeaderAdUnitId: String?
) : AdUnitConfig()

/**
 * Sets the retry limit only; preload timeout and price floors stay null.
 */
data class StandardAdUnit(
    override val retryLimit: Int,
    override val loadTimeout: Long,
    override val amazonAdUnitId: String?,
    override val amazonBannerAdUnitId: String?,
    override val amazonLeaderAdUnitId: String?
) : AdUnitConfig()

/**
 * Has no retry limit, so retryLimit stays null; the price floors may also be null.
 */
data class PostBidAdUnit(
    override val loadTimeout: Long,
    override val priceFloorPercentages: List<Double>?,
    override val amazonAdUnitId: String?,
    override val amazonBannerAdUnitId: String?,
    override val amazonLeaderAdUnitId: String?
) : AdUnitConfig()
