/*
 * Manages two full-window PopupWindows over the Activity content: one placed just before an
 * interstitial, one around app-open ads. Each popup is built lazily on the UI thread, sized to the
 * window's decor view at that moment, and attached with its content disabled. For the interstitial
 * layer, a remote-config flag decides whether it appears; two seconds after attaching, the content
 * becomes visible and enabled if the ad is showing, otherwise the layer is dismissed and AdsModule
 * is told the interstitial finished. Tapping the visible layer also dismisses it and reports the
 * interstitial finished. LOCK and LOCK2 only guard the posting of UI work, which itself runs later
 * on the UI thread.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;

public class InterstitialPreLayer {

    //***** Variables *****
    private final Object LOCK = new Object();
    /**
     * LOCK2 serializes posting of app-open layer work as LOCK does for the interstitial layer;
     * each is released as soon as the runnable is posted.
     */
    private final Object LOCK2 = new Object();
    /**
     * Cleared to null only by dismissPreInterstitial, so the next show builds a fresh popup; the
     * timeout dismiss in showPreInterstitial keeps the instance for reuse.
     */
    private PopupWindow mPreInterstitialPopUp;
    /**
     * Never cleared, so once built this popup is reused for every later app-open call.
     */
    private PopupWindow mPreAppOpenPopUp;
    //***** Logic *****

    private LinearLayout getPopUpLayout(Activity activity, AdsModule adsModule) {
        // Inflating with attachToRoot false and then calling addView gives the child layout params
        // from this parent; the click handler on the full-size wrapper dismisses the layer and
        // reports the interstitial finished.
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOnClickListener(view -> {
            dismissPreInterstitial(activity);
            AdsModule.callBackInterstitialAdFinished();
        });
        View view1 = LayoutInflater.from(activity).inflate(R.layout.pre_interstitial_popup, layout, false);
        layout.addView(view1);
        return layout;
    }

    private void initAppOpenPopUp() {
        AdsModule.sBridge.getActivity().runOnUiThread(() -> {
            mPreAppOpenPopUp = new PopupWindow(AdsModule.sBridge.getActivity());
            LinearLayout root = new LinearLayout(AdsModule.sBridge.getActivity());
            Rect p = new Rect();
            // Negative padding cancels the popup background's own padding
            mPreAppOpenPopUp.getBackground().getPadding(p);
            root.setPadding(-p.left, -p.top, -p.right, -p.bottom);
            root.setOrientation(LinearLayout.VERTICAL);
            mPreAppOpenPopUp.setContentView(root);
            // Width and height are a snapshot of the decor view's current size; the popup keeps
            // these values if the window is later resized.
            mPreAppOpenPopUp.setWidth(AdsModule.sBridge.getActivity().getWindow().getDecorView().getWidth());
            mPreAppOpenPopUp.setHeight(AdsModule.sBridge.getActivity().getWindow().getDecorView().getHeight());
            mPreAppOpenPopUp.setBackgroundDrawable(AdsModule.sBridge.getBgDrawable());
            root.setVisibility(View.INVISIBLE);
        });
    }

    private void initPoUp(Activity activity, AdsModule adsModule) {
        activity.runOnUiThread(() -> {
            mPreInterstitialPopUp = new PopupWindow(activity);
            View view = getPopUpLayout(activity, adsModule);

            mPreInterstitialPopUp.setContentView(view);
            mPreInterstitialPopUp.setWidth(activity.getWindow().getDecorView().getWidth());
            mPreInterstitialPopUp.setHeight(activity.getWindow().getDecorView().getHeight());
            // The transparent background means only the inflated layout is drawn over the
            // activity.
            mPreInterstitialPopUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Starts invisible; showPreInterstitial makes it visible only once the ad is confirmed
            // showing.
            view.setVisibility(View.INVISIBLE);
        });
    }

    private boolean shouldShowPreInterstitialLayer() {
        // Read from remote config on every call, so a changed value applies on the next show.
        boolean shouldShow = RemoteConfigManger.getInstance().shouldShowPreInterstitialLayer();
        if (shouldShow) {
            Logger.logmsg("preInterstitialConfig", "Fire base config is true, showing pre layer");
        }
        return shouldShow;
    }

    public void dismissPreInterstitial(Activity activity) {
        synchronized (LOCK) {
            // Dismisses and clears the field only when the popup exists and is showing; otherwise
            // the posted runnable does nothing.
            activity.runOnUiThread(() -> {
                try {
                    if (mPreInterstitialPopUp != null && mPreInterstitialPopUp.isShowing()) {
                        mPreInterstitialPopUp.dismiss();
                        mPreInterstitialPopUp = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
    }

    /**
     * With isVisible true, attaches the app-open layer over the given view, then makes its content
     * visible and enabled; with false it attaches the layer and dismisses it again within the same
     * runnable.
     */
    public void setPreAppOpenVisibilty(ViewGroup sActivityContentView, boolean isVisible) {
        synchronized (LOCK2) {
            AdsModule.sBridge.getActivity().runOnUiThread(() -> {
                try {
                    if (mPreAppOpenPopUp == null) {
                        initAppOpenPopUp();
                    }
                    View contentView = mPreAppOpenPopUp.getContentView();
                    // Content stays disabled while attached and is enabled only in the visible
                    // branch.
                    contentView.setEnabled(false);
                    mPreAppOpenPopUp.showAtLocation(sActivityContentView, Gravity.NO_GRAVITY, 0, 0);
                    mPreAppOpenPopUp.update();
                    if (isVisible) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setEnabled(true);
                    } else {
                        if (mPreAppOpenPopUp != null && mPreAppOpenPopUp.isShowing()) {
                            mPreAppOpenPopUp.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

    }

    public void showPreInterstitial(ViewGroup sActivityContentView, IAdInterface adInterface, Activity activity, AdsModule adsModule) {
        synchronized (LOCK) {
            // When the remote-config flag is off, nothing is posted and no layer appears.
            if (shouldShowPreInterstitialLayer()) {
                activity.runOnUiThread(() -> {
                    try {
                        if (mPreInterstitialPopUp == null) {
                            initPoUp(activity, adsModule);
                        }
                        View contentView = mPreInterstitialPopUp.getContentView();

                        contentView.setEnabled(false);

                        // Anchored at offset 0,0 with NO_GRAVITY, so the popup covers the window
                        // from its top-left corner.
                        mPreInterstitialPopUp.showAtLocation(sActivityContentView, Gravity.NO_GRAVITY, 0, 0);
                        mPreInterstitialPopUp.update();

                        // After 2000 ms the ad's state decides the outcome: if it is showing, the
                        // layer becomes visible and tappable; if not, the layer is dismissed and
                        // the finished callback fires.
                        contentView.postDelayed(() -> {
                            if (adInterface.isShowing()) {
                                contentView.setVisibility(View.VISIBLE);
                                contentView.setEnabled(true);
                            } else if (mPreInterstitialPopUp != null && mPreInterstitialPopUp.isShowing()) {
                                // Still up: the ad never reached DISMISSED, which would have
                                // removed the layer and reported the ad finished itself.
                                mPreInterstitialPopUp.dismiss();
                                AdsModule.callBackInterstitialAdFinished();
                            }
                        }, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
