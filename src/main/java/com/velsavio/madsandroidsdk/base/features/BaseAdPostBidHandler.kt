/*
 * Computes post-bid price floors for one ad. The first attempt fixes a base floor from the best
 * standard ad revenue for the format. Each attempt then raises that base by a configured
 * percentage picked by retry count and hands the result to the ad. BaseAdRetryHandler reads the
 * base floor and the percentage count to decide whether to retry.
 */
package com.velsavio.madsandroidsdk.base.features

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.adHandler.InterstitialsAdHandler
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

class BaseAdPostBidHandler(
    private val baseAd: ABaseMediationAd
) {

    companion object {
        private fun loadPriceFloorPercentages(adPostBidHandler: BaseAdPostBidHandler): List<Double> {
            return Configs.getPriceFloorPercentages(adUnitId =  adPostBidHandler.baseAd.adUnitId)
        }
    }

    val adUnitTypeName: String = "Post-Bid"

    /**
     * Zero or less means no usable floor; Banner and MREC always set 0.0.
     */
    internal var postBidBaseRevenueFloor: Double = 0.0
        private set

    /**
     * Fetched from Configs for this ad unit once, on first access.
     */
    internal val postBidPercentages: List<Double> by lazy {
        loadPriceFloorPercentages(this)
    }

    internal var currentPostBidPercentage: Double? = null
        private set

    internal fun isPostBidValidFloor() = postBidBaseRevenueFloor > 0.0

    internal fun setPostBidBaseRevenueFloor(loadParameters: AAdLoadParameters) {
        // Only the first attempt resets the base floor; retries keep it and change only the
        // percentage.
        if (loadParameters.retryCounter == 0) {
            val revenue = when (baseAd.adFormat) {
                AdFormat.Interstitial -> InterstitialsAdHandler.getBestAvailableStandardAdRevenue()
                AdFormat.RewardedVideo -> RewardedVideosAdHandler.getBestAvailableStandardAdRevenue()
                AdFormat.Banner -> 0.0
                AdFormat.MREC -> 0.0
            }
            updateBaseRevenueFloor(revenue)
        }
        loadPostBidAttempt(loadParameters.retryCounter)
    }

    @Synchronized
    internal fun updateBaseRevenueFloor(newBestRevenue: Double) {
        MediationUtils.log(
            LogLevel.DEBUG,
            "${baseAd.adFormat} - Setting $adUnitTypeName Revenue Base Floor - AdUnitId: ${baseAd.adUnitId} - From Revenue Floor: $postBidBaseRevenueFloor - To Revenue Floor: $newBestRevenue"
        )
        postBidBaseRevenueFloor = newBestRevenue

    }

    @Synchronized
    internal fun loadPostBidAttempt(retryCount: Int) {
        // Percentages cycle by retry count. With [10, 20, 30] and retry 4 the index is 1, so 20%,
        // and a base of 2.0 gives 2.0 + 0.2 × 2.0 = 2.4. An empty list makes the modulo throw.
        val percentage: Double = postBidPercentages[retryCount % postBidPercentages.size]
        val minimumFloor = postBidBaseRevenueFloor + (percentage / 100 * postBidBaseRevenueFloor)
        currentPostBidPercentage = percentage
        MediationUtils.log(
            LogLevel.DEBUG,
            "${baseAd.adFormat} - Loading - $adUnitTypeName - AdUnitId: ${baseAd.adUnitId} - Attempt: ${retryCount + 1} - Base Revenue Floor: $postBidBaseRevenueFloor - Percentage: $percentage - New $adUnitTypeName Floor: $minimumFloor"
        )
        baseAd.setPostBidFloor(minimumFloor)
    }
}
