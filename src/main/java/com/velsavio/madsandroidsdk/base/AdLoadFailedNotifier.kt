package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener

/**
 * Notifies the ad event listener that the ad has failed to load.
 *
 * @receiver The mediated ad instance that failed to load.
 * @param adInfo Information about the ad that failed.
 * @param errorMessage Optional error message; a default message is used when it is null.
 */
internal fun AMediationAd.notifyAdLoadFailed(
    adInfo: MediationAdInfo,
    errorMessage: String?
) {
    val listener: IMediationAdEventListener = adEventListener
    // A null error message is replaced with DEFAULT_ERROR_MESSAGE, so the listener never receives
    // null text on failure.
    listener.onAdLoadFailed(
        adInfo,
        errorMessage ?: DEFAULT_ERROR_MESSAGE
    )
}

const val DEFAULT_ERROR_MESSAGE = "Unable to load the Ad - No given error from mediation."
