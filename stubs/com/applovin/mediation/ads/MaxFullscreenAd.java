/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members MAds calls. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * The shared part of the interstitial and rewarded stand-ins: a load fills at once once the SDK is
 * initialized; a show displays, pays and closes the ad, each step posted to the main thread.
 */
abstract class MaxFullscreenAd {
    final String adUnitId;
    private final Context context;
    private final MaxAdFormat format;
    final Handler main = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        main.post(() -> {
            if (!AppLovinSdk.getInstance(context).isInitialized()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5601, "SDK not initialized"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            listener.onAdLoaded(loadedAd);
        });
    }

    void show(Activity activity, Runnable beforeHide) {
        MaxAd ad = loadedAd;
        if (ad == null) {
            main.post(() -> listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(-24, "Ad not ready")));
            return;
        }
        loadedAd = null;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            beforeHide.run();
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loadedAd = null;
    }
}
