/*
 * Wraps one AdMob interstitial placement and reports its events back to the shared ads module.
 * load() builds a request carrying the stored "npa" preference and posts the SDK load to the UI
 * thread. The load callback then stores the ad, records its adapter name, reports LOADED_SUCCESS
 * or LOADED_FAIL, and attaches a paid-event listener that sends revenue to Firebase and AppsFlyer.
 * show() posts a UI-thread task that attaches a fresh full-screen callback and displays the stored
 * ad. Every callback and destroy() share mInterstitialAd, so show() can only display something
 * after a successful load and before that ad is dismissed or fails.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Bundle;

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
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdMobInterstitial extends InterstitialAd {
    /**
     * Set only in onAdLoaded, and cleared on load failure, dismissal, show failure and destroy().
     * A non-null value therefore means a loaded ad that has not yet finished a display.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    public AdMobInterstitial(AdsModule adsModule, Activity activity) {
        super(activity, adsModule);
    }

    /**
     * A new callback is built on every show and attached just before the SDK show call, so each
     * display reports to a listener bound to this instance.
     */
    private FullScreenContentCallback getFullScreenContentCallBAck() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdsModule.sBridge.reportEventInterstitialTap(EMediators.ADMOB.name());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dropping the reference means a later show() takes the null branch and reports a
                // dismissal instead of reusing an ad that was already displayed.
                AdMobInterstitial.this.mInterstitialAd = null;
                AdMobInterstitial.this.handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdMobInterstitial.this.mInterstitialAd = null;

                // The reason is stored before the SHOW_FAIL state is handled, so it is already set
                // when that state is processed.
                AdMobInterstitial.this.setShowFailReason(adError.getMessage());

                AdMobInterstitial.this.handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                AdMobInterstitial.this.handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
                // Builds a label of the form "(adapterClassName) (adUnitId)" from the ad being
                // shown; mInterstitialAd is still set here because it is only cleared on dismissal
                // or failure.
                String adNameForCPP = "("+mInterstitialAd.getResponseInfo().getMediationAdapterClassName() + ") (" + mInterstitialAd.getAdUnitId() + ")";
                AdsModule.sBridge.reportEventInterstitialShown(adNameForCPP);

            }
        };
    }

    /**
     * A new load callback is built per request, so each request writes its result into this
     * instance's shared fields.
     */
    private InterstitialAdLoadCallback getInterstitialAdLoadCallback() {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clears any earlier ad so a failed reload cannot leave a stale ad that show()
                // would try to display.
                AdMobInterstitial.this.mInterstitialAd = null;

                AdMobInterstitial.this.setLoadFailReason(loadAdError.getMessage());
                AdMobInterstitial.this.handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
            }

            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                AdMobInterstitial.this.mInterstitialAd = interstitialAd;
                // The adapter name is recorded before LOADED_SUCCESS is handled, so that handling
                // can already read it.
                AdMobInterstitial.this.setAdapterName(interstitialAd.getResponseInfo().getMediationAdapterClassName());
                AdMobInterstitial.this.handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
                // The listener fires once per paid event on this ad and reads the loaded ad object
                // captured by this callback, not the field.
                AdMobInterstitial.this.mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Converts micro-units to whole currency units: 1,500,000 micros gives
                        // 1.5.
                        double doubleValue = adValue.getValueMicros() / 1000000.0;

                        FireBaseAnalytics.sendFireBasePaidEvent(EAdType.INTERSTITIAL, doubleValue, adValue.getCurrencyCode(), adValue.getPrecisionType(), interstitialAd.getAdUnitId(),
                                interstitialAd.getResponseInfo().getMediationAdapterClassName(), AdMobInterstitial.this.getActivity());
                        Logger.logmsg("nortarix_ads_cache", String.format(Locale.getDefault(),
                                "[Interstitial] Paid event of value %f microcents in currency %s of precision %s%n occurred for ad unit %s from ad network %s.",
                                doubleValue,
                                adValue.getCurrencyCode(), adValue.getPrecisionType(), interstitialAd.getAdUnitId(),
                                interstitialAd.getResponseInfo().getMediationAdapterClassName()));
                        // Extra parameters sent to AppsFlyer with the revenue: the ad unit and the
                        // interstitial event type.
                        final Map<String, String> extraParam = new HashMap<>();
                        extraParam.put("ad_unit", interstitialAd.getAdUnitId());
                        extraParam.put("ad_type", AppsFlyerAdNetworkEventType.INTERSTITIAL.toString());
                        // The ad network name is derived from the mediation adapter class, while
                        // the mediation network is always reported as AdMob.
                        AppsFlyerAdRevenue.logAdRevenue(AdsModule.getAdNetworkNameFromAdapterClass(interstitialAd.getResponseInfo().getMediationAdapterClassName()),
                                MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), doubleValue, extraParam);
                        Logger.logmsg("admob_paid_event", "Interstitial onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + adValue.toString());
                    }

                });
            }
        };
    }

    @Override
    public void destroy() {
        // Listeners are detached before the reference is dropped, so the SDK object no longer
        // calls back into this instance.
        if (mInterstitialAd != null) {
            mInterstitialAd.setOnPaidEventListener(null);
            mInterstitialAd.setFullScreenContentCallback(null);
        }

        mInterstitialAd = null;
    }

    protected AdRequest getAdRequest() {
        // The stored preference defaults to false, so when "npa" has never been saved the request
        // goes out with "0".
        boolean showNPAAds = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
        String npaStr = showNPAAds ? "1" : "0";// 1 -> to mean true server requirements

//      This only making non personalised otherwise we leave the ad as it is
        Bundle extras = new Bundle();
        // Only the "npa" extra is set, and it is added for AdMob's adapter only; other request
        // options stay at their builder defaults.
        extras.putString("npa", npaStr);
        Logger.logmsg("new_gdpr consent", "AdRequest for interstitial of type [%s] use npa = [%s]", getNameForInterstitialType(), showNPAAds);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    @Override
    public EAdType getAdType() {
        // The same class serves both the normal and the on-exit placement, and the choice follows
        // isOnExit().
        return isOnExit() ? EAdType.INTERSTITIAL_EXIT : EAdType.INTERSTITIAL;
    }

    @Override
    public String[] getLogTags() {
        // Tags are built only once, and only while logging is enabled. Subclasses fill mLogTags
        // before calling this method, so this branch is skipped and their own tags take the place
        // of this list.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> logTags = new ArrayList<>();
            logTags.add("AdMobAds");
            logTags.add("interForRv");
            logTags.add("AdMobAds_Interstitial");
            logTags.add("nortarix_clock_work_inter");

            if (isStatic()) {
                logTags.add(Logger.INTER_STATIC);
            }

            if (isOnExit()) {
                logTags.add(Logger.INTER_EXIT);
            }

            mLogTags = logTags.toArray(new String[0]);
        }

        return super.getLogTags();
    }

    @Override
    public EMediators getMediator() {
        return EMediators.ADMOB;
    }

    @Override
    public boolean hasInterstitialInterface() {
        // True only when a native callback target is registered, and show() reports errors only in
        // that case.
        return getICallBacksToCpp() != null;
    }

    @Override
    public boolean isLoaded() {
        // A remote-config fake no-fill makes this false even when an ad is held, so load() will
        // request a new ad on top of it.
        return !RemoteConfigManger.getInstance().isFakeNoFillForMainInterstitial() && super.isLoaded();
    }

    @Override
    public void load() {
        Logger.logmsg(getLogTags(), "Got a call to load interstitial of type [%s]", getNameForInterstitialType());
        // Skips a second request while a usable ad is held, which avoids replacing an ad that has
        // not been shown.
        if (isLoaded()) {
            Logger.logmsg(getLogTags(), "interstitial of type [%s] is already loaded", getNameForInterstitialType());
            return;
        }

        try {
            AdRequest adRequest = getAdRequest();

            Logger.logmsg(getLogTags(), "Requesting to load interstitial of type [%s] from AdMob with ad unit id [%s]", getNameForInterstitialType(), getAdUnitId());
            // The loading flag is set before the asynchronous request is posted, so the busy state
            // is visible before any callback arrives.
            setIsLoading(true);

            Runnable loadingRunnable = new Runnable() {
                @Override
                public void run() {
                    isOnExit();

                    // The SDK load runs inside the posted runnable on the UI thread, and its
                    // result arrives through the callback built here.
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(), getAdUnitId(),
                            adRequest, getInterstitialAdLoadCallback());
                }
            };

            getActivity().runOnUiThread(loadingRunnable);
        } catch (Exception exception) {
            Logger.logmsg(getLogTags(), "Exception raised while loading interstitial of type [%s] from AdMob. Stack trace is [%s]", getNameForInterstitialType(), exception.getMessage());
            handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void show() {
        Logger.logmsg(getLogTags(), "Interface got a call to show interstitial of type [%s]", getNameForInterstitialType());

        // An app-open ad already on screen blocks this show, and the attempt is reported as
        // GENERAL_ERROR with a message.
        if (AdMobAppOpenManager.getIsShowingAd().get()) {
            handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR,
                    String.format(Locale.getDefault(),
                            "Got a call to show interstitial of type [%s] but App Open ad is showing. Aborting",
                            getNameForInterstitialType()));
            return;
        }
        // Only one display at a time is allowed. The else branch tells the module the ad was
        // dismissed, so the caller does not wait for it.
        if (!isShowing()) {
            Runnable showingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null) {
                        try {
                            // The callback is attached right before showing, so it is in place
                            // before any full-screen event can fire.
                            mInterstitialAd.setFullScreenContentCallback(getFullScreenContentCallBAck());
                            mInterstitialAd.show(getActivity());
                            // The base show bookkeeping runs only if the SDK show call did not
                            // throw.
                            AdMobInterstitial.super.show();
                        } catch (Exception exception) {
                            if (hasInterstitialInterface()) {
                                handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR,
                                        String.format(Locale.getDefault(),
                                                "Exception thrown while trying to show interstitial of type [%s]. Message is [%s]",
                                                getNameForInterstitialType(), exception.getMessage()));
                            }
                        }
                    } else {
                        // With no loaded ad, the native side still gets a dismissal callback, so
                        // its flow continues as if the ad had closed.
                        Logger.logmsg(getLogTags(), "Object is null can not show");
                        if (hasInterstitialInterface()) {
                            getICallBacksToCpp().callBackDismissInterstitialAd();
                        }
                    }
                }
            };

            getActivity().runOnUiThread(showingRunnable);
        } else {
            getAdsModule().callBackDismissInterstitialAd();
            Logger.logmsg(getLogTags(), "Got a call to show interstitial of type [%s] but an ad is already showing showing. Aborting", getNameForInterstitialType(), getNameForInterstitialType());
        }
    }
}
