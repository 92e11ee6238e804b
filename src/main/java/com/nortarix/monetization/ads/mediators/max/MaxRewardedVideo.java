/*
 * Adapts an ad SDK rewarded-video handler to the MAX mediator. The constructor builds a listener
 * with getRVEventListener and binds it to a handler from MAdsSDK. load() and show() call that
 * handler only when their readiness checks pass. SDK callbacks then feed lifecycle steps to
 * handleAdLifeCycle and send video funnel events, and impression callbacks also report revenue to
 * Firebase and to user acquisition tracking. Failure reasons are stored on the base class before
 * the matching lifecycle step runs. A show that cannot proceed is reported to the native side as a
 * skipped video that has ended.
 */
package com.nortarix.monetization.ads.mediators.max;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.infrastructure.rootclasses.RewardedVideoAd;
import com.velsavio.bubbles.useracquisition.UserAcquisition;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.Reward;
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;

public class MaxRewardedVideo extends RewardedVideoAd implements IRewardedVideoInterface {
    /**
     * Final and set in the constructor, so the null checks below only matter if MAdsSDK returns
     * null.
     */
    private final RewardedVideosAdHandler adHandler;

    public MaxRewardedVideo(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
        Logger.logmsg(getLogTags(), "Creating Rewarded video");
        // getRVEventListener builds a new listener on each call. It is called only here, so each
        // instance has exactly one listener bound to its handler.
        adHandler = MAdsSDK.getRewardedVideoAdHandler(getRVEventListener());
    }

