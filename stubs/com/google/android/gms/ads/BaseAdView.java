/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view: a load fills it at once once MobileAds is initialized; the fill is its impression
 * (paid event).
 */
public class BaseAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            // Without a listener nothing loads here, while the real view still loads and displays
            // an ad.
            if (adListener == null) return;
            if (!MobileAds.isInitialized()) {
                adListener.onAdFailedToLoad(new LoadAdError(0, "Mobile Ads not initialized", "com.google.android.gms.ads", null, null));
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            adListener.onAdImpression();
            // Pays a fixed 2000 micros in USD; the real SDK reports the estimated earnings of each
            // impression.
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue("USD", 2000));
        });
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        responseInfo = null;
    }
}
