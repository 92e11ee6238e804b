/*
 * Turns interstitial lifecycle events into shared ad state, Firebase analytics and AdsModule
 * callbacks. Subclasses report events through handleAdLifeCycle, which runs under LOCK_LIFE_CYCLE.
 * A load success stamps the load time and cancels retries, while a load failure logs a Firebase
 * event and schedules a delayed reload. A successful show marks the ad consumed. A dismissal
 * notifies AdsModule, queues a resetLastInterstitialTime call through the bridge and loads the
 * next ad. Show failures and general errors also send the dismiss callback.
 */
package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;

public abstract class InterstitialAd extends Ad implements IInterstitialInterface {

    private boolean mIsExit;
    private boolean mIsOnStart;
    private boolean mIsRewarded;
    private boolean mIsStatic;

    protected InterstitialAd(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
    }


    /**
     * Overload for events that carry no log message; GENERAL_ERROR then logs nothing.
     */
    protected void handleAdLifeCycle(EFullAdLifeCycle eventsEnum) {
        handleAdLifeCycle(eventsEnum, null);
    }

    protected void handleAdLifeCycle(EFullAdLifeCycle eventsEnum, String message) {
        synchronized (LOCK_LIFE_CYCLE) {
            // CLICKED, IMPRESSION and REWARDED have no case here and change nothing.
            switch (eventsEnum) {
                case LOADED_SUCCESS: {
                    // The load time set here is what isExpired measures from, and
                    // resetReloadHandler restarts the retry backoff at its base delay.
                    setIsLoading(false);
                    setLoadTime(System.currentTimeMillis());
                    setIsLoaded(true);
                    resetReloadHandler();
                }
                break;
                case LOADED_FAIL: {
                    setIsLoading(false);
                    // Passing null sets the adapter name to "NA". The Firebase report reads the
                    // current load fail reason, so a subclass that has not called
                    // setLoadFailReason first sends "UnKnown".
                    setAdapterName(null);
                    setIsLoaded(false);
                    reportInterstitialLoadFailEvent();
                    handleReloadActionOnFailedLoad();
                }
                break;
                case SHOW_SUCCESS: {


                    // The pre-interstitial layer is optional and, when present, is shown over the
                    // activity content view; after that the ad counts as consumed (not loaded) and
                    // showing.
                    if (getAdsModule() != null && getAdsModule().getPreInterstitialPreLayer() != null)
                        getAdsModule().getPreInterstitialPreLayer().showPreInterstitial(getAdsModule().getActivityContentView(), this, getActivity(), getAdsModule());


                    setIsLoaded(false);
                    setIsShowing(true);
                }
                break;
                case SHOW_FAIL: {
                    setIsShowing(false);
                    // Reports the failure with the show fail reason, then sends the same dismiss
                    // callback that a normal close sends.
                    reportInterstitialShowFailEvent();

                    getAdsModule().callBackDismissInterstitialAd();

                }
                break;
                case DISMISSED: {
                    setIsShowing(false);

                    // Dismisses the pre-interstitial layer, if there is one, before notifying the
                    // module.
                    if (getAdsModule().getPreInterstitialPreLayer() != null)
                        getAdsModule().getPreInterstitialPreLayer().dismissPreInterstitial(getActivity());

                    getAdsModule().callBackDismissInterstitialAd();
                    // Queues resetLastInterstitialTime under AdsModule's class name on the
                    // bridge's native-methods queue, then starts the next load at once instead of
                    // through the retry handler.
                    AdsModule.sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "resetLastInterstitialTime", null, null);
                    load();
                }
                break;

                case GENERAL_ERROR: {
                    // The message is used only in this case, and null or empty skips logging;
                    // getICallBacksToCpp returns the same AdsModule the other cases call directly.
                    if (!TextUtils.isEmpty(message)) {
                        Logger.logmsg(getLogTags(), message);
                    }
                    getICallBacksToCpp().callBackDismissInterstitialAd();
                }
            }
        }
    }


    public static final String DROP_IN_INTERSTITIALS_RESEARCH = "Drop in Interstitials Research";

    protected void reportInterstitialLoadFailEvent() {
        // Logs Interstitial_load_failed with the ad type's enum name and the load fail reason,
        // then echoes the bundle under the DROP_IN_INTERSTITIALS_RESEARCH log tag.
        final Bundle bundle = new Bundle();
        bundle.putString("Interstitial_type", getAdType().name());
        bundle.putString("Fail_reason", getLoadFailReason());
        FirebaseAnalytics.getInstance(getActivity()).logEvent("Interstitial_load_failed", bundle);
        Logger.logmsg(DROP_IN_INTERSTITIALS_RESEARCH, "Reporting firebase interstitial failed to load with the params [%s]", bundle.toString());
    }

    protected void reportInterstitialShowFailEvent() {
        // Mirrors the load report, using Interstitial_show_failed and the show fail reason.
        final Bundle bundle = new Bundle();
        bundle.putString("Interstitial_type", getAdType().name());
        bundle.putString("Fail_reason", getShowFailReason());
        FirebaseAnalytics.getInstance(getActivity()).logEvent("Interstitial_show_failed", bundle);
        Logger.logmsg(DROP_IN_INTERSTITIALS_RESEARCH, "Reporting firebase interstitial failed to show with the params [%s]", bundle.toString());
    }

    @Override
    public void show(String type) {
        // A subclass override that does not call super.show skips this CrossPromotion
        // notification.
        CrossPromotion.nativeOpened();
    }
}
