/*
 * Lists the lifecycle events passed to handleAdLifeCycle in InterstitialAd and RewardedVideoAd.
 */
package com.nortarix.monetization.ads.infrastructure.enums;

public enum EFullAdLifeCycle {
    LOADED_SUCCESS,
    LOADED_FAIL,
    SHOW_SUCCESS,
    SHOW_FAIL,
    DISMISSED,
    REWARDED,
    CLICKED,
    IMPRESSION,
    GENERAL_ERROR
}
