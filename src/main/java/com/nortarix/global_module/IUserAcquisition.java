package com.nortarix.global_module;

/**
 * User acquisition tracking (install attribution and ad revenue) as the ads module reports to it.
 */
public interface IUserAcquisition {
    enum AdType {BANNER, INTERSTITIAL, REWARDED}

    enum MediationNetwork {APPLOVIN_MAX}

    void start();

    void trackAdRevenueEvent(AdType adType, double revenue, String currency, String adId, String monetizationNetwork, MediationNetwork mediationNetwork);
}