    @NonNull
    private IMediationAdRewardedVideoEventListener getRVEventListener() {
        return new IMediationAdRewardedVideoEventListener() {
            @Override
            public void onAdClicked(@NonNull MediationAdInfo mediationAdInfo, String adFormat) {
                Logger.logmsg(getLogTags(), "Rv clicked network is [%s]", mediationAdInfo.getNetworkName());
                // Funnel events take a step name, a reason string and a revenue value; a click has
                // no reason and no revenue.
                AdsModule.sendVideoAdFunnelEvent("click", "", 0);
            }

            @Override
            public void onAdDismissed(@NonNull MediationAdInfo mediationAdInfo, String adFormat) {
                handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
                AdsModule.sendVideoAdFunnelEvent("dismissed", "", 0);
            }

            @Override
            public void onAdImpressionRegistered(@NonNull MediationAdInfo mediationAdInfo, @NonNull ImpressionData impressionData, String adFormat) {
                double Revenue = impressionData.getRevenue();
                FireBaseAnalytics.sendFireBasePaidEvent(EAdType.VIDEO, Revenue, impressionData.getCurrency(), 1, mediationAdInfo.getAdUnitId(), mediationAdInfo.getNetworkName(), getActivity(), adFormat);
                FireBaseAnalytics.sendFireBasePaidEventMax(EAdType.VIDEO, impressionData, getActivity(), mediationAdInfo);
                Logger.logmsg(getLogTags(), "[LTV][Rewarded Video] Paid event of value %.8f  in currency %s occurred for ad unit %s from ad network %s.", Revenue, impressionData.getCurrency(), mediationAdInfo.getAdUnitId(), mediationAdInfo.getNetworkName());
                // Revenue goes straight into this funnel event and is not stored, so the click and
                // dismiss events always send 0.
                AdsModule.sendVideoAdFunnelEvent("show", "", Revenue);
                Logger.logmsg(getLogTags(), "appsflyer ad paid sent");
                // The network name is mapped through AdsModule, and the ad unit id is converted
                // with String.valueOf before it is passed to user acquisition tracking.
                UserAcquisition.trackAdRevenueEvent(UserAcquisition.AdType.REWARDED, Revenue, impressionData.getCurrency(), String.valueOf(mediationAdInfo.getAdUnitId()), AdsModule.getAdNetworkNameFromAdapterClass(mediationAdInfo.getNetworkName()), UserAcquisition.MediationNetwork.APPLOVIN_MAX);
                // Uses the first tag from MaxMediationUtils.getLogTags as the Android log tag.
                Log.i(getLogTags()[0], "applovin_max_paid_event[Rewarded video] onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + Revenue);
            }

            @Override
            public void onAdLoadFailed(MediationAdInfo mediationAdInfo, @NonNull String errorMessage) {
                Logger.logmsg(getLogTags(), "Rewarded video ad failed to load. Reason is %s", errorMessage);
                setAdapterName(mediationAdInfo.getNetworkName());
                // The adapter name and failure reason are set before LOADED_FAIL is handled, so
                // both are in place when the lifecycle step runs.
                setLoadFailReason(errorMessage);
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
                // The funnel event includes the raw error message. The no-fill report after it is
                // sent only for errors that MaxMediationUtils classes as no-fill.
                AdsModule.sendVideoAdFunnelEvent("end_load_failure", errorMessage, 0);
                if (MaxMediationUtils.isErrorNoFill(errorMessage)) {
                    FireBaseAnalytics.reportNoFill(getMediator(), getAdType(), getActivity());
                }
            }

            @Override
            public void onAdLoaded(@NonNull MediationAdInfo mediationAdInfo) {
                // Remote config can simulate a no-fill by treating a successful load as a failure
                if (isFakeNoFillActive()) {
                    // A forced no-fill runs the full failure path with a fixed message, which also
                    // becomes the stored fail reason; the return skips the success handling.
                    onAdLoadFailed(mediationAdInfo, "no eligible ads");
                    return;
                }
                setAdapterName(mediationAdInfo.getNetworkName());
                Logger.logmsg(getLogTags(), "Rewarded video ad loaded ");
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
                AdsModule.sendVideoAdFunnelEvent("end_load_success", "", 0);
            }

            @Override
            public void onAdRewarded(@NonNull MediationAdInfo mediationAdInfo, Reward reward, String adFormat) {
                // Only the lifecycle step is forwarded, with no funnel event.
                handleAdLifeCycle(EFullAdLifeCycle.REWARDED);
            }

            @Override
            public void onAdShowFailed(@NonNull MediationAdInfo mediationAdInfo, @NonNull String errorMessage, String adFormat) {
                // The reason is stored before SHOW_FAIL is handled, in the same order as the
                // load-failure path.
                setShowFailReason(errorMessage);
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
            }

            @Override
            public void onAdShown(@NonNull MediationAdInfo mediationAdInfo, String adFormat) {
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
            }
        };
    }

    @Override
    public boolean canShow() {
        boolean hasRv = false;
        boolean isShowing = isShowing();
        // All four conditions must hold. The handler exists and reports ready, the inherited
        // loaded state is true, and no show is in progress; e.g. ready and loaded but showing
        // gives false.
        if (adHandler != null && adHandler.isReady() && isLoaded() && !isShowing) {
            hasRv = true;
        }
        // The value logged as isLoaded is hasRv, the combined result, not isLoaded() alone.
        Logger.logmsg("nortarix_max_rv", "Rewarded video  isLoaded  = %s isShowing =  %s", (hasRv) ? "true" : "false", isShowing ? "true" : "false");
        return hasRv;
    }

    @Override
    public void destroy() {
        if (adHandler != null)
            adHandler.release();
    }

    @Override
    public EAdType getAdType() {
        return EAdType.VIDEO;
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
    public boolean hasRewardedVideoListenerInterface() {
        // Always false.
        return false;
    }

    @Override
    public boolean isFakeNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForRv();
    }

    @Override
    public void load() {
        // Skips the request when the ad already counts as loaded; e.g. a second load() after a
        // successful load logs BLOCKED and leaves the existing ad in place.
        if (adHandler != null && !isLoaded()) {
            Logger.logmsg(getLogTags(), "Loading Rewarded video ad");
            final AdLoadParameters adLoadParameters = new AdLoadParameters();
            adHandler.loadAd(adLoadParameters);
        } else {
            Logger.logmsg(getLogTags(), "Loading Rewarded video ad BLOCKED");
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void show(String placement) {
        // The same four checks as canShow, without its logging.
        if (adHandler != null && adHandler.isReady() && isLoaded() && !isShowing()) {
            getActivity().runOnUiThread(() -> {
                Logger.logmsg(getLogTags(), "Calling to show rv");
                final AdShowParameters adShowParameters = new AdShowParameters.Builder().setEntryPointId(placement).build();
                adHandler.showAd(adShowParameters);
            });
        } else {
            Logger.logmsg(getLogTags(), "Tried to show rv but it is not loaded or already showing");
            // The skipped flag is set before the ended callback, so the native side sees a skipped
            // video when it handles the end.
            AdsModule.setVideoSkipped(true);
            getICallBacksToCpp().callBackVideoEnded();
        }
    }
}
