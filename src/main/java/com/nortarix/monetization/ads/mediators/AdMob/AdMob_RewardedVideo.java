/*
 * Loads and shows an AdMob rewarded video within the RewardedVideoAd framework. load() builds a
 * consent-aware request, drops the previous ad, marks loading and posts RewardedAd.load to the UI
 * thread. The load callback stores the ad, reports LOADED_SUCCESS and attaches a paid-event
 * listener that forwards revenue to Firebase and AppsFlyer. show() attaches the full-screen
 * callback and the reward listener on the UI thread, SDK events are forwarded to
 * handleAdLifeCycle, and problems at show time are reported as GENERAL_ERROR. A remote-config fake
 * no-fill switch makes a loaded ad look unloaded.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.RewardedVideoAd;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the current SDK ad and the time its load started; the lifecycle flags and log tags come
 * from the base class.
 */
public class AdMob_RewardedVideo extends RewardedVideoAd {
    /**
     * Set by the load callback and cleared at the start of every load, so a show() during a load
     * finds null and reports an error.
     */
    private RewardedAd   mRewardedVideoAd;
    /**
     * Wall-clock milliseconds taken just before the load is posted; used only to log how long
     * loading took.
     */
    private long         mStartLoadOfRVTimeStamp;
    //----------------------------------------------------------------------------------------------------------------------------------
    private AdRequest getAdRequest() {
        // Returns null when the bridge or its preferences are missing, or when building the
        // request throws; load() treats null as a reason to abort. The stored "npa" boolean
        // becomes AdMob's non-personalized-ads extra, "1" or "0".
        BridgeInterfaceHeader bridge = AdsModule.sBridge;
        if (bridge != null) {
            SharedPreferences sharedPreferences = bridge.getSharedPreferncesInstance();

            if (sharedPreferences != null) {
                try {
                    boolean npa = sharedPreferences.getBoolean("npa", false);
                    String forNPA = npa ? "1" : "0";
                    Bundle extras = new Bundle();
                    extras.putString("npa", forNPA);
                    Logger.logmsg("new_gdpr consent", "AdRequest for videos use npa = [%s]", npa);
                    return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } catch (Exception ex) {
                }
            }
        }

        return null;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    private void setStartLoadOfRVTimeStamp() {
        mStartLoadOfRVTimeStamp = System.currentTimeMillis();
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    public long getStartLoadOfRVTimeStamp() {
        return mStartLoadOfRVTimeStamp;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    private RewardedAdLoadCallback getRewardedAdLoadCallBack() {
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback () {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);
                // For example, a load started at 10,000 ms that finishes at 12,500 ms logs 2.5
                // seconds.
                Logger.logmsg("nortarix_admob_init", "Rv ad loaded now. It took %.1f seconds", (System.currentTimeMillis() - getStartLoadOfRVTimeStamp()) / 1000.0f);

                setAdapterName(ad.getResponseInfo().getMediationAdapterClassName());
                mRewardedVideoAd = ad;
                // LOADED_SUCCESS is reported before the paid-event listener is attached, so the
                // listener is in place only after that call returns.
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
                // The ad unit and adapter name are captured once here and reused by every paid
                // event from this ad.
                String adUnitId = mRewardedVideoAd.getAdUnitId();
                String mediationAdapterClassName = mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName();

                mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Converts micros to currency units, so 1,250,000 micros gives 1.25. The
                        // same value and the ad's currency code go to both Firebase and AppsFlyer.
                        double valueInUnits = adValue.getValueMicros() / 1000000d;
                        FireBaseAnalytics.sendFireBasePaidEvent(EAdType.VIDEO, valueInUnits, adValue.getCurrencyCode(), adValue.getPrecisionType(), adUnitId, mediationAdapterClassName, getActivity());
                        Logger.logmsg("nortarix_ads_cache", "[LTV][Rewarded Video] Paid event of value %f microcents in currency %s of " +
                                        "precision %s%n occurred for ad unit %s from ad network %s.",
                                valueInUnits, adValue.getCurrencyCode(), adValue.getPrecisionType(), adUnitId.toString(), mediationAdapterClassName);

                        // AppsFlyer receives the ad unit and the rewarded ad type as extra
                        // parameters, with the network name derived from the mediation adapter
                        // class.
                        Map<String, String> extraParams             = new HashMap<>();
                        extraParams.put("ad_unit", String.valueOf(adUnitId));
                        extraParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
                        AppsFlyerAdRevenue.logAdRevenue(AdsModule.getAdNetworkNameFromAdapterClass(mediationAdapterClassName), MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()),
                                valueInUnits, extraParams);
                        Logger.logmsg("admob_paid_event", "Rv onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + adValue.toString());
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The reason is stored before LOADED_FAIL is raised, so it is already set when
                // that event is handled.
                setLoadFailReason(adError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
                Logger.logmsg(getLogTags(), String.format(Locale.getDefault(),  "[%s] Rewarded video ad failed to load reason --> [%s]", getMediator().name() , adError.getMessage()));
            }
        };

        return rewardedAdLoadCallback;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    private FullScreenContentCallback getFullScreenContentCallback() {
        // Attached in show() right before each show rather than at load. Impressions are not
        // turned into lifecycle events, and clicks are reported to the bridge as a video tap.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                setShowFailReason(adError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdsModule.sBridge.reportVideoTap(EMediators.ADMOB.name());
            }
        };

        return fullScreenContentCallback;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    public AdMob_RewardedVideo(Activity activity , AdsModule adsModule) {
        super(activity,adsModule);
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean isLoaded() {
        // With remote-config fake no-fill on, a loaded ad reads as unloaded, so canShow() is false
        // and load() requests a new ad.
        return super.isLoaded() && !RemoteConfigManger.getInstance().isFakeNoFillForRv();
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void load() {
        // Read only for logging; it does not change whether a load happens.
        boolean consumeOldAdActive = RemoteConfigManger.getInstance().isExpirationForRewardedVideoActive();
        Logger.logmsg(getLogTags(), "[%s] Video ads got a call to load rv. Consume old ads is active = [%b]", getMediator().name(), consumeOldAdActive);

        // An ad that is already loaded, and not under fake no-fill, ends the call before any state
        // is reset.
        if (isLoaded()) {
            Logger.logmsg(getLogTags(), "[%s] Video is already loaded", getMediator().name());
            Logger.logmsg(getLogTags(), "[%s] Video is not expired or consume old ads is not active in FB. Not loading", getMediator().name(), false);
            return;
        }

        String adUnitId = getAdUnitId();
        AdRequest adRequest = getAdRequest();
        boolean isActive = false;

        // A null request stops the load before the ad reference is cleared or loading is flagged.
        if (adRequest == null) {
            Logger.logmsg(getLogTags(), "[%s] Tried to load video but the ad request is null. Aborting", getMediator().name());
            return;
        }

        // A null or empty ad unit only logs; isActive stays false, and nothing is loaded or
        // changed.
        if (!TextUtils.isEmpty(adUnitId)) {
            isActive = true;
        } else {
            Logger.logmsg(getLogTags(), "[%s] Ad unit is null or empty", getMediator().name());
        }

        if (isActive) {
            try {
                Logger.logmsg(getLogTags(), String.format(Locale.getDefault(),"[%s] Rewarded video loading ad with unit id [%s]", getMediator().name(), adUnitId));
                // The old ad is dropped before the new request, so between here and the callback,
                // show() and canShow() see no ad.
                mRewardedVideoAd = null;
                setIsLoading(true);

                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        RewardedAdLoadCallback rewardedAdLoadCallback = getRewardedAdLoadCallBack();
                        RewardedAd.load(getActivity(), adUnitId, adRequest, rewardedAdLoadCallback);
                    }
                };

                // The timestamp is taken before posting, so the logged load time includes the wait
                // for the UI thread.
                setStartLoadOfRVTimeStamp();
                Logger.logmsg("nortarix_admob_init", "Loading RV NOW");
                getActivity().runOnUiThread(action);
            } catch (Exception e) {
                Logger.logmsg(getLogTags(), "[%s] Exception raised while trying to load rv", getMediator().name());
            }
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void show() {
        // The null and showing checks run on the calling thread. isShowing() is checked again
        // inside the runnable because the state can change before the UI thread runs it.
        if (mRewardedVideoAd != null && !isShowing()) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    Logger.logmsg(getLogTags(), String.format(Locale.getDefault(),"[%s] Rewarded video showing ad adapter is  --> [%s]", getMediator().name(), getAdapterName()));
                    if (!isShowing()) {
                        // A new callback is attached on every show, replacing any earlier one.
                        mRewardedVideoAd.setFullScreenContentCallback(getFullScreenContentCallback());
                        mRewardedVideoAd.show(getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                            {
                                // The reward raises REWARDED and also tells the bridge that the
                                // ADMOB video ended; dismissal is reported separately through
                                // DISMISSED.
                                handleAdLifeCycle(EFullAdLifeCycle.REWARDED);
                                AdsModule.sBridge.reportVideoEnded(EMediators.ADMOB.name());
                            }
                        });
                    } else {
                        handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR, "Tried to show video but it is already showing");
                    }
                }
            };

            getActivity().runOnUiThread(action);
        } else {
            // A missing or already showing ad is reported as GENERAL_ERROR with a message rather
            // than being silently ignored.
            handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR,"Tried to show video but object is null. Aborting...");
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public EMediators getMediator() {
        return EMediators.ADMOB;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public EAdType getAdType() {
        return EAdType.VIDEO;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void destroy() {
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String[] getLogTags() {
        // Fills mLogTags lazily when logging is enabled; the array returned comes from the base
        // implementation.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            mLogTags = new String[] {"AdMobAds", "Rewarded_Videos"};
        }

        return super.getLogTags();
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {

    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onPause() {

    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean hasRewardedVideoListenerInterface() {
        return getICallBacksToCpp() != null;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean canShow() {
        // Makes the same checks as show() plus isLoaded(), which also reflects fake no-fill;
        // show() itself does not check isLoaded().
        return mRewardedVideoAd != null && isLoaded() && !isShowing();
    }
    //----------------------------------------------------------------------------------------------------------------------------------
}
//--------------------------------------------------------------------------------------------------------------------------------------
