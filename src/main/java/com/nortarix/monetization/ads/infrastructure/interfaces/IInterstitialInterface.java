/*
 * Interstitial ad contract, adding hasInterstitialInterface to the common ad interface.
 */
package com.nortarix.monetization.ads.infrastructure.interfaces;

public interface IInterstitialInterface extends IAdInterface {
    boolean hasInterstitialInterface();
}
