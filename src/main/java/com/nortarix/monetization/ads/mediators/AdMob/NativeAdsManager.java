/*
 * Loads one AdMob native ad at a time for a single ad unit, stores it with its load time, and
 * fills a small native banner layout with the ad's icon, headline, body and call to action.
 * loadNativeAd starts a request only when no ad counts as loaded and none is already loading. The
 * request's callbacks go through handleNativeAdLoadedSuccessfully or handleNativeAdFailedToLoad,
 * which reset the loading flag and notify the registered IAdLoadListener. A remote-config
 * fake-no-fill switch makes a fresh ad count as a failure and makes a stored ad count as absent.
 * Paid events from a shown ad are reported to Firebase analytics and to AppsFlyer ad revenue.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdsManager {
    private NativeAdView mNativeAdView;
    private FrameLayout mPopUpContentView;
    private NativeAd mNativeAd;
    /**
     * Set through compareAndSet in loadNativeAd and cleared by both result handlers, so at most
     * one request is in flight at a time.
     */
    private final AtomicBoolean mIsInLoadingProgress = new AtomicBoolean(false);
    private IAdLoadListener mNativeAdCallBack;
    private String[] mLogTags;
    private final Activity mActivity;
    private final String mAdUnitId;
    /**
     * Wall-clock milliseconds of the last successful load. It stays zero until then, so isExpired
     * returns true before any ad has loaded.
     */
    private long mLastLoad;
    /**
     * Raw loaded flag. Readers go through isIsLoaded, which also applies the fake-no-fill switch.
     */
    private boolean mIsLoaded;

    public NativeAdsManager(AdsModule adsModule, String adUnitId) {
        this.mActivity = adsModule.getActivity();
        this.mAdUnitId = adUnitId;
    }

    private Activity getActivity() {
        return mActivity;
    }

    private String getAdUnitId() {
        return mAdUnitId;
    }

    private long getLoadTimeStamp() {
        return mLastLoad;
    }

    /**
     * Builds the tag array lazily, and only while logging is enabled. If logging is disabled and
     * the array was never built, this returns null.
     */
    private String[] getLogTags() {
        if (Logger.isLoggingEnabled()) {
            if (mLogTags == null) {
                List<String> logTags = new ArrayList<>();
                logTags.add("nortarix_banner_waterfall");
                logTags.add("admob_native_banner");
                mLogTags = logTags.toArray(new String[0]);
                return mLogTags;
            }
        }
        return mLogTags;
    }

    private NativeAd getNativeAd() {
        return mNativeAd;
    }

    private IAdLoadListener getNativeAdCallBack() {
        return mNativeAdCallBack;
    }

    /**
     * The error is null when the fake-no-fill path reports a failure, and that null is passed on
     * to the listener as is. Clearing both flags lets the next loadNativeAd call start a new
     * request.
     */
    private void handleNativeAdFailedToLoad(LoadAdError error) {
        if (error != null) {
            Logger.logmsg(getLogTags(), "Native ad with ad unit id [%s] failed to load because [%s]", getAdUnitId(), error.getMessage());
        } else {
            Logger.logmsg(getLogTags(), "Native ad with ad unit id [%s] failed to load because [%s]", getAdUnitId(), "Unknown");
        }
        setIsLoaded(false);
        mIsInLoadingProgress.set(false);
        if (getNativeAdCallBack() != null) {
            getNativeAdCallBack().onAdFailedToLoad(error);
        }
    }

    /**
     * The timestamp and flags are updated before the activity check. Only when the activity is
     * still alive is the ad stored and the listener told; otherwise the ad is destroyed without
     * notifying anyone.
     */
    private void handleNativeAdLoadedSuccessfully(@NonNull NativeAd nativeAd, Activity activity) {
        Logger.logmsg(getLogTags(), "Handling successful load of native banner ad with ad unit id [%s]", getAdUnitId());
        setLoadTimeStamp();
        mIsInLoadingProgress.set(false);
        setIsLoaded(true);
        if (!activity.isDestroyed()) {
            ResponseInfo responseInfo = nativeAd.getResponseInfo();
            Logger.logmsg(getLogTags(), "Resolving adapter... Adapter name is [%s]", responseInfo != null ? responseInfo.getMediationAdapterClassName() : "Unknown");
            setNativeAd(nativeAd);
            if (getNativeAdCallBack() != null) {
                getNativeAdCallBack().onAdLoaded();
            }
        } else {
            nativeAd.destroy();
            Logger.logmsg(getLogTags(), "Native ad with ad unit id [%s ]was loaded successfully but the activity is destroyed. Canceling", getAdUnitId());
        }
    }

    /**
     * The remote-config switch is read on every call, so changing it hides or reveals a stored ad
     * without any reload.
     */
    private boolean isIsLoaded() {
        boolean fakeNoFill = RemoteConfigManger.getInstance().fakeNoFillForNativeAd();
        return mIsLoaded && !fakeNoFill;
    }


    private void setIsLoaded(boolean isLoaded) {
        this.mIsLoaded = isLoaded;
    }

    private void setLoadTimeStamp() {
        this.mLastLoad = System.currentTimeMillis();
    }

    private void setNativeAd(NativeAd nativeAd) {
        Logger.logmsg(getLogTags(), "Setting native ad object");
        this.mNativeAd = nativeAd;
    }

    /**
     * Needs both a view and an ad; getNativeAdView may inflate the layout here. The assets are
     * filled in first. setNativeAd then registers the ad with the view, and the button is
     * registered as the call-to-action view.
     */
    public void attachAdToView() {
        Logger.logmsg(getLogTags(), "Attaching native ad object to ad view with ad unit is [%s]", getAdUnitId());
        if (getNativeAdView() == null || getNativeAd() == null) {
            Logger.logmsg(getLogTags(), "Tried to set up pop up window with native ad view but it is null");
            return;
        }
        // Set the icon, headline, and body.

        ImageView adIcon = getNativeAdView().findViewById(R.id.icon);

        // The icon is optional; when it is absent, the ImageView keeps whatever drawable it
        // already had.
        NativeAd.Image adIconImage = getNativeAd().getIcon();
        if (adIconImage != null) {
            adIcon.setImageDrawable(adIconImage.getDrawable());
        }

        ((TextView) getNativeAdView().findViewById(R.id.header))
                .setText(getNativeAd().getHeadline());
        ((TextView) getNativeAdView().findViewById(R.id.body))
                .setText(getNativeAd().getBody());
        Button callToAction = getNativeAdView().findViewById(R.id.cta);
        callToAction.setText(getNativeAd().getCallToAction());
        getNativeAdView().setNativeAd(getNativeAd());
        getNativeAdView().setCallToActionView(callToAction);

    }

    /**
     * Inflates the layout lazily. The pop-up content view, which may be null, serves only as the
     * layout parent, because attachToRoot is false. If inflation throws, this returns null and the
     * next call tries again.
     */
    public NativeAdView getNativeAdView() {
        if (mNativeAdView == null) {
            try {
                mNativeAdView = (NativeAdView) getActivity().getLayoutInflater()
                        .inflate(R.layout.native_banner_small_templae, getPopUpContentView(), false);
                setNativeAdView(mNativeAdView);
            } catch (Exception exception) {
                Logger.logmsg(getLogTags(), "Could not inflate native banner layout because [%s]", exception.getMessage());
            }
        }
        return mNativeAdView;
    }

    public FrameLayout getPopUpContentView() {
        return mPopUpContentView;
    }

    /**
     * True only when an ad object is stored and the loaded flag, after the fake-no-fill check, is
     * also true.
     */
    public boolean hasALoadedAd() {
        return getNativeAd() != null && isIsLoaded();
    }

    /**
     * Expiry is strictly over 30 minutes from the last load. An ad loaded 45 minutes ago gives
     * diff = 2,700,000 ms, and 2,700,000 / 60000 = 45.0 > 30 returns true. Exactly 30.0 minutes
     * returns false.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        long advertisementTimeInStorage = getLoadTimeStamp();

        long diff = currentTime - advertisementTimeInStorage;

        float minutes = diff / 60000.0F;

        return minutes > 30.0F;
    }

    public boolean isInLoadingProgress() {
        return mIsInLoadingProgress.get();
    }

    /**
     * The AdLoader's listeners capture the given activity: it is checked for destruction on
     * success and reused for the reload after a click.
     */
    public void loadNativeAd(Activity activity) {
        Logger.logmsg(getLogTags(), "NativeAdsManger got a call to load native ad with ad unit id [%s]", getAdUnitId());
        if (!isIsLoaded()) {
            // The atomic swap means that, of several concurrent calls, only the one that flips
            // false to true builds a request; the others log and return.
            if (mIsInLoadingProgress.compareAndSet(false, true)) {

                AdLoader adLoader = new AdLoader.Builder(activity, mAdUnitId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                // The switch is checked again when the ad arrives. If it is on,
                                // the real ad is destroyed and the path continues as a failure
                                // with a null error.
                                boolean fakeNoFill = RemoteConfigManger.getInstance().fakeNoFillForNativeAd();
                                if (fakeNoFill) {
                                    Logger.logmsg(getLogTags(), "Native banner ad with ad unit id [%s] loaded successfully but fake no fill for it is true so acting likes it failed to load", getAdUnitId());
                                    nativeAd.destroy();
                                    handleNativeAdFailedToLoad(null);
                                } else {
                                    Logger.logmsg(getLogTags(), "Native banner ad with ad unit id [%s] loaded successfully", getAdUnitId());
                                    handleNativeAdLoadedSuccessfully(nativeAd, activity);
                                    // The paid listener is attached after the success handler
                                    // runs, even if that handler destroyed the ad because the
                                    // activity was gone.
                                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(AdValue adValue) {
                                            // Converts micros to currency units; for example,
                                            // 1,250,000 micros becomes 1.25.
                                            double valuePayed = adValue.getValueMicros() / 1000000.0;
                                            FireBaseAnalytics.sendFireBasePaidEvent(EAdType.NATIVE_BANNER, valuePayed, adValue.getCurrencyCode(), adValue.getPrecisionType(), getAdUnitId(), nativeAd.getResponseInfo().getMediationAdapterClassName(), getActivity());

                                            Logger.logmsg("admob_paid_event", "[Native] Paid event of value %f in currency %s of precision %s%n occurred for ad unit %s from ad network %s.", valuePayed, adValue.getCurrencyCode(), adValue.getPrecisionType(), getAdUnitId(), nativeAd.getResponseInfo() != null ? nativeAd.getResponseInfo().getMediationAdapterClassName() : "unknown");

                                            // Extra parameters sent with the AppsFlyer revenue
                                            // record: the ad unit id and the native ad type.
                                            Map<String, String> impressionParams = new HashMap<>();
                                            impressionParams.put("ad_unit", getAdUnitId());
                                            impressionParams.put("ad_type", AppsFlyerAdNetworkEventType.NATIVE.toString());


                                            // The ad network name is derived from the mediation
                                            // adapter class name, with AdMob given as the
                                            // mediation network.
                                            AppsFlyerAdRevenue.logAdRevenue(
                                                    AdsModule.getAdNetworkNameFromAdapterClass(nativeAd.getResponseInfo().getMediationAdapterClassName()),
                                                    MediationNetwork.googleadmob,
                                                    Currency.getInstance(adValue.getCurrencyCode()),
                                                    valuePayed,
                                                    impressionParams);
                                            Logger.logmsg("admob_paid_event", "Native ad onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + adValue.toString());
                                        }
                                    });
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            // A click marks the ad as used and requests a replacement at once. The
                            // loading flag was cleared on success, so the new request can start;
                            // the clicked ad stays stored until a new one replaces it.
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                setIsLoaded(false);
                                Logger.logmsg(getLogTags(), "Ad clicked");
                                loadNativeAd(activity);
                            }

                            // Load failures reported by the SDK share the same handler as the
                            // fake-no-fill path, so flags and listener are handled the same way.
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                handleNativeAdFailedToLoad(loadAdError);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                // Requests exactly one ad, with loadAds posted to the UI thread.
                activity.runOnUiThread(() -> adLoader.loadAds(new AdRequest.Builder().build(), 1));
            } else {
                Logger.logmsg(getLogTags(), "Theres already a an ad in loading progress. doing nothing");
            }
        } else {
            Logger.logmsg(getLogTags(), "Theres already a loaded ad. doing nothing");
        }
    }

    /**
     * Destroys the stored ad but leaves the reference and the loaded flag as they are.
     */
    public void notifyOnDestroy() {
        if (getNativeAd() != null) {
            getNativeAd().destroy();
        }
    }

    /**
     * May be null; both result handlers check for null before calling it.
     */
    public void setNativeAdCallBack(IAdLoadListener iNativeAdCallBack) {
        this.mNativeAdCallBack = iNativeAdCallBack;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.mNativeAdView = nativeAdView;
    }

    /**
     * Used only as the parent for layout params when getNativeAdView inflates the layout, so it
     * should be set before the first getNativeAdView call.
     */
    public void setPopUpContentView(FrameLayout popUpContentView) {
        this.mPopUpContentView = popUpContentView;
    }
}
