/*
 * Wraps an ad SDK interstitial handler for the MAX mediator. The constructor obtains a handler
 * bound to the adEventListener below, load() and show() drive that handler, and the SDK reports
 * results back through the listener's callbacks. Each callback passes a lifecycle step to
 * handleAdLifeCycle and sends an analytics event. Impression callbacks also report paid revenue to
 * Firebase and to user acquisition tracking. The latest impression's revenue is kept in mAdRevenue
 * and attached to later click and dismiss events. show() expects a completed load: it checks
 * isLoaded() and otherwise sends a dismiss callback through the native callback interface.
 */
package com.nortarix.monetization.ads.mediators.max;

import android.app.Activity;
import android.util.Log;

import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;
import com.velsavio.bubbles.useracquisition.UserAcquisition;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.adHandler.InterstitialsAdHandler;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;

public class MaxInterstitial extends InterstitialAd implements IInterstitialInterface {
    /**
     * Revenue of the most recent impression. It starts at 0.0 and is overwritten on each
     * impression but never reset, so a click before any impression reports 0.0, and a dismiss
     * after an impression reports that impression's value.
     */
    private double mAdRevenue;
    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * this listener already exists when the constructor passes it to MAdsSDK.
     */
    private final IMediationAdEventListener adEventListener = new IMediationAdEventListener() {
        @Override
        public void onAdClicked(MediationAdInfo mediationAdInfo, String adFormat) {
            Logger.logmsg(getLogTags(), "Interstitial clicked. Network is [%s]", mediationAdInfo.getNetworkName());
            // Click events carry the revenue stored from the latest impression, not a value read
            // from this callback.
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), AdsModule.LoadStep.Click, getRevenue());
        }

        @Override
        public void onAdDismissed(MediationAdInfo mediationAdInfo, String adFormat) {
            handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), "dismissed", getRevenue());
        }

        @Override
        public void onAdImpressionRegistered(MediationAdInfo mediationAdInfo, ImpressionData impressionData, String adFormat) {
            double Revenue = impressionData.getRevenue();
            FireBaseAnalytics.sendFireBasePaidEvent(EAdType.INTERSTITIAL, Revenue, impressionData.getCurrency(), 1, mediationAdInfo.getAdUnitId(), mediationAdInfo.getNetworkName(), getActivity(), adFormat);
            FireBaseAnalytics.sendFireBasePaidEventMax(EAdType.INTERSTITIAL, impressionData, getActivity(), mediationAdInfo);
            Logger.logmsg(getLogTags(), "[LTV][Interstitial] Paid event of value %.8f  in currency %s occurred for ad unit %s from ad network %s.", Revenue, impressionData.getCurrency(), mediationAdInfo.getAdUnitId().toString(), mediationAdInfo.getNetworkName());
            // Stored before the Show event below, so that event and any later click or dismiss
            // event carry this impression's revenue; e.g. an impression worth 0.0125 makes the
            // Show event report 0.0125.
            setAdRevenue(Revenue);
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), AdsModule.LoadStep.Show, getRevenue());
            Logger.logmsg(getLogTags(), "appsflyer ad paid sent");
            // The network name is mapped through AdsModule before tracking. The ad unit id is
            // converted with String.valueOf, which yields "null" rather than throwing when the id
            // is null.
            UserAcquisition.trackAdRevenueEvent(UserAcquisition.AdType.INTERSTITIAL, Revenue, impressionData.getCurrency(), String.valueOf(mediationAdInfo.getAdUnitId()), AdsModule.getAdNetworkNameFromAdapterClass(mediationAdInfo.getNetworkName()), UserAcquisition.MediationNetwork.APPLOVIN_MAX);
            Log.i("nortarix_max_interstitial", "applovin_max_paid_event[Interstitial] onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + Revenue);
        }

        @Override
        public void onAdLoadFailed(MediationAdInfo mediationAdInfo, String errorMessage) {
            // The adapter name is recorded before the lifecycle step, so the failure is tied to
            // the network that reported it.
            setAdapterName(mediationAdInfo.getNetworkName());
            handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
            // Only errors that MaxMediationUtils classes as no-fill are counted as no-fill in
            // Firebase, while the LoadFail event below is sent for every failure with revenue 0.
            if (MaxMediationUtils.isErrorNoFill(errorMessage)) {
                FireBaseAnalytics.reportNoFill(getMediator(), getAdType(), getActivity());
            }
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), AdsModule.LoadStep.LoadFail, 0);
        }

        @Override
        public void onAdLoaded(MediationAdInfo mediationAdInfo) {
            // Remote config can simulate a no-fill by treating a successful load as a failure
            if (isFakeNoFillActive()) {
                // Reuses the whole failure path with a fixed message, so the adapter name,
                // LOADED_FAIL step, no-fill check and LoadFail event all run as for a real
                // failure; the return skips the success handling.
                onAdLoadFailed(mediationAdInfo, "no eligible ads");
                return;
            }
            Logger.logmsg(getLogTags(), "Interstitial ad loaded");
            setAdapterName(mediationAdInfo.getNetworkName());
            handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), AdsModule.LoadStep.LoadSuccess, 0);
        }

        @Override
        public void onAdShowFailed(MediationAdInfo mediationAdInfo, String message, String extraMessage) {
            handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
            AdsModule.sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), "show_fail", 0);
        }

        @Override
        public void onAdShown(MediationAdInfo mediationAdInfo, String adFormat) {
            handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
        }
    };
    /**
     * Assigned once in the constructor. Loading, showing, readiness checks and release all go
     * through this handler.
     */
    private InterstitialsAdHandler adHandler;

    public MaxInterstitial(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
        Logger.logmsg(getLogTags(), "Creating interstitial ad");
        // Binds the SDK handler to this instance's listener, so every SDK event for this ad
        // reaches the callbacks above.
        adHandler = MAdsSDK.getInterstitialAdHandler(adEventListener);
    }

    private double getRevenue() {
        return mAdRevenue;
    }

    private void setAdRevenue(double mAdRevenue) {
        this.mAdRevenue = mAdRevenue;
    }

    @Override
    public void destroy() {
        if (adHandler != null) {
            adHandler.release();
        }
    }

    @Override
    public EAdType getAdType() {
        return EAdType.INTERSTITIAL;
    }

    @Override
    public String[] getLogTags() {
        return MaxMediationUtils.getLogTags(this);
    }

    @Override
    public EMediators getMediator() {
        return EMediators.MAX;
    }

    @Override
    public boolean hasInterstitialInterface() {
        return getICallBacksToCpp() != null;
    }

    @Override
    public boolean isFakeNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForMainInterstitial();
    }

    @Override
    public boolean isLoaded() {
        // The SDK must report ready and no show may be in progress; the result is then also
        // combined with the inherited mIsLoaded flag. For example, an SDK-ready ad with mIsLoaded
        // false gives false.
        boolean placement = adHandler != null && adHandler.isReady() && !isShowing();
        Logger.logmsg(getLogTags(), "Interstitial isLoaded  => placement != null && placement.isReady() =  %s", (placement) ? "true" : "false");
        Logger.logmsg(getLogTags(), "Interstitial mIsLoaded  = %s", mIsLoaded ? "true" : "false");
        return placement && mIsLoaded;
    }

    @Override
    public void load() {
        Logger.logmsg(getLogTags(), "Loading interstitial ad");
        final AdLoadParameters adLoadParameters = new AdLoadParameters();
        // A new default AdLoadParameters is built for each call, and the outcome arrives later
        // through onAdLoaded or onAdLoadFailed.
        adHandler.loadAd(adLoadParameters);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void show(String placement) {
        if (isLoaded()) {
            // super.show runs on the calling thread, while the SDK show call is posted to the UI
            // thread.
            super.show(placement);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logmsg(getLogTags(), "Showing interstitial ad");
                    // The placement string becomes the SDK entry point id for this show.
                    AdShowParameters adShowParameters = new AdShowParameters.Builder().setEntryPointId(placement).build();
                    adHandler.showAd(adShowParameters);
                }
            });
        } else {
            Logger.logmsg(getLogTags(), "Tried to show interstitial ad but it is not loaded or already showing");
            // When nothing can be shown, the native side still receives a dismiss callback, so a
            // caller waiting for the interstitial to close gets an immediate answer.
            getICallBacksToCpp().callBackDismissInterstitialAd();
        }
    }
}
