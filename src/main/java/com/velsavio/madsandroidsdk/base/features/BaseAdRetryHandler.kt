/*
 * Decides whether a failed load is retried. If so, it bumps the counter and reloads with the same
 * parameters object; when the limit is reached, retrying is set to false.
 */
package com.velsavio.madsandroidsdk.base.features

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters

class BaseAdRetryHandler(
    private val baseAd: ABaseMediationAd
) {

    internal fun canRetryToLoad(loadParameters: AAdLoadParameters): Boolean {
        baseAd.postBidHandler?.let { postBidHandler ->
            if (postBidHandler.postBidBaseRevenueFloor <= 0.0) {
                return false
            }
            // Post-bid units stop when the base floor is not positive. With three percentages,
            // retries are allowed from counters 0 and 1, so the attempts use each percentage once.
            return loadParameters.retryCounter < postBidHandler.postBidPercentages.size - 1
        }
        return loadParameters.retryCounter < Configs.getStandardAdUnitRetryLimit(baseAd.adUnitId)
    }

    @Synchronized
    internal fun loadAdRetry(loadParameters: AAdLoadParameters) {
        if (!canRetryToLoad(loadParameters)) {
            loadParameters.retrying = false
            return
        }
        loadParameters.highPriority = baseAd.isPostBidAdUnit
        loadParameters.retryCounter++
        loadParameters.retrying = true
        baseAd.loadAd(loadParameters)
    }

}
