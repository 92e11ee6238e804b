/*
 * Wraps an AdMob rewarded interstitial so it can stand in for a rewarded video when remote config
 * allows it. load() posts the SDK load to the UI thread. The load callback stores the ad, attaches
 * a full-screen callback and reports LOADED_SUCCESS. From then on each SDK event becomes an
 * EFullAdLifeCycle value passed to handleAdLifeCycle, which, under LOCK_LIFE_CYCLE, updates the
 * loaded and showing flags and the shared AdsModule skipped flag and notifies the C++ side. show()
 * runs only when canShowRewardedInterstitial() holds, a successful show immediately starts loading
 * the next ad, and a remote-config fake no-fill switch makes a held ad report as not loaded.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.AdEvents;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * The loaded and showing flags, the cached ad unit reference and the log tags come from the base
 * class; the SDK ad object itself is kept in mRewardedInterstitial.
 */
public class AdMobRewardedInterstitial extends InterstitialAd {
    /**
     * Set only by the load callback and cleared by destroy(). It stays non-null after a show until
     * the next load replaces it, which is why canShowRewardedInterstitial() also checks
     * isLoaded().
     */
    private RewardedInterstitialAd mRewardedInterstitial;
    /**
     * Reward amount from the last onUserEarnedReward. It is reset to 0 whenever a new ad loads, so
     * it reads 0 until the current ad pays out.
     */
    private int mRewardedAmount;
    //---------------------------------------------------------------------------------------------------------
    public AdMobRewardedInterstitial(Activity activity , AdsModule adsModule) {
        super(activity, adsModule);
    }

    //---------------------------------------------------------------------------------------------------------
    public int getRewardedAmount() {
        Logger.logmsg("rewarded_interstitial", "getRewardedAmount = [%d]", mRewardedAmount);
        return mRewardedAmount;
    }

