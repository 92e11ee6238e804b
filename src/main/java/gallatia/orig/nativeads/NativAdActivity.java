/*
 * Shows a native ad screen sized from the launching intent. It is filled from an app install ad
 * or, failing that, a content ad held by the game activity, and it closes itself when neither can
 * be shown. onCreate reads the size extras and derives the ad height, then resizes the containers,
 * applies one asset font, binds the ad, wires the close button and reports an impression.
 * requestCode 5466 switches every ad lookup and the reported location from interstitial to session
 * start, and also updates the session start native ad count.
 */
package gallatia.orig.nativeads;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gallatia.orig.AdsUnitFactory;
import gallatia.orig.GallaTiaOriginal;
import gallatia.orig.R;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * Full-screen native ad. Its size comes from the screenHeight and screenWidth extras, and its ad
 * objects are held by GallaTiaOriginal._activity.
 */
public class NativAdActivity extends AppCompatActivity {
    /**
     * True when the launching intent carried requestCode 5466; selects the session start ads
     * instead of the interstitial ones.
     */
    private boolean mIsInsteadIfCp = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable final PersistableBundle persistentState) {
        // Only the layout is set here; all binding is done in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.native_ad_activity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_ad_activity);
        NativeAppInstallAdView adView = findViewById(R.id.native_ad_view);
        // All setup depends on native_ad_view being present; without it the screen stays unfilled
        // and no impression is reported.
        if (adView != null) {
            ImageView ivAppIcon = adView.findViewById(R.id.appinstall_app_icon);
            TextView tvHeadLine = adView.findViewById(R.id.appinstall_headline);
            TextView tvBodyView = adView.findViewById(R.id.appinstall_body);
            MediaView mediaView = adView.findViewById(R.id.appinstall_media);
            TextView ctaView = adView.findViewById(R.id.appinstall_call_to_action);
            View mainContainer = findViewById(R.id.main_container);
            View midBar = findViewById(R.id.midbar);
            View ctaContainer = findViewById(R.id.cta_con);
            View adIcon = findViewById(R.id.ad);
            View ribbon = findViewById(R.id.ribbon);

            // Missing extras default to 0, which shrinks every derived size to 0, except that the
            // ad view keeps the ribbon margin.
            int screenHeight = getIntent().getIntExtra("screenHeight", 0);
            int screenWidth = getIntent().getIntExtra("screenWidth", 0);
            mIsInsteadIfCp = getIntent().getIntExtra("requestCode", 0) == 5466;
            // The ad takes 58 percent of the screen height; a 1920 pixel screen gives (int) 1113.6
            // = 1113.
            int adViewHeight = (int) (screenHeight * 0.58F);
            adjustMainViewDimens(adView, mainContainer, screenWidth, adViewHeight);
            adjustLayoutWeights(mediaView, midBar, ctaContainer, adViewHeight);
            positionAdIconInLayout(adIcon, screenWidth);
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/aircompressed_bold.ttf");
            initView(adView, ivAppIcon, tvHeadLine, tvBodyView, mediaView, ctaView, type);
            ((TextView) ribbon).setTypeface(type);
            setCloseClickListener();
            // Runs even when initView has already called finish because no ad was held, since
            // finish does not stop onCreate.
            NativeAdsManager.reportFireBaseEvenet(mIsInsteadIfCp ? AdsUnitFactory.AdLocation.SESSION_START :
                    AdsUnitFactory.AdLocation.INTERSTITIAL, "native_impression");
            if (mIsInsteadIfCp) {
                NativeAdsManager.setSessionStartNativeAdCount();
            }
        }
    }

    /**
     * Prefers the app install ad for the chosen location and falls back to the content ad; a null
     * GallaTiaOriginal._activity finishes the screen at once.
     */
    private void initView(NativeAppInstallAdView adView, ImageView ivAppIcon, TextView tvHeadLine, TextView tvBodyView,
                          MediaView mediaView, TextView ctaView, Typeface type) {
        GallaTiaOriginal activity = GallaTiaOriginal._activity;
        if (activity == null) {
            finish();
        } else {
            NativeAppInstallAd appInstallAd = null;
            if (mIsInsteadIfCp) {
                appInstallAd = activity.getSessionStartNativeAdInstall();
            } else {
                appInstallAd = activity.getIntersTitialNativeAdInstall();
            }
            if (appInstallAd != null) {
                initViewsForAppInstallAd(adView, ivAppIcon, tvHeadLine, tvBodyView, mediaView, ctaView, type,
                        appInstallAd);
            } else {
                initViewsForAdContentAd(adView, ivAppIcon, tvHeadLine, tvBodyView, mediaView, ctaView, type);
            }
        }
    }

    private void adjustMainViewDimens(View adView, View mainContainer, int screenWidth, int adViewHeight) {
        // The outer view gets the ad height plus the ribbon_margin dimension. The inner container
        // gets the bare height and 85 percent of the width, so a 1080 pixel width gives 918.
        adView.getLayoutParams().height = (int) (adViewHeight + getResources().getDimensionPixelSize(R.dimen.ribbon_margin));
        mainContainer.getLayoutParams().height = adViewHeight;
        mainContainer.getLayoutParams().width = (int) (screenWidth * 0.85F);
    }

    private void setCloseClickListener() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the first image of a content ad in the icon slot and clears the slot when the list is
     * null, empty or starts with null; with no content ad at all the screen finishes.
     */
    private void initViewsForAdContentAd(NativeAppInstallAdView adView, ImageView ivAppIcon, TextView tvHeadLine, TextView tvBodyView,
                                         MediaView mediaView, TextView ctaView, Typeface type) {
        NativeContentAd contentAd = null;
        if (mIsInsteadIfCp) {
            contentAd = GallaTiaOriginal._activity.getSessionStartNativeAdContent();
        } else {
            contentAd = GallaTiaOriginal._activity.getIntersTitialNativeAdContent();
        }
        if (contentAd == null) {
            finish();
        } else {
            tvHeadLine.setText(contentAd.getHeadline());
            List<NativeAd.Image> images = contentAd.getImages();
            if (images != null && images.size() > 0 && images.get(0) != null) {
                ivAppIcon.setImageDrawable(images.get(0).getDrawable());
            } else {
                ivAppIcon.setImageDrawable(null);
            }
            ctaView.setText(contentAd.getCallToAction());
            ctaView.setTypeface(type);
            adView.setCallToActionView(ctaView);
            tvBodyView.setText(contentAd.getBody());
            adView.setMediaView(mediaView);
            adView.setNativeAd(contentAd);
        }
    }

    private void initViewsForAppInstallAd(NativeAppInstallAdView adView, ImageView ivAppIcon, TextView tvHeadLine, TextView tvBodyView,
                                          MediaView mediaView, TextView ctaView, Typeface type, NativeAppInstallAd appInstallAd) {
        if (appInstallAd != null && tvHeadLine != null) {
            try {
                // Steps run in order, so an exception partway, such as a null from getIcon, leaves
                // the earlier fields already set before finish is called.
                tvHeadLine.setText(appInstallAd.getHeadline());
                ivAppIcon.setImageDrawable(appInstallAd.getIcon().getDrawable());
                ctaView.setText(appInstallAd.getCallToAction());
                tvBodyView.setText(appInstallAd.getBody());
                adView.setCallToActionView(ctaView);
                adView.setMediaView(mediaView);
                adView.setNativeAd(appInstallAd);
                ctaView.setTypeface(type);
            }catch(Exception e)
            {
                // Malformed app install ads close the activity
                finish();
            }
        }
    }

    private void positionAdIconInLayout(View adIcon, int screenWidth) {
        ViewGroup.MarginLayoutParams adIconLayoutParam = (ViewGroup.MarginLayoutParams) adIcon.getLayoutParams();
        // Centres the 85 percent wide container: for 1080 pixels the margin is (1080 - 918) / 2 =
        // 81.
        adIconLayoutParam.leftMargin = (int) ((screenWidth - screenWidth * 0.85F) / 2.0F);
    }

    private void adjustLayoutWeights(MediaView mediaView, View midBar, View ctaContainer, float adViewHeight) {
        // Splits the ad height among the media, mid bar and call-to-action rows; a 1113 pixel
        // height gives 640, 208 and 208, leaving the rest for other views.
        mediaView.getLayoutParams().height = (int) (0.5755396F * adViewHeight);
        ViewGroup.LayoutParams midBarLayoutParams = midBar.getLayoutParams();
        midBarLayoutParams.height = (int) (0.18705036F * adViewHeight);
        ctaContainer.getLayoutParams().height = (int) (0.18705036F * adViewHeight);
    }
}
