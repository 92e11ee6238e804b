/*
 * Loads native ads through the Google Mobile Ads AdLoader for banner, interstitial and
 * session-start placements, and keeps the latest app-install or content ad for each placement in
 * paired fields. loadNativeAdForLocation fills those fields from asynchronous callbacks; each
 * success sets one field of the pair and nulls the other. The has/get methods and
 * displayNativeAdViewForBanner read the fields afterwards, so a successful load must come before
 * display. Session-start gating reads the stored max level and a per-day counter kept in shared
 * preferences under a date-suffixed key, which setSessionStartNativeAdCount increments.
 * Impressions and taps are sent to Firebase Analytics with level and balance values read from
 * preferences.
 */
package gallatia.orig.nativeads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import gallatia.orig.AdMobMetaDataManager;
import gallatia.orig.AdsUnitFactory;
import gallatia.orig.GallaTiaOriginal;
import gallatia.orig.R;
import gallatia.orig.SharedPreferncesManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdsManager {
    private static final String LOG_TAG_ADLOADER = "Adloader";
    public static final float AD_ICON_RATIO_TO_IMAGE = .25f;

    public static final String LOG_TAG_TIMER = "timer";

    /**
     * Key prefix for the per-day session-start counters; the full key is this prefix plus
     * getCurrentDateString(), and clearAllPrefsOfSessionStartNativeAdCount removes every key that
     * starts with it.
     */
    public static final String SESSION_START_NATIVE_PREFIX = "spkssnp_";

    /**
     * Banner, session-start and interstitial each have an app-install and a content field; after
     * any successful load for a placement, the other field of that pair is null.
     */
    private NativeAppInstallAd mLocationBannerNativeAd;
    private NativeContentAd mLocationSessionStartAdContent;
    private NativeAppInstallAd mLocationSessionStartAppInstall;
    private NativeContentAd mLocationBannerNativeAdContent;
    private NativeAppInstallAd mLocationInterstitialkNativeAd;
    private NativeContentAd mLocationInterstitialkNativeAdContent;


    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    /**
     * True when the remote level is -1, which turns the gate off, or when the stored max_level (0
     * if absent) reaches it; with threshold 5, max_level 4 gives false and 5 gives true.
     */
    public boolean isNativeSessionOnCorrectLavele() {
        return (NativeAdsRemoteConfig.getNativeSessionStartLevel() == -1 || SharedPreferncesManager.getInt("max_level", 0) >= NativeAdsRemoteConfig.getNativeSessionStartLevel());

    }

    /**
     * A remote cap of -1 means no cap; otherwise today's counter (0 if absent) must be strictly
     * below it, so cap 3 allows counts 0, 1 and 2 and refuses 3. The key holds today's date, so a
     * new day starts from 0.
     */
    public boolean isNativeSessionInCapRaneg() {
        return (-1 == NativeAdsRemoteConfig.getNativeSessionCap() || SharedPreferncesManager.getInt(SESSION_START_NATIVE_PREFIX + getCurrentDateString(), 0) < NativeAdsRemoteConfig.getNativeSessionCap());


    }


    /**
     * Asynchronous: the listener gets true or false from the load callbacks, and only then does
     * displayNativeAdViewForBanner have an ad to show.
     */
    public void refreshNativeBanner(OnNativeAdLoadedListener listener) {
        loadNativeAdForLocation(AdsUnitFactory.AdLocation.BANNER, listener);
    }

    public NativeAppInstallAd getSessionStartNativeAdInstall() {
        return mLocationSessionStartAppInstall;
    }

    public NativeContentAd getSessionStartNativeAdContent() {
        return mLocationSessionStartAdContent;
    }

    public boolean hasAppInstallNativeAdForBanner() {
        return mLocationBannerNativeAd != null;
    }

    public boolean hasContentNativeAdForBanner() {
        return mLocationBannerNativeAdContent != null;
    }

    /**
     * Expects a loaded banner ad: it uses the app-install ad when present, and otherwise reads the
     * content field directly, so call it only after one of the two has-checks for the banner
     * returns true.
     */
    public void displayNativeAdViewForBanner(final ViewGroup parent) {

        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_ad_banner, parent, false);

        final ImageView icon = (ImageView) adView.findViewById(R.id.icon);
        final TextView header = (TextView) adView.findViewById(R.id.header);
        final TextView msg = (TextView) adView.findViewById(R.id.meassege);
        final TextView cta = (TextView) adView.findViewById(R.id.cta);
        // Pixel heights are divided by density in the pre-draw callback because setTextSize(float)
        // takes scaled-pixel units, not raw pixels.
        final float density = context.getResources().getDisplayMetrics().density;

        // Registers the call-to-action text view with the ad view so the SDK treats taps on it as
        // ad clicks.
        adView.setCallToActionView(cta);

        if (hasAppInstallNativeAdForBanner()) {
            header.setText((mLocationBannerNativeAd).getHeadline());
            msg.setText((mLocationBannerNativeAd).getBody());
            NativeAd.Image nativeAdIcon = (mLocationBannerNativeAd).getIcon();

            // An ad without an icon leaves the image view empty instead of showing a drawable left
            // in it.
            if (nativeAdIcon != null) {
                icon.setImageDrawable(nativeAdIcon.getDrawable());
            } else {
                icon.setImageDrawable(null);
            }

            adView.setNativeAd(mLocationBannerNativeAd);
            cta.setText(mLocationBannerNativeAd.getCallToAction());
        } else {
            header.setText(mLocationBannerNativeAdContent.getHeadline());
            msg.setText(mLocationBannerNativeAdContent.getBody());
            // The content branch uses the first image of the ad as the icon; a null list, an empty
            // list or a null first entry leave it blank.
            List<NativeAd.Image> images = mLocationBannerNativeAdContent.getImages();

            if (images != null && images.size() > 0 && images.get(0) != null) {
                icon.setImageDrawable(images.get(0).getDrawable());
            } else {
                icon.setImageDrawable(null);
            }

            adView.setNativeAd(mLocationBannerNativeAdContent);
            cta.setText(mLocationBannerNativeAdContent.getCallToAction());
        }


        // The typeface is created from assets again on every display call.
        Typeface type = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/aircompressed_bold.ttf");

        cta.setTypeface(type);

        // The margin casts below need the parent's layout params type to extend
        // MarginLayoutParams.
        parent.addView(adView);



        // The smart banner height depends on the device screen, so the ad view takes the same
        // height a standard smart banner would.
        int bannerHeightInPixels = AdSize.SMART_BANNER.getHeightInPixels(context);

        adView.getLayoutParams().height = bannerHeightInPixels;

        ((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).rightMargin = GallaTiaOriginal.sBosyPostionX;

        ((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).leftMargin = GallaTiaOriginal.sBosyPostionX;

        ViewGroup.LayoutParams iconLayoutParam = icon.getLayoutParams();
        // The icon is a square that fills the banner height minus the padding above and below; a
        // 150 px banner with 12 px padding gives a 126 x 126 icon.
        iconLayoutParam.height = (int) (bannerHeightInPixels) - context.getResources().getDimensionPixelSize(R.dimen.native_ad_banner_padding) * 2;
        iconLayoutParam.width = iconLayoutParam.height;


        // FIT_XY stretches the drawable to the square whatever its aspect ratio.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);


        // All the heavy set text operations are done in a callback on the onPreDraw of the ViewTree.
        parent.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    // Runs once before the first draw after layout, when the header has a measured
                    // height that the sizes below can be derived from.
                    @Override
                    public boolean onPreDraw() {
                        // Prevents this from being called again.
                        parent.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Scales the text sizes to the measured header height

                        header.setTextSize(header.getHeight() / density * .7f);
                        // The message and call-to-action sizes are also derived from the header
                        // height; a 60 px header at density 2 gives 21, 18 and 19.5 for header,
                        // message and call-to-action.
                        msg.setTextSize(header.getHeight() / density * .6f);
                        cta.setTextSize(header.getHeight() / density * .65f);

                        // Searched across the whole parent, not only the inflated ad view.
                        View adIcon = parent.findViewById(R.id.ad_icon);


                        ViewGroup.LayoutParams adIconLayoutParams = adIcon.getLayoutParams();

                        adIconLayoutParams.height = header.getHeight();
                        // The width is 0.80851066 times the header height, truncated to an int; a
                        // 100 px header gives an 80 px wide view.
                        adIconLayoutParams.width = (int) (adIconLayoutParams.height * 0.80851066f);

                        // Returning true lets the current frame go on drawing.
                        return true;
                    }
                });

        // An impression event is logged on every display call, before the pre-draw sizing runs.
        reportFireBaseEvenet(AdsUnitFactory.AdLocation.BANNER, "native_impression");
        // Converts the remote refresh rate from seconds to milliseconds; the 1000L literal makes
        // the product a long, so 30 becomes 30000.
        long delay = NativeAdsRemoteConfig.getNativeBannerRefreshRate() * 1000L;
        log(LOG_TAG_TIMER, "sending msg to refresh in " + delay + " milis");
    }


    public boolean hasNativeAdForInterstitial() {
        return mLocationInterstitialkNativeAd != null;
    }

    public boolean hasNativeAdAppInstallForSessionStart() {
        return mLocationSessionStartAppInstall != null;
    }


    public boolean hasNativeAdForInterstitialContent() {
        return mLocationInterstitialkNativeAdContent != null;
    }

    public boolean hasNativeAdContentForSessionStart() {
        return mLocationSessionStartAdContent != null;
    }

    public View getNativeAdViewForInterstitial() {
        return null;
    }


    /**
     * Builds a loader that accepts either an app-install or a content ad for the placement's
     * native unit, with unmuted video; results arrive later through the callbacks, and the
     * listener may be null.
     */
    public void loadNativeAdForLocation(final AdsUnitFactory.AdLocation location, final OnNativeAdLoadedListener listener) {

        AdLoader adLoader;
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        String adLocationName;
        NativeAdOptions nativeAdOptions;

        // Interstitial and session start place AdChoices top-left; banner and any other location
        // place it top-right. The label is used only in log text.
        switch (location) {
            case INTERSTITIAL:
                adLocationName = "Intetstitial";
                nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).setVideoOptions(videoOptions).build();
                break;
            case BANNER:
                adLocationName = "Banner";
                nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setVideoOptions(videoOptions).build();

                break;
            case SESSION_START:
                adLocationName = "SessionStart";
                nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).setVideoOptions(videoOptions).build();

                break;
            default:
                adLocationName = "NA";
                nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setVideoOptions(videoOptions).build();

                break;
        }

        // Final copy so the anonymous callbacks can capture the label chosen in the switch.
        final String locationLabel = adLocationName;

        // Uses the static GallaTiaOriginal._activity as the loader context, so it must be set
        // before any load is requested.
        adLoader = new AdLoader
                .Builder(GallaTiaOriginal._activity, AdsUnitFactory.getAdUnit(location, AdsUnitFactory.AdType.NATIVE, false))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // Locations other than these three store nothing, yet the listener still
                        // receives true.
                        if (location == AdsUnitFactory.AdLocation.BANNER) {
                            mLocationBannerNativeAd = nativeAppInstallAd;
                            mLocationBannerNativeAdContent = null;
                        }

                        if (location == AdsUnitFactory.AdLocation.INTERSTITIAL) {
                            mLocationInterstitialkNativeAd = nativeAppInstallAd;
                            mLocationInterstitialkNativeAdContent = null;
                        }
                        if (location == AdsUnitFactory.AdLocation.SESSION_START) {
                            mLocationSessionStartAppInstall = nativeAppInstallAd;
                            mLocationSessionStartAdContent = null;
                            setTimerToKillAd();
                        }

                        log(LOG_TAG_ADLOADER, "Appinstalled ad for " + locationLabel + " loaded succsefuly");
                        if (listener != null)
                            listener.onNativeAdLoaded(true);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        if (location == AdsUnitFactory.AdLocation.BANNER) {
                            mLocationBannerNativeAdContent = nativeContentAd;
                            mLocationBannerNativeAd = null;
                        }
                        if (location == AdsUnitFactory.AdLocation.INTERSTITIAL) {
                            mLocationInterstitialkNativeAdContent = nativeContentAd;
                            mLocationInterstitialkNativeAd = null;
                        }
                        if (location == AdsUnitFactory.AdLocation.SESSION_START) {
                            mLocationSessionStartAppInstall = null;
                            mLocationSessionStartAdContent = nativeContentAd;
                            setTimerToKillAd();
                        }

                        log(LOG_TAG_ADLOADER, "ContentAd for " + locationLabel + " loaded succsefuly");
                        if (listener != null)
                            listener.onNativeAdLoaded(true);
                    }
                }).withAdListener(new AdListener() {
                    // A tap starts a replacement load: banner goes through the activity's
                    // refreshNativeBanner, session start reloads itself, and every other location
                    // reloads the interstitial slot. The tap event is logged after that load is
                    // requested.
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (location == AdsUnitFactory.AdLocation.BANNER)
                            GallaTiaOriginal._activity.refreshNativeBanner();
                        else if (location == AdsUnitFactory.AdLocation.SESSION_START)
                            loadNativeAdForLocation(AdsUnitFactory.AdLocation.SESSION_START, null);
                        else
                            loadNativeAdForLocation(AdsUnitFactory.AdLocation.INTERSTITIAL, null);

                        reportFireBaseEvenet(location, "native_tap");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        log(LOG_TAG_ADLOADER, "Native ad for " + locationLabel + " failed to load " + AdMobMetaDataManager.ErrorCode.getErrorMessgae(i));
                        if (listener != null)
                            listener.onNativeAdLoaded(false);

                    }
                })

                .withNativeAdOptions(nativeAdOptions).build();

        // Sends a plain request with no extra targeting.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setTimerToKillAd() {
    }

    /**
     * The Bundle capacity of 5 is only a sizing hint; four values go in, and balance defaults to
     * 30 when it has never been stored. The event is sent only while the static activity is set.
     */
    public static void reportFireBaseEvenet(AdsUnitFactory.AdLocation location, String event) {
        Bundle params = new Bundle(5);
        params.putInt("i_level", SharedPreferncesManager.getInt("current_level", 0));
        params.putInt("i_max_level", SharedPreferncesManager.getInt("max_level", 0));
        params.putInt("i_balance", SharedPreferncesManager.getInt("balance", 30));
        params.putString("Placment", getPlacment(location));
        if (GallaTiaOriginal._activity != null && FirebaseAnalytics.getInstance(GallaTiaOriginal._activity) != null)
            FirebaseAnalytics.getInstance(GallaTiaOriginal._activity).logEvent(event, params);
    }

    /**
     * Locations without a case return null, which is then stored as the Placment value.
     */
    private static String getPlacment(AdsUnitFactory.AdLocation location) {
        String placment = null;
        switch (location) {
            case INTERSTITIAL:
                placment = "native_interstitial";
                break;
            case BANNER:
                placment = "native_banner";
                break;
            case SESSION_START:
                placment = "native_session_start";
                break;
            case SETTINGS:
                placment = "native_settings";
                break;
            case EXIT_GTAME:
                placment = "native_exit_game";
                break;
        }
        return placment;
    }

    private void log(String tag, String msg) {
    }

    /**
     * Called with true when either ad type loads and with false when a load fails.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(boolean succeded);
    }

    /**
     * Returns the latest interstitial app-install ad, or null when none has loaded or the last
     * load returned a content ad.
     */
    public NativeAppInstallAd getNativeAdInterstitialInstall() {
        return mLocationInterstitialkNativeAd;
    }

    public NativeContentAd getNativeAdInterstitialContent() {
        return mLocationInterstitialkNativeAdContent;
    }

    /**
     * The formatter uses the default locale and time zone, so the day boundary and the month
     * abbreviation in the key follow the device settings.
     */
    private static String getCurrentDateString() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return simpleDateFormat.format(currentDate);
    }

    /**
     * Reads every stored key and passes each one with the session-start prefix to
     * SharedPreferncesManager.remove, today's included.
     */
    private static void clearAllPrefsOfSessionStartNativeAdCount() {
        SharedPreferences sharedPreference = SharedPreferncesManager.getInstance();
        Map<String, ?> keys = sharedPreference.getAll();
        Set<String> sharedPrefKeySet = keys.keySet();
        for (String key : sharedPrefKeySet) {
            if (key.startsWith(SESSION_START_NATIVE_PREFIX)) {
                SharedPreferncesManager.remove(key);
            }

        }
    }


    // Counts session start native ads per day; the first count of a day clears older days' counters.
    static void setSessionStartNativeAdCount() {
        String currentDateString = getCurrentDateString();
        String sharedPrefKeyForCurrentDay = SESSION_START_NATIVE_PREFIX + currentDateString;
        int currentDaySessionStartNativeAdShownCount = SharedPreferncesManager.getInt(sharedPrefKeyForCurrentDay, 0);

        // A count of 0 marks the first count of the day, so older counters are removed before
        // today's key is written; the write comes after the clear, so the new value is kept.
        if (currentDaySessionStartNativeAdShownCount == 0) {
            clearAllPrefsOfSessionStartNativeAdCount();
        }
        // A stored count of 2 is saved as 3; a first count is saved as 1.
        SharedPreferncesManager.saveInt(sharedPrefKeyForCurrentDay, currentDaySessionStartNativeAdShownCount + 1, false);
    }
}
