/*
 * Wraps the IronSource interstitial API, whose ad state lives in the SDK: isLoaded and show call
 * IronSource directly. load installs a new SDK listener each time and requests an ad only when
 * none is ready. The listener forwards opens, clicks, closes and failures to the
 * InterstitialListenerInterface given through setListener, so that must be set before any callback
 * arrives. mIsShowing is true from a successful show until close or a show failure.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialListenerInterface;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 Loads and shows IronSource interstitial ads and tracks whether one is on screen,
 reporting its events to the listener.
 */


public class IronSourceInterstitial implements InterstitialInterface {
    private final String TAG = IronSourceInterstitial.class.getSimpleName();
    private InterstitialListenerInterface mInterstitialListenerInterface;
    /**
     * Atomic so isShowing reads the value written by SDK callbacks without extra locking.
     */
    private final AtomicBoolean mIsShowing =new AtomicBoolean(false);


    @Override
    public void create() {

    }

    @Override
    public void create(int index) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load() {
        // Each call replaces the SDK-wide interstitial listener with a new one bound to the
        // current mInterstitialListenerInterface.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(),"%s ad was loaded successfully " , TAG));
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Logger.logmsg("MediatorIRSO",String.format(Locale.getDefault(),"%s ad failed to load, error is %s " , TAG, ironSourceError.getErrorMessage()));
                // process is done
                mInterstitialListenerInterface.callbackAndDismiss();
                mInterstitialListenerInterface.onAdFailedToLoad(ironSourceError.getErrorMessage(), AdsModule.Mediators.IronSource);
            }

            @Override
            public void onInterstitialAdOpened() {
                Logger.logmsg("MediatorIRSO",String.format(Locale.getDefault(), "%s ad opened ", TAG));
                mInterstitialListenerInterface.adOpened();
            }

            @Override
            public void onInterstitialAdClosed() {
                mIsShowing.set(false);
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad closed ", TAG));
                // A close and a show failure both end the flow through callbackAndDismiss and both
                // clear mIsShowing.
                mInterstitialListenerInterface.callbackAndDismiss();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                mIsShowing.set(true);
                AdsModule.sBridge.reportEventInterstitialShown("ironSourceInter");
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(),"%s ad shown ", TAG));
            }
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                mIsShowing.set(false);
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(),"%s ad failed to show ", TAG));
                // process is done
                mInterstitialListenerInterface.callbackAndDismiss();
            }

            @Override
            public void onInterstitialAdClicked() {
                AdsModule.sBridge.reportEventInterstitialTap("ironSourceInter");
                Logger.logmsg("MediatorIRSO",String.format(Locale.getDefault(),"%s ad clicked", TAG));
                mInterstitialListenerInterface.adClicked();
            }
        });
        //check isLoaded and load request
        if(!isLoaded())
            IronSource.loadInterstitial();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing.get();
    }

    @Override
    public void show() {
        IronSource.showInterstitial();
    }

    @Override
    public void setListener(InterstitialListenerInterface listener) {
        mInterstitialListenerInterface=listener;
    }

}
