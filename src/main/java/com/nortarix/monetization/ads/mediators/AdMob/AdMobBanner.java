/*
 * Shows an AdMob AdView as a banner pinned to the bottom of the activity inside a PopupWindow.
 * create() builds the AdView with the size from getAdSize() and the unit id from getAdUnitId().
 * show(ViewGroup) lazily builds the popup, moves the banner into it, places it at the bottom of
 * the decor view, attaches the listener and requests an ad. remove() hides the banner and
 * dismisses the popup. Listener callbacks report load, impression and click states through
 * handleAdLifeCycle and forward paid events to Firebase and AppsFlyer. create(), load(), show(),
 * remove(), destroy() and the pause/resume hooks post their work to the UI thread, and load() and
 * show() do nothing until create() has built the AdView.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.BannerAd;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdMobBanner extends BannerAd {

    /**
     * Adaptive size cache: computed on the first getAdSize() call while adaptive banners are
     * enabled and reused afterwards, so later changes in window width do not change it.
     */
    private AdSize mAdSize;
    /**
     * Null until the runnable posted by create() runs, and again after destroy(). show, load,
     * pause, resume, destroy and isLoading skip their work while it is null.
     */
    private AdView mBanner;

    /**
     * Set true at the end of a completed show and false by remove(). refresh() relies on it. It is
     * also set when the fake no-fill check skipped showAtLocation.
     */
    protected boolean popUpIsShowing = false;
    /**
     * Set by each show() and cleared by remove(). The listener combines it with the next flag to
     * note the first load after a show.
     */
    private boolean mIsNewBanner = false;
    private boolean mHasSentRegularBannerImpressionEvent = false;

    public AdMobBanner(Activity aActivity, AdsModule aBridge) {
        super(aActivity, aBridge);
    }

    @Override
    public String[] getLogTags() {
        // The tags are built only once and only when logging is on. A subclass that fills mLogTags
        // before calling super skips this list.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            mLogTags = new String[] {
                    "nortarix_banner_waterfall",
                    "AdMobAds_Banner",
                    "AdMobAds",
                    "banners_special",
                    "offline_banner"
            };
        }
        return super.getLogTags();
    }


    @Override
    public void create() {
        final Activity iActivity = getActivity();

        // create the banner
        iActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mBanner = new AdView(iActivity);
                mBanner.setBackgroundColor(iActivity.getResources().getColor(android.R.color.transparent));
                // The size and unit id are set here, once, before any loadAd call made by load().
                mBanner.setAdSize(getAdSize());
                mBanner.setAdUnitId(getAdUnitId());
                String[] vLogTags = getLogTags();
                String vAdUnit = mBanner.getAdUnitId();
                Logger.logmsg(AdMobBanner.class, vLogTags, "Creating Banner ad with unit id " + vAdUnit);
            }
        });

    }


    @Override
    public void createPopUpWindow() {

        // -- construct a full-width layout for popup ad view
        FrameLayout vPopUpContentView = new FrameLayout(getActivity());
        // The frame spans the full width with wrap-content height, so the bottom/center-horizontal
        // gravity set in show() can center a banner narrower than the screen.
        FrameLayout.LayoutParams vLyParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vPopUpContentView.setLayoutParams(vLyParams);

        // -- make the new popup
        mPopupWindow = new PopupWindow(vPopUpContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without clipping disabled, the popup would be kept inside the screen bounds and the y
        // position computed in show() could be shifted.
        getPopUpWindow().setClippingEnabled(false);
    }


    @Override
    public void refresh(ViewGroup aActivityContentView) {
        // Re-shows only after an earlier show completed. show() then re-adds the banner and
        // requests a fresh ad.
        if (popUpIsShowing) {
            show(aActivityContentView);
        }
    }


    @Override
    public void destroy() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After this the field is null, so later load/show/pause calls become no-ops. The
                // popup window itself is left as is.
                if (mBanner != null) {
                    mBanner.destroy();
                    mBanner = null;
                }
            }
        });
    }


    @Override
    public void onPause() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner != null) {
                    mBanner.pause();
                }
            }
        });
    }


    @Override
    public void onResume() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner != null) {
                    mBanner.resume();
                }
            }
        });
    }


    /**
     * Reads the stored "npa" preference (default false) and passes it to the AdMob adapter as "1"
     * or "0" in the network extras, so the request asks for non-personalized ads when the flag is
     * set.
     */
    protected AdRequest buildAdRequestWithTestDevices() {

        // Setting non consent ad request
        boolean isNpaEnabled = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
        String npa = isNpaEnabled ? "1" : "0";
        Bundle extras = new Bundle();
        extras.putString("npa", npa);
        Logger.logmsg("new_gdpr consent", "AdRequest for banners use npa = [%s]", isNpaEnabled);

        AdRequest vRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        return vRequest;
    }


    @Override
    public void load() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No request is made if create() has not run yet or destroy() already ran.
                if (mBanner != null) {
                    AdRequest vRequest = buildAdRequestWithTestDevices();
                    mBanner.loadAd(vRequest);
                }
            }
        });
    }

    /**
     * show() builds a new listener on each call and sets it on the AdView, replacing the earlier
     * one.
     */
    private AdListener getAdListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                handleAdLifeCycle(EFullAdLifeCycle.CLICKED);
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.logmsg(getLogTags(), getMediator().name() + " Banner ad closed");
            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError aAdError) {
                super.onAdFailedToLoad(aAdError);
                // The error message is stored first, then LOADED_FAIL is reported. The view is
                // then paused, and the next show() resumes it.
                setLoadFailReason(aAdError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
                mBanner.pause();
            }


            @Override
            public void onAdImpression() {
                super.onAdImpression();
                handleAdLifeCycle(EFullAdLifeCycle.IMPRESSION);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ResponseInfo responseInfo = mBanner.getResponseInfo();
                // Response info can be null, so the adapter name is only updated when it is
                // present.
                if(responseInfo != null) {
                    String adapterName = responseInfo.getMediationAdapterClassName();
                    setAdapterName(adapterName);
                }
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
                // Attached after each successful load, replacing any earlier paid-event listener.
                mBanner.setOnPaidEventListener(new OnPaidEventListener() {

                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // The SDK reports value in micro-units, for example 1500 micros becomes
                        // 0.0015 in the given currency.
                        double vValueConverted = (double) (adValue.getValueMicros()) / 1000000.0;

                        FireBaseAnalytics.sendFireBasePaidEvent(EAdType.BANNER, vValueConverted, adValue.getCurrencyCode(),
                                adValue.getPrecisionType(),
                                mBanner.getAdUnitId(),
                                mBanner.getResponseInfo().getMediationAdapterClassName(),
                                getActivity());

                        Logger.logmsg("admob_paid_event", String.format(Locale.getDefault(), "[LTV][Banner] Paid event of value %f microcents in currency %s of precision %s%n" +
                                        " occurred for ad unit %s from ad network %s.", vValueConverted,
                                adValue.getCurrencyCode(),
                                adValue.getPrecisionType(),
                                mBanner.getAdUnitId(),
                                mBanner.getResponseInfo().getMediationAdapterClassName()));

                        // Appsflyer
                        Map<String, String> extraParams = new HashMap<>();
                        extraParams.put("ad_unit", mBanner.getAdUnitId());
                        extraParams.put("ad_type", AppsFlyerAdNetworkEventType.BANNER.toString());
                        // The ad network name is derived from the mediation adapter class. The
                        // revenue is the converted currency amount, not micros.
                        AppsFlyerAdRevenue.logAdRevenue(
                                AdsModule.getAdNetworkNameFromAdapterClass(mBanner.getResponseInfo().getMediationAdapterClassName()),
                                MediationNetwork.googleadmob,
                                Currency.getInstance(adValue.getCurrencyCode()),
                                vValueConverted,
                                extraParams
                        );
                        Logger.logmsg("admob_paid_event", "Banner onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + adValue.toString());
                    }
                });

                // Records the first successful load after a show as the regular impression event,
                // but only while the popup is flagged as showing.
                if (mIsNewBanner && !mHasSentRegularBannerImpressionEvent && popUpIsShowing) {
                    mHasSentRegularBannerImpressionEvent = true;
                }
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.logmsg(getLogTags(), getMediator().name() + " Banner ad opened");
            }
        };
    }


    @Override
    public void show() {
        // not possible to show without a parent view group
    }


    @Override
    public void show(final ViewGroup aActivityContentView) {
        // do not show unless the native side allows it
        if(!getShouldShowFromCpp()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBanner == null) {
                    return;
                }

                // Resume undoes the pause applied by a failed load in the listener. The two flags
                // reset so each show starts a new impression cycle.
                mBanner.resume();
                mIsNewBanner = true;
                mHasSentRegularBannerImpressionEvent = false;

                // Lazy init ---------------
                if (getPopUpWindow() == null) {
                    createPopUpWindow();
                }

                mBanner.setEnabled(true);
                mBanner.setVisibility(View.VISIBLE);

                // place the banner in the popup window, taking it out of any previous content first
                if (hasPopUpWindow()) {

                    // get the content view of the popup and clear it if necessary
                    FrameLayout vPopUpContentVG = (FrameLayout) getPopUpWindow().getContentView();
                    try {
                        // Clears the banner added by an earlier show, so addView does not attach a
                        // second copy.
                        vPopUpContentVG.removeAllViews();
                    } catch (Exception e) {
                        // ignored, the banner is added below anyway
                    }

                    // add banner to popup view
                    vPopUpContentVG.addView(mBanner);
                    // addView gave the banner default FrameLayout params. They are changed in
                    // place and take effect on the next layout pass.
                    FrameLayout.LayoutParams vLayoutParamsPopup = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
                    vLayoutParamsPopup.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    // ---- show popup ----
                    try {

                        // show banner from the bottom
                        if (hasPopUpWindow()) {
                            Activity vActivity = getActivity();
                            int heightInPixels = getAdSize().getHeightInPixels(vActivity);
                            int widthInPixels = getAdSize().getWidthInPixels(vActivity);
                            View fragment = vActivity.getWindow().getDecorView();
                            int actualHeightInPixels = fragment.getHeight();
                            int actualWidthInPixels = fragment.getWidth();
                            // The popup's top edge sits one banner height above the decor bottom.
                            // For example, a decor height of 2400 px and a banner of 150 px give y
                            // = 2250.
                            int vY = actualHeightInPixels - heightInPixels;
                            Logger.logmsg("AdMobAds_Banner", "Banner specs screen width is [%d]. Banner width is [%d]", actualWidthInPixels, widthInPixels);
                            // Handling no fill (for waterfall tests)
                            if (!AdsModule.isWaterFallActiveInFB(EAdType.BANNER) ||
                                    ((AdsModule.isWaterFallActiveInFB(EAdType.BANNER)) && !isFakNoFillActive()))
                            {
                                getPopUpWindow().showAtLocation(aActivityContentView, Gravity.NO_GRAVITY, 0, vY);
                                getPopUpWindow().update();

                                // notify init as popup is shown
                                if (getAdLoadListener() != null) {
                                    getAdLoadListener().onAdIsShowing();
                                }
                            }
                        }

                        // The listener is set before load() so callbacks from this request are
                        // received.
                        mBanner.setAdListener(getAdListener());
                        Logger.logmsg(getLogTags(), getMediator().name() +  " Loading banner, ad unit id is " + mBanner.getAdUnitId());
                        try {
                            load();
                        } catch (Exception e) {
                            Logger.logmsg(getLogTags(), getMediator().name() +  " Error while banner, ad unit id is " + mBanner.getAdUnitId());
                        }

                        // Reached only if showAtLocation did not throw, so a bad window token
                        // leaves the flag unchanged and no ad is requested.
                        popUpIsShowing = true;

                        // banner already loaded: treat the impression event as sent
                        if (isLoaded()) {
                            mHasSentRegularBannerImpressionEvent = true;
                        }

                    } catch (WindowManager.BadTokenException e) {
                        // the window token is not valid; the popup is not shown
                    }
                }

            }
        });
    }


    @Override
    public void remove(Activity aActivity) {

        // ...make the ad transparent and no longer trackable
        aActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // reset ad dependent flags
                mIsNewBanner = false;

                // hide the banner so it no longer receives touch events
                if (mBanner != null) {
                    // The view is disabled and made invisible but stays in the popup frame. The
                    // next show() removes it before adding it again.
                    mBanner.setEnabled(false);
                    mBanner.setVisibility(View.INVISIBLE);
                }

                // ---- remove from popup ----
                if (hasPopUpWindow()) {

                    // Dismiss only if showing, because the popup may exist without having been
                    // shown, for example after a bad token.
                    if (getPopUpWindow().isShowing()) {
                        getPopUpWindow().dismiss();
                    }
                }
                // Cleared so refresh() will not re-show the banner until show() is called again.
                popUpIsShowing = false;
            }
        });
    }


    @Override
    public EMediators getMediator() {
        return EMediators.ADMOB;
    }


    /**
     * Uses the remote-config switch to choose between an adaptive anchored size for the current
     * orientation and the fixed 320x50 dp BANNER. The adaptive width in dp is window pixels
     * divided by density, for example 1080 px / 2.75 gives 392 dp.
     */
    protected AdSize getAdSize() {

        // Step 1 - Determine the screen width to use for the ad width.
        // Step 2 - Convert it to dp.
        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners()) {
            if (mAdSize == null) {

                float density = this.getActivity().getResources().getDisplayMetrics().density;

                int adWidthPixels;

                // On API 30 and later, the current window bounds give the width. Older versions
                // use the default display's widthPixels.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = getActivity().getWindowManager().getCurrentWindowMetrics();
                    Rect bounds = windowMetrics.getBounds();
                    adWidthPixels = bounds.width();
                } else {
                    Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float widthPixels = outMetrics.widthPixels;
                    adWidthPixels = (int) widthPixels;
                }

                int adWidth = (int) (adWidthPixels / density);
                mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getActivity(), adWidth);
            }
            return mAdSize;
        }

        return AdSize.BANNER;
    }


    @Override
    public int getHeight() {
        // Pixel height of the current size, either adaptive or 50 dp for the fixed banner,
        // converted with the activity's density.
        return getAdSize().getHeightInPixels(getActivity());
    }


    @Override
    public boolean isLoading() {

        if (mBanner != null) {
            return mBanner.isLoading();
        }
        return false;
    }


    @Override
    public boolean hasPopUpWindow() {
        return getPopUpWindow() != null;
    }


    @Override
    public EAdType getAdType() {
        return EAdType.BANNER;
    }

    @Override
    public boolean isFakNoFillActive() {
        // Read by show() to skip displaying the popup during waterfall tests.
        return RemoteConfigManger.getInstance().isFakeNoFillForBanner();
    }

}
