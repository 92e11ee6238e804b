package com.velsavio.madsandroidsdk.base

/**
 * Notifies the ad event listener that the ad has successfully loaded.
 *
 * @receiver The mediated ad instance that has been loaded.
 * @param adInfo Information about the successfully loaded ad.
 */
internal fun AMediationAd.notifyAdLoaded(
    adInfo: MediationAdInfo,
) {
    // Unlike the failure path, success passes only adInfo, with no message.
    adEventListener.onAdLoaded(
        adInfo
    )
}
