/*
 * Callbacks that ad lifecycle handlers invoke on AdsModule, which implements this interface.
 */
package com.nortarix.monetization.ads.infrastructure.interfaces;

public interface ICallBacksToCpp {

    void callBackVideoAvailableChanged();

    void callBackVideoEnded();

    void callBackDismissInterstitialAd();
}
