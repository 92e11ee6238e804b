/*
 * Shows an IronSource banner, or a native ad supplied by the shared NativeAdsMachine, inside a
 * PopupWindow pinned near the bottom center of the activity's content view. show() does its work
 * on the UI thread. It recreates the banner if it was destroyed and starts a load through
 * loadBanner. It then builds the popup on first use and either fills it with a native ad or adds
 * the banner view, placing it from cached screen size and density. The load listener reveals the
 * hidden banner when it loads and hides it on failure, while NativeAdsMachine's native-banner flag
 * keeps native content from being hidden by banner failures.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.nativeads.NativeAdLocation;
import com.nortarix.monetization.nativeads.NativeAdsMachine;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBanner implements BannerInterface {

    private static final String sMediatorName = "IronSourceBanner";
    /**
     * Replaced by create(), which show() calls again when the SDK reports this banner destroyed.
     */
    private IronSourceBannerLayout mBanner;
    /**
     * Created on first show() and set back to null by destroy(), so the next show() builds a fresh
     * one.
     */
    private PopupWindow mPopupWindow;

    /**
     * Set on a load that completes while the popup shows this banner with no native ad, or when
     * showRegularBanner finds the banner already loaded; every show() clears it.
     */
    private boolean mHasSentRegularBannerImpressionEvent;
    /**
     * Set true by every show() and not cleared anywhere in this class.
     */
    private boolean mIsNewBanner;

    /**
     * Screen size and density start at zero and are filled lazily by their getters.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private float mDensity;

    /**
     * Written only by the load listener: true after a load, false after a failure.
     */
    private boolean mIsLoaded;

    //PRIVATE FUNCTIONS
    //-----------------
    //Map AdView to a PopupWindow
    private void createPopUpWindow() {
        // A transparent, wrap-content popup with clipping off, so it may be placed at any offset;
        // its empty LinearLayout later holds either the banner or a native ad view.
        mPopupWindow = new PopupWindow(AdsModule._activity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setClippingEnabled(false);

        LinearLayout linearLayout1 = new LinearLayout(AdsModule._activity);
        mPopupWindow.setContentView(linearLayout1);
    }

    /**
     * Safe to call before the popup exists or after destroy() nulled it.
     */
    private void dismissPopUp() {
        if(mPopupWindow!=null) {
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        }
    }

    /**
     * Truncates toward zero; at density 1.5, dp(50) gives 75 and dp(90) gives 135.
     */
    private int dp(int densityPixels) {
        return (int) (densityPixels * getScreenDensity());
    }


    private float getScreenDensity()
    {
        // Zero means not yet read, so display metrics are queried once and then cached.
        if (0f == mDensity) {
            DisplayMetrics metrics = AdsModule._activity.getResources().getDisplayMetrics();
            mDensity = metrics.density;
        }

        Logger.logmsg("MediatorIRSO", "getScreenDensity, mDensity-->%f", mDensity);
        return mDensity;
    }

    private int getScreenHeight()
    {
        // The decor view reports 0 before its first layout, so the height is re-read until
        // positive; after that the cached value is kept for this object's lifetime.
        if(0 >= mScreenHeight) {
            mScreenHeight = AdsModule._activity.getWindow().getDecorView().getHeight();
        }

        Logger.logmsg("MediatorIRSO", "getScreenHeight, mScreenHeight-->%d", mScreenHeight);
        return mScreenHeight;
    }

    private int getScreenWidth()
    {
        if(0 >= mScreenWidth) {
            mScreenWidth = AdsModule._activity.getWindow().getDecorView().getWidth();
        }

        Logger.logmsg("MediatorIRSO", "getScreenWidth, mScreenWidth-->%d", mScreenWidth);
        return mScreenWidth;
    }

    private void loadBanner(){
        // The listener is attached only to a banner that has none, which includes each banner
        // freshly made by create().
        if (mBanner.getBannerListener()==null) {
             BannerListener listener= new  BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // show() hides and disables the banner before loading; it becomes visible
                    // here, together with the popup content.
                    mBanner.setVisibility(View.VISIBLE);
                    mPopupWindow.getContentView().setVisibility(View.VISIBLE);
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad loaded  placement is " + mBanner.getPlacementName());
                    mIsLoaded = true;
                    NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;
                    boolean isNativeBannerShowing = false;
                    if (nativeAdsMachine != null) {
                        isNativeBannerShowing = nativeAdsMachine.isIsNativeBannerShowing();
                    }
                    if (mIsNewBanner && !mHasSentRegularBannerImpressionEvent && mPopupWindow.isShowing() && !isNativeBannerShowing) {
                        mHasSentRegularBannerImpressionEvent = true;
                    }
                }
                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad failed to load, details: "+ ironSourceError.getErrorMessage());
                    if(mBanner!=null)
                        mBanner.setVisibility(View.GONE);
                    // The popup content is hidden only when no native banner is showing in it, so
                    // a failed regular load does not blank a native ad.
                    if(mPopupWindow!=null&&mPopupWindow.getContentView()!=null&&(AdsModule.mNativeAdsMachine==null||!AdsModule.mNativeAdsMachine.isIsNativeBannerShowing()))
                        mPopupWindow.getContentView().setVisibility(View.GONE);
                    mIsLoaded = false;
                }
                @Override
                public void onBannerAdClicked() {
                    AdsModule.sBridge.reportEventBannerTap("ironSourceBanner");
                    Logger.logmsg("MediatorIRSO",sMediatorName + " Banner ad clicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    AdsModule.sBridge.reportEventBannerShown("ironSourceBanner");
                    Logger.logmsg("MediatorIRSO",sMediatorName + " Banner ad screen presented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Logger.logmsg("MediatorIRSO",sMediatorName + " Banner ad screen dismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Logger.logmsg("MediatorIRSO",sMediatorName + " Banner ad left application");
                }
            };

            mBanner.setBannerListener(listener);
        }

        Logger.logmsg("MediatorIRSO", sMediatorName + " Loading banner, ad unit id is " + mBanner.getPlacementName());
        IronSource.loadBanner(mBanner);
    }


    private int getWidth()
    {
        int width= dp(320);
        Logger.logmsg("MediatorIRSO", "getWidth, width-->%d", width);

        return width;
    }

    @Override
    public int getHeight()
    {
        // Chooses 50 dp for screens up to 720 dp tall, 90 dp above; at density 2, a 1280 px screen
        // is at most 1440 px, so the height is 100 px.
        if( getScreenHeight() <= dp(720) ) {
            Logger.logmsg("MediatorIRSO", "getHeight, height-->%d", dp(50));
            return dp(50);
        }
        else {
            Logger.logmsg("MediatorIRSO", "getHeight, height-->%d", dp(90));
            return dp(90);
        }
    }

    private void showNativeBanner(NativeAdsMachine nativeAdsMachine, ViewGroup contentView) {
        // PopupWindow ignores showAtLocation while already showing, so it is dismissed first to
        // let the new content and position take effect.
        mPopupWindow.dismiss();

        contentView.removeAllViews();

        if(nativeAdsMachine!=null)
        nativeAdsMachine.displayNativeAdViewForBanner(contentView);

        int marginBottom = AdsModule.sBannerMarginsON ? dp(5) : 0;
        Log.d("ALOG! ", "margins are = " + marginBottom);

        // top becomes the x offset that centers the 320 dp width and left the y offset above the
        // bottom edge; with width 1080, height 1920, density 2 and margins on: x = (1080 − 640) /
        // 2 = 220, y = 1920 − 180 − 10 = 1730.
        int top = (getScreenWidth() - getWidth()) / 2;
        int left = getScreenHeight() - getHeight() - marginBottom;

        mPopupWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, top, left);

        mPopupWindow.update();

        // Marks the popup as holding a native ad, which the banner listener checks before hiding
        // content.
        if(nativeAdsMachine!=null)
        nativeAdsMachine.setIsNativeBannerShowing(true);
    }

    private void showRegularBanner(ViewGroup.MarginLayoutParams mLayoutParams, NativeAdsMachine nativeAdsMachine, ViewGroup contentView) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setEnabled(true);
        mPopupWindow.dismiss();

        contentView.removeAllViews();
        contentView.addView(mBanner, mLayoutParams);

        int marginBottom = AdsModule.sBannerMarginsON? dp(5) : 0;

        int top;
        // A zero width means the decor view has not been laid out, so the popup is placed at x 0
        // rather than at a negative offset.
        if (0 == getScreenWidth()) {
            top = 0;
        }
        else {
            top = ((getScreenWidth() - getWidth()) / 2);
        }

        int left = getScreenHeight() - getHeight() - marginBottom;
        mPopupWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, top, left);

        mPopupWindow.update();

        if(nativeAdsMachine!=null)
    nativeAdsMachine.setIsNativeBannerShowing(false);

        // If an earlier load already finished, the listener will not fire again for this showing,
        // so the flag is set here instead.
        if (isLoaded()) {
            mHasSentRegularBannerImpressionEvent = true;

        }
    }
    //PUBLIC FUNCTIONS

    @Override
    public void create() {
        // A SMART-sized banner; the listener is attached later by loadBanner.
        mBanner = IronSource.createBanner(AdsModule._activity, ISBannerSize.SMART);
    }

    @Override
    public void destroy() {
        // remove() posts its dismissal to the UI thread, which may run after mPopupWindow is
        // nulled below; dismissPopUp's null check covers that case.
        IronSource.destroyBanner(mBanner);
        remove();
        dismissPopUp();
        mPopupWindow = null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @Override
    public void remove() {
        // Only the dismissal is posted to the UI thread; the native flag below is cleared at once
        // on the calling thread.
        AdsModule._activity.runOnUiThread(new Runnable() {
            public void run() {
        dismissPopUp();
            }
        });
        NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;
        if(nativeAdsMachine!=null)
        nativeAdsMachine.setIsNativeBannerShowing(false);

    }

    @Override
    public void show() {

        AdsModule._activity.runOnUiThread(new Runnable() {
            public void run() {
                if ( mBanner.isDestroyed() ) {
                    // The banner was destroyed, so re-init and create a new one.
                    IronSource.init(AdsModule._activity, IronSourceInitializer.IRON_SOURCE_APP_KEY
                            , IronSource.AD_UNIT.BANNER);
                    create();
                }

                // Kept invisible and disabled until onBannerAdLoaded reveals it.
                mBanner.setVisibility(View.INVISIBLE);
                mBanner.setEnabled(false);

                loadBanner();
                mIsNewBanner = true;
                mHasSentRegularBannerImpressionEvent = false;
                ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                mLayoutParams.setMargins(0, 0, 0, 0);
                if(mPopupWindow==null)
                createPopUpWindow();
                NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;
                ViewGroup contentView = (ViewGroup) mPopupWindow.getContentView();
                // A native ad takes precedence when the machine allows it here; the regular banner
                // is used when there is no machine or it does not ban regular ads; otherwise
                // nothing is shown, though the load above still runs.
                if(nativeAdsMachine!=null&&nativeAdsMachine.shouldShowNativeAdOnLocation(NativeAdLocation.BANNER, true))
                   showNativeBanner(nativeAdsMachine,contentView);
                else if(nativeAdsMachine==null||(nativeAdsMachine!=null&&!nativeAdsMachine.shuoldBanRegularAdType(NativeAdLocation.BANNER)))
                   showRegularBanner(mLayoutParams,nativeAdsMachine,contentView);
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setLoadListener(AdListener arg0) {

    }
}
