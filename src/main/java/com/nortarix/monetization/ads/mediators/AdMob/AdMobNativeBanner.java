/*
 * Shows an AdMob native ad as a banner inside a popup window near the bottom of the screen, with
 * loading delegated to a NativeAdsManager. show() runs on the UI thread. It creates the popup if
 * needed, hands the popup frame to the manager, places the manager's ad view in it and attaches
 * the ad. It then displays the popup when an ad is loaded or loading, and requests a new ad once
 * the current one is expired. remove() dismisses the popup on the UI thread, and popUpIsShowing
 * tracks whether the popup is up.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeBanner extends AdMobBanner {
    /**
     * Set true when a popup display starts and set back to false only when that attempt throws.
     */
    private boolean mIsNativeShowing;

    protected final NativeAdsManager mNativeAdsManager;

    public AdMobNativeBanner(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
        // getAdUnitId() is called during construction, so a subclass override decides which ad
        // unit this manager loads.
        mNativeAdsManager = new NativeAdsManager(adsModule, getAdUnitId());
        // Every event of the manager is ignored here, so load results reach this banner only
        // through the manager's own state.
        mNativeAdsManager.setNativeAdCallBack(new IAdLoadListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdIsShowing() {

            }
        });
    }

    /**
     * Showing is allowed while a load is still in progress, not only once an ad has loaded.
     */
    private boolean canShowNativeBanner() {
        return getNativeAdsManager() != null && (getNativeAdsManager().hasALoadedAd() ||
                getNativeAdsManager().isInLoadingProgress());
    }

    private View getDecorView() {
        return getActivity().getWindow().getDecorView();
    }

    /**
     * Centres the ad horizontally: a 1080 px decor view and a 728 px ad give an offset of 176.
     */
    private int getPopUpXOffset() {
        return (getScreenWidth() - getAdSize().getWidthInPixels(getActivity())) / 2;
    }

    /**
     * Taken from the decor view, which reports 0 before the window has been laid out.
     */
    private int getScreenHeight() {
        return getDecorView().getHeight();
    }

    private int getScreenWidth() {
        return getDecorView().getWidth();
    }

    public static boolean isActiveInFireBase() {
        return RemoteConfigManger.getInstance().isNativeBannerActiveOnRemoteConfig();
    }

    private void setIsNativeShowing(boolean isShowing) {
        this.mIsNativeShowing = isShowing;
    }

    private void showPopUpWindow() {
        setIsNativeShowing(true);
        Logger.logmsg(getLogTags(), "Showing pop up window");
        try {
            int bannerHeight = getNativeBannerHeight();
            // Adds a 10% margin and truncates: a 100 px banner gives 110, and 95 px gives 104.
            int adjustedHeight = (int) (1.1 * ((double) bannerHeight));
            // With NO_GRAVITY, y is counted from the top, so the popup sits adjustedHeight pixels
            // above the bottom edge at x 0.
            getPopUpWindow().showAtLocation(getAdsModule().getActivityContentView(), Gravity.NO_GRAVITY,0, getScreenHeight() - adjustedHeight);
            getPopUpWindow().update();
            // Set only after the show and update calls both succeed.
            popUpIsShowing = true;
        } catch (Exception e) {
            Logger.logmsg(getLogTags(), "Exception when trying to show pop up window because [%s]", e.getMessage());
            setIsNativeShowing(false);
            // Returning here keeps onAdIsShowing from firing for a popup that never appeared.
            return;
        }

        // The listener is notified only when the popup was shown.
        if (getAdLoadListener() != null) {
            getAdLoadListener().onAdIsShowing();
        }
    }

    @Override
    public EAdType getAdType() {
        return EAdType.NATIVE_BANNER;
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.native_ad_unit_id_banner);
    }

    @Override
    public String[] getLogTags() {
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> logTags = new ArrayList<>();
            logTags.add("nortarix_banner_waterfall");
            logTags.add("admob_native_banner");
            mLogTags = logTags.toArray(new String[0]);
        }

        return super.getLogTags();
    }

    public NativeAdsManager getNativeAdsManager() {
        return mNativeAdsManager;
    }

    public int getNativeBannerHeight() {
        // The banner height comes from a dimension resource, converted to pixels for the current
        // screen density.
        return getActivity().getResources().getDimensionPixelSize(R.dimen.native_banner_height);
    }

    @Override
    public boolean isFakNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForNativeBanner();
    }

    @Override
    public boolean isLoaded() {
        // A remote-config fake no-fill reports the banner as not loaded even when mIsLoaded is
        // true.
        return !isFakNoFillActive() && mIsLoaded;
    }

    @Override
    public void load() {
        // Loading is delegated to the manager, so this class's own load state is not changed here.
        getNativeAdsManager().loadNativeAd(getActivity());
    }

    @Override
    public void remove(Activity activity) {
        // Dismissing runs on the UI thread, and popUpIsShowing is reset even when no popup exists
        // or it was already hidden.
        Runnable dissmissRunnable = new Runnable() {
            @Override
            public void run() {
                if (hasPopUpWindow() && getPopUpWindow().isShowing()) {
                    getPopUpWindow().dismiss();
                }

                popUpIsShowing = false;
            }
        };

        getActivity().runOnUiThread(dissmissRunnable);
    }

    @Override
    public void show() {
        // The native side must first ask for the banner, otherwise show() does nothing.
        if(!getShouldShowFromCpp()) {
            return;
        }

        Runnable showRunnable = new Runnable() {
            @Override
            public void run()
            {
                // The popup is created lazily on the first show and reused after that.
                if (!hasPopUpWindow()) {
                    createPopUpWindow();
                }

                FrameLayout mainBannerFrame = (FrameLayout) getPopUpWindow().getContentView();

                // The popup frame is handed to the manager only once, when the manager has none
                // yet.
                if (getNativeAdsManager().getPopUpContentView() == null &&
                        mainBannerFrame != null) {
                    Logger.logmsg(getLogTags(), "Setting popUp content window in manager");
                    getNativeAdsManager().setPopUpContentView(mainBannerFrame);
                }

                NativeAdView adView = getNativeAdsManager().getNativeAdView();

                // Both the ad view and the frame are needed. If either is missing, each missing
                // part is logged and nothing is displayed.
                if (adView != null && getNativeAdsManager().getPopUpContentView() != null) {
                    // Clearing the frame first means only one ad view is ever inside it, and the
                    // same view can be added again without already having a parent.
                    getNativeAdsManager().getPopUpContentView().removeAllViews();
                    getNativeAdsManager().getPopUpContentView().addView(adView);
                    getPopUpWindow().setContentView(mainBannerFrame);
                    getPopUpWindow().update();

                    Logger.logmsg(getLogTags(), "Setting pop up window with native ad view");
                    getNativeAdsManager().attachAdToView();

                    // The popup appears only while the manager holds an ad or is loading one.
                    if (canShowNativeBanner()) {
                        showPopUpWindow();
                    }

                    // An expired ad stays on screen while a replacement is requested.
                    if (getNativeAdsManager().isExpired()) {
                        getNativeAdsManager().loadNativeAd(getActivity());
                    }
                } else {
                    if (adView == null) {
                        Logger.logmsg(getLogTags(), "Trying to set pop up window with native ad view but native ad view is null");
                    }

                    if (getNativeAdsManager().getPopUpContentView() == null) {
                        Logger.logmsg(getLogTags(), "Trying to set pop up window with native ad view but pop up content view is null");
                    }
                }
            }
        };

        getActivity().runOnUiThread(showRunnable);

    }
}
