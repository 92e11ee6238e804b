/*
 * Shows a transparent full-screen popup over the activity content before an interstitial. The
 * popup is built on first show, starts invisible and becomes visible and clickable two seconds
 * after it is shown. A click dismisses it and, unless GallaTiaOriginal._adIsInactive is set,
 * reports the ad as finished. Dismissing drops the popup, so the next show builds a fresh one
 * sized to the current window.
 */
package gallatia.orig;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class InterstitialPreLayer {
    /**
     * Null until the first show and again after each dismiss; when non-null it holds a built popup
     * that may or may not be showing.
     */
    private PopupWindow mPreInterstitialPopUp;
    void showPreInterstitial(final ViewGroup sActivityContentView) {
        try {
            if (mPreInterstitialPopUp == null) {
                initPoUp();
            }
            final View contentView = mPreInterstitialPopUp.getContentView();
            // Disabled so the layout's click listener does not fire while the popup is still
            // hidden during the delay.
            contentView.setEnabled(false);
            mPreInterstitialPopUp.showAtLocation(sActivityContentView, Gravity.NO_GRAVITY, 0, 0);
            mPreInterstitialPopUp.update();
            // After 2000 ms the layout is made visible and re-enabled; on a freshly built popup
            // this is the first moment it can be seen or clicked.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setEnabled(true);
                }
            }, 2000);
        } catch (Exception e) {
            // Logged with override true, so the error is written whatever the logging flag says.
            Logger.LogMessage(Logger.PRE_INTERSTITIAL_ERROR, "Exception showing preInterstitial layer", true);
            e.printStackTrace();
        }
    }
    private void initPoUp() {
        mPreInterstitialPopUp = new PopupWindow(GallaTiaOriginal._activity);
        LinearLayout layout = getPopUpLayout(GallaTiaOriginal._activity);
        mPreInterstitialPopUp.setContentView(layout);
        // Width and height come from the decor view when the popup is built; a decor view not yet
        // laid out gives 0 for both.
        mPreInterstitialPopUp.setWidth(GallaTiaOriginal._activity.getWindow().getDecorView().getWidth());
        mPreInterstitialPopUp.setHeight(GallaTiaOriginal._activity.getWindow().getDecorView().getHeight());
        mPreInterstitialPopUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.setVisibility(View.INVISIBLE);
    }
    private LinearLayout getPopUpLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPreInterstitial();
                if (!GallaTiaOriginal._adIsInactive) {
                    GallaTiaOriginal.callBackAdFinished();
                }
            }
        });
        View viewToLoad = LayoutInflater.from(activity).inflate(
                R.layout.pre_interstitial_popup, layout, false);
        layout.addView(viewToLoad);
        return layout;
    }
    public void dismissPreInterstitial() {
        if (mPreInterstitialPopUp != null && mPreInterstitialPopUp.isShowing()) {
            mPreInterstitialPopUp.dismiss();
            // Clearing the field makes the next showPreInterstitial call initPoUp and build a new
            // popup.
            mPreInterstitialPopUp = null;
        }
    }
}