    //---------------------------------------------------------------------------------------------------------
    private AdRequest getAdRequest()
    {
        // The stored consent choice is passed as AdMob's "npa" network extra: true becomes "1"
        // (non-personalized ads), and false or a missing key becomes "0".
        String npa      = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false) ? "1" : "0";
        Bundle extras   = new Bundle();
        extras.putString("npa", npa);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public void load() {
        // isLoaded() is false while fake no-fill is active, so in that case a new load starts even
        // if an ad is already held.
        if (isLoaded()) {
            Logger.logmsg("rewarded_interstitial", "interstitial is already loaded");
            return;
        }

        String adUnitId = getAdUnitId();
        // An empty ad unit string stops the load here without raising any lifecycle event, so the
        // C++ side is not notified.
        if (TextUtils.isEmpty(adUnitId)) {
            Logger.logmsg("rewarded_interstitial", "Ad unit id for rewarded interstitial is null aborting load");
            return;
        }

        Logger.logmsg("rewarded_interstitial", "Loading rewarded interstitial. ad unit is [%s]", adUnitId);

        // Creating the callback, building the request through getAdRequest() and the SDK load all
        // happen inside this runnable on the UI thread, not on the calling thread.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                final RewardedInterstitialAdLoadCallback adLoadCallback = getRewardedInterstitialAdLoadCallback();
                RewardedInterstitialAd.load(getActivity(), adUnitId, getAdRequest(), adLoadCallback);
            }
        };

        getActivity().runOnUiThread(action);
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public void show() {
        // When the ad cannot be shown, the C++ side still gets a video-ended callback with the
        // skipped flag set, so a caller waiting on the ad is released. With no callback interface,
        // nothing is reported at all.
        if (!canShowRewardedInterstitial()) {
            if (hasInterstitialInterface()) {
                AdsModule.setVideoSkipped(true);
                getICallBacksToCpp().callBackVideoEnded();
                Logger.logmsg("rewarded_interstitial", "Trying to show rewarded interstitial but it is not loaded or null");
            }

            return;
        }

        // Guards against a second show while one is on screen; that case is answered the same way
        // as the not-ready case.
        if (!isShowing()) {
            Logger.logmsg("rewarded_interstitial", "Showing rewarded interstitial");
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    // The full-screen callback was attached at load time, so only the reward
                    // listener is supplied here.
                    mRewardedInterstitial.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // The amount is stored before REWARDED is raised, so anything reacting
                            // to that event already reads the new value from getRewardedAmount().
                            mRewardedAmount = rewardItem.getAmount();
                            Logger.logmsg("rewarded_interstitial", "onUserEarnedReward getRewardedAmount = [%d]", mRewardedAmount);
                            handleAdLifeCycle(EFullAdLifeCycle.REWARDED);
                        }
                    });
                }
            };

            getActivity().runOnUiThread(action);
        } else {
            if (hasInterstitialInterface()) {
                AdsModule.setVideoSkipped(true);
                getICallBacksToCpp().callBackVideoEnded();
                Logger.logmsg("rewarded_interstitial", "Trying to show rewarded interstitial but it is already showing");
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public void destroy() {
        mRewardedInterstitial = null;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public String getAdUnitId() {
        // The ad unit string is cached only through a weak reference. If it has been collected,
        // the resource is read again and re-cached, so each call returns the value of the same
        // resource.
        String adUnitId = mAdUnitId == null ? null : mAdUnitId.get();
        if (adUnitId == null) {
            adUnitId = getActivity().getString(R.string.admob_interstitial_instead_rv_ad_unit_id);
            mAdUnitId = new WeakReference<>(adUnitId);
        }

        return adUnitId;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public EMediators getMediator() {
        return EMediators.ADMOB;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public EAdType getAdType() {
        return EAdType.REWARDED_INTERSTITIAL;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    protected void handleAdLifeCycle(EFullAdLifeCycle event) {
        handleAdLifeCycle(event, null);
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    protected void handleAdLifeCycle(EFullAdLifeCycle event, String message) {
        // Lifecycle events arrive both from SDK callbacks and from show(); the shared lock applies
        // them one at a time.
        synchronized (LOCK_LIFE_CYCLE) {
            Logger.logmsg(getLogTags(), getLogMessageForLifeCycleEvent(event));

            switch (event) {
                case LOADED_SUCCESS:
                    setIsLoading(false);
                    // The load time is recorded for the base class, and the C++ side is told that
                    // availability changed on both success and failure.
                    setLoadTime(System.currentTimeMillis());
                    setIsLoaded(true);
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    resetReloadHandler();
                    break;

                case LOADED_FAIL:
                    setIsLoading(false);
                    setAdapterName(null);
                    setIsLoaded(false);
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    // Retry timing is handled by the base class on failure; a success clears any
                    // pending reload through resetReloadHandler().
                    handleReloadActionOnFailedLoad();
                    break;

                case CLICKED:
                    break;

                case SHOW_SUCCESS:
                    // isLoaded is cleared first so that the load() below is not short-circuited
                    // and fetches the next ad while this one is on screen. The skipped flag is set
                    // true at show time, and within this class only REWARDED clears it.
                    setIsLoaded(false);
                    setIsShowing(true);
                    AdsModule.setVideoSkipped(true);
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    load(); // reload the interstitial
                    break;

                case SHOW_FAIL:
                    // Unlike DISMISSED, a failed show also forces the skipped flag to true before
                    // the C++ side is told the video ended.
                    setIsShowing(false);
                    AdsModule.setVideoSkipped(true);
                    getICallBacksToCpp().callBackVideoEnded(); // call cpp in case failed to show
                    break;

                case IMPRESSION:
                    break;

                case DISMISSED:
                    setIsShowing(false);
                    // Ends the video without touching the skipped flag, so the C++ side sees
                    // whatever SHOW_SUCCESS or a later REWARDED left there.
                    getICallBacksToCpp().callBackVideoEnded();
                    break;

                case REWARDED:
                    AdsModule.setVideoSkipped(false);
                    break;

                case GENERAL_ERROR:
                    // The extra message is logged only for GENERAL_ERROR; every other event
                    // ignores it.
                    if (!TextUtils.isEmpty(message)) {
                        Logger.logmsg(getLogTags(), message);
                    }

                    AdsModule.setVideoSkipped(true);
                    getICallBacksToCpp().callBackVideoEnded();
                    break;

                default:
                    break;
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public boolean isLoaded() {
        // Remote config can force a no-fill. Even with an ad in hand this then returns false,
        // which blocks show() and lets load() run again.
        return !isFakNoFillActive() && super.isLoaded();
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public boolean hasInterstitialInterface() {
        return getICallBacksToCpp() != null;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public boolean isFakNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForRewardedInter();
    }

    //---------------------------------------------------------------------------------------------------------
    private FullScreenContentCallback getFullScreenContentCallback() {
        // Maps each SDK full-screen event to a lifecycle event. A click also sends an
        // interstitial-tap analytics event after the lifecycle call.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                setShowFailReason(adError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                handleAdLifeCycle(EFullAdLifeCycle.IMPRESSION);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                handleAdLifeCycle(EFullAdLifeCycle.CLICKED);
                FireBaseAnalytics.reportFireBaseRegularAdEvent(getAdType(), AdEvents.INTERSTITIAL_TAP, getActivity());
            }
        };

        return fullScreenContentCallback;
    }

    //---------------------------------------------------------------------------------------------------------
    private RewardedInterstitialAdLoadCallback getRewardedInterstitialAdLoadCallback() {
        return new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                super.onAdLoaded(ad);
                setAdapterName(ad.getResponseInfo().getMediationAdapterClassName());
                mRewardedInterstitial = ad;
                // A fresh ad starts with no reward, so an amount earned from the previous ad is
                // not reported for this one.
                mRewardedAmount = 0;
                mRewardedInterstitial.setFullScreenContentCallback(getFullScreenContentCallback());
                // Reported last, so anything reacting to LOADED_SUCCESS already finds the ad.
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The SDK message is stored as the failure reason before LOADED_FAIL starts the
                // reload handling.
                setLoadFailReason(loadAdError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
            }
        };
    }

    //---------------------------------------------------------------------------------------------------------
    public boolean canShowRewardedInterstitial() {
        // All three conditions must hold: an ad object, a loaded state that is not a fake no-fill,
        // and the remote-config switch that allows this ad in place of a rewarded video. If the
        // switch is off, show() reports a skipped video even when an ad is loaded.
        return mRewardedInterstitial != null && isLoaded() && RemoteConfigManger.getInstance().shouldUseInterstitialInsteadOfRvWhenNoFill();
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public String[] getLogTags() {
        // Tags are built lazily and only when logging is enabled; otherwise this keeps returning
        // null.
        if (mLogTags == null && Logger.isLoggingEnabled()) {
            mLogTags = new String[]{"rewarded_interstitial", "nortarix_rv_waterfall"};
        }

        return mLogTags;
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {

    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    public void onPause() {

    }
}
//-------------------------------------------------------------------------------------------------------------
