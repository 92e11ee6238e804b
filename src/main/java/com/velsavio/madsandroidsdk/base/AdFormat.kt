/*
 * The ad formats, which key the load queue, logs and first-impression tracking.
 */
package com.velsavio.madsandroidsdk.base

enum class AdFormat {
    Banner,
    Interstitial,
    RewardedVideo,
    MREC
}
