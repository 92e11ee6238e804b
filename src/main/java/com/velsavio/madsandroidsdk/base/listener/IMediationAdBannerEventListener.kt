package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * Event listener for banner ad events.
 *
 * Extends [IMediationAdEventListener] with banner-specific callbacks for
 * expansion and collapse states.
 *
 * @see IMediationAdEventListener
 */

interface IMediationAdBannerEventListener: IMediationAdEventListener {

    /**
     * Called when the banner expands.
     *
     * @param adInfo Information about the ad that expanded
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String)

    /**
     * Called when the banner collapses.
     *
     * @param adInfo Information about the ad that collapsed
     * @param entryPointId Entry point where the ad was triggered
     */
    fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String)
}
