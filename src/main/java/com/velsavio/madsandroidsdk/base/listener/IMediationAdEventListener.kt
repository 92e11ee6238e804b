package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * Base event listener for ad lifecycle events.
 *
 * This interface defines the core callbacks for ad loading, display, and
 * interaction tracking. The banner and rewarded video listeners extend
 * this interface.
 *
 * @see IMAdsInitializationListener For SDK initialization callbacks
 * @see IMediationAdBannerEventListener For banner-specific callbacks
 * @see IMediationAdRewardedVideoEventListener For reward callbacks
 */

interface IMediationAdEventListener {

    /**
     * Called when an ad failed to load.
     *
     * @param adInfo Information about the ad that failed to load
     * @param error Description of the failure
     */
    fun onAdLoadFailed(adInfo: MediationAdInfo, error: String)

    /**
     * Called when an ad has loaded.
     *
     * @param adInfo Information about the loaded ad
     */
    fun onAdLoaded(adInfo: MediationAdInfo)

    /**
     * Called when the ad is shown.
     *
     * @param adInfo Information about the displayed ad
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdShown(adInfo: MediationAdInfo, entryPointId: String)

    /**
     * Called when an impression is registered.
     *
     * @param adInfo Information about the displayed ad
     * @param impressionData Data for the impression
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData, entryPointId: String)

    /**
     * Called when the ad has been dismissed.
     *
     * @param adInfo Information about the dismissed ad
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String)

    /**
     * Called when the ad fails to show.
     *
     * @param adInfo Information about the ad
     * @param error Description of the failure
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String)

    /**
     * Called when the ad is clicked.
     *
     * @param adInfo Information about the clicked ad
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String)
}
