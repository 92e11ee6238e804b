/*
 * Connects a native game layer to a mediated ad SDK on Android. Native code calls static entry
 * points, and these forward to the last constructed instance. That instance creates and loads one
 * banner, one interstitial and one rewarded video through the mediator classes. It reports
 * outcomes back by queuing named native methods on the bridge. Setup runs in this order:
 * initializeAds, then SDK initialization with a privacy policy built from a regulation index and
 * the stored npa flag, then createAds and loadAllAds once the SDK reports success. Static fields
 * are shared between static and instance methods, so a constructor must run before any static
 * entry point.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.ELifeCycle;
import com.nortarix.global_module.IUserAcquisition;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.ICallBacksToCpp;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.max.MaxBanner;
import com.nortarix.monetization.ads.mediators.max.MaxInterstitial;
import com.nortarix.monetization.ads.mediators.max.MaxRewardedVideo;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener;
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure;
import com.velsavio.madsandroidsdk.parameters.MAdsSetup;
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy;
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell;
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR;
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AdsModule implements ICallBacksToCpp {
    /**
     * Placement of the rewarded video being shown; it is set by showVideo and reported back to
     * native code with the finished callback.
     */
    private static String mVideoZone;
    /**
     * Starts as true, so a finished callback sent before any mediator updates it reports the video
     * as skipped.
     */
    private static boolean mIsVideoSkipped = true;
    public static final String KEY_TAG_FOR_CHILDREN = "tag_children";
    public static final String KEY_NON_PERSONOLIZED_ADS = "npa";
    public static final int ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE = 5466;
    public static final int ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE = 562;

    public static final long DELAY_FOR_ADS_LOADING_QUEUE = 20000;
    public static final long DELAY_MILLIS_ON_LOAD_FAIL = 20000;

    public static final long PRE_INTERSTITIAL_CONFIG_FETCH_TIME_OUT = 10000;

    public static final String LAST_AVERAGE_DOWN_SPEED = "last_average_down_spped";

    /**
     * Step names passed as the step argument of the native funnel event methods.
     */
    public class LoadStep {
        public static String Opportunity = "opportunity";
        public static String Show = "show";
        public static String Click = "click";
        public static String LoadFail = "end_load_failure";
        public static String LoadSuccess = "end_load_success";
    }

    /**
     * Set by every constructor and used by static methods to reach the activity, shared
     * preferences and the native call queue.
     */
    public static BridgeInterfaceHeader sBridge;
    /**
     * Last constructed instance; the static entry points dereference it without a null check.
     */
    private static AdsModule sInstance;
    public static boolean sIsPremium;
    public static boolean sIsCocosLoaded;
    private IRewardedVideoInterface mSelectedRV;
    private IInterstitialInterface mSelectedInterstitial;
    private IBannerInterface mSelectedBanner;
    private InterstitialPreLayer mPreInterstitialLayer;
    private boolean mHasCreatedAds;
    private boolean mPopUpIsShowing;
    private boolean mIsLocationSaved;
    private long mTimeThatGoOnPause;

    /**
     * Weakly held cache of the three ad fields, maintained by getAdsObjectsSet.
     */
    private WeakReference<Set<IAdInterface>> mAds;

    public AdsModule(BridgeInterfaceHeader bridgeInterfaceHeader) {
        // Registering here is what makes getInstance and the static entry points work, so
        // construction must come before any native call into this class.
        sInstance = this;
        sBridge = bridgeInterfaceHeader;
    }

    /**
     * Ad revenue reaches user acquisition through UserAcquisition.trackAdRevenueEvent, which the
     * mediators call.
     */
    public AdsModule(BridgeInterfaceHeader bridgeInterfaceHeader, IUserAcquisition userAcquisition) {
        this(bridgeInterfaceHeader);
    }

    public static AdsModule getInstance() {
        return sInstance;
    }

    public static void updateIsPremium(boolean isPremium) {
        sInstance.setIsPremium(isPremium);
    }

    public static void showFullScreenAdPopup(String placement) {
        // Delegates to showInterstitialAd, which ends in a dismiss callback when nothing can be
        // shown.
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial.");
        sInstance.showInterstitialAd(placement);
    }

    public static void showAdPopup() {
        // Premium users never get a banner request; the check happens before any banner work is
        // queued.
        if (AdsModule.isPremium()) return;
        Log.i("nortarix_max_banner_map", "JAVA got notified to show banner");
        sInstance.showBanner();
    }

    public static void showExitFullScreenAdPopup() {
        Logger.logmsg(getTagsForAllInters(), "Java AdsModule is calling to show interstitial exit.");
        sInstance.showExitFullScreenAdPopupOnInstance();
    }

    public static void removeAds() {
        Log.i("nortarix_max_banner_map", "JAVA got notified to hide banner");
        sInstance.removeBanner();
    }

    @Override
    public void callBackDismissInterstitialAd() {
        try {
            if (getActivityContentView() != null) {
                getActivityContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdsModule.callBackInterstitialAdFinished();
                    }
                }, 200);
            } else {
                AdsModule.callBackInterstitialAdFinished();
            }
        } catch (Exception e) {
            AdsModule.callBackInterstitialAdFinished();
        }
    }

    @Override
    public void callBackVideoAvailableChanged() {
        // Remote config can force a no-fill report even when an ad is loaded.
        final boolean shouldSendNoFill = RemoteConfigManger.getInstance().isFakeNoFillForRv();
        final boolean mIsVideoAvailableForRv = !shouldSendNoFill && mSelectedRV != null && mSelectedRV.isLoaded();
        // Always false here, so isAnyAvailable equals the main rewarded video's state.
        final boolean mIsVideoAvailableForSecondaryRv = false;
        final boolean isAnyAvailable = mIsVideoAvailableForRv || mIsVideoAvailableForSecondaryRv;

        Logger.logmsg("Rewarded_Videos", "Fake no fill for rv is [%b]", shouldSendNoFill);
        Logger.logmsg("Rewarded_Videos", "Main Rewarded video is available [%b]", mIsVideoAvailableForRv);
        Logger.logmsg("Rewarded_Videos", "Secondary Rewarded video is available [%b]", mIsVideoAvailableForSecondaryRv);
        // call back right away if sIsCocosLoaded is true,
        // otherwise, repeat the check until sIsCocosLoaded with interval of 3 secs
        if (sIsCocosLoaded) {
            callBackVideoAvailableInternal(isAnyAvailable);
            Logger.logmsg("rewarded_interstitial", "Calling back to C++ video available is  [%b]", isAnyAvailable);
        } else {
            // The result is captured once, so a delayed callback reports availability as it was
            // when this method ran, not when it fires. new Handler() binds to the calling thread's
            // looper, so this must run on a looper thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sIsCocosLoaded) {
                        callBackVideoAvailableInternal(isAnyAvailable);
                    } else {
                        handler.postDelayed(this, 3000);
                    }
                }
            }, 1000);
            Logger.logmsg("Reward", "will call callBackVideoAvailableInternal after cocos will be loaded");
        }

    }

    @Override
    public void callBackVideoEnded() {
        // Hops to the UI thread before queuing the native callback; getActivity() must be non-null
        // at this point.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBackVideoFinishedInternal();
            }
        });

    }

    /**
     * Hex digest built from two characters per byte: OR-ing with 0x100 forces three hex digits,
     * and substring(1, 3) keeps the last two. For example, byte 0x0A becomes 0x10A, which is
     * "10a", which becomes "0a". Returns null if MD5 is unavailable; uses the platform default
     * charset.
     */
    private static String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static class Utils {
        /**
         * Adds the current and maximum user level, both read from native code, to an event
         * parameter map.
         */
        public static void insertLevelData(Map<String, Object> map) {
            map.put("i_level", getUserCurrentLevel());
            map.put("i_max_level", getUserMaxLevel());
        }
    }

    public static native void sendVideoAdFunnelEvent(String type, String step, double xpValue);

    public static native void sendGoliathEventInterBanner(String type, String step, double xpValue);

    /**
     * Strips "Mediation" and "Adapter" anywhere in the string, then returns the last dot-separated
     * segment. For example, "a.b.FooMediationAdapter" becomes "a.b.Foo" and returns "Foo". Null or
     * empty input, or a string of only dots (split yields no elements), returns "COULD NOT
     * RESOLVE".
     */
    public static String getAdNetworkNameFromAdapterClass(String mediationAdPobject) {
        String returnMe = "COULD NOT RESOLVE";

        if (!TextUtils.isEmpty(mediationAdPobject)) {
            mediationAdPobject = mediationAdPobject.replace("Mediation", "");
            mediationAdPobject = mediationAdPobject.replace("Adapter", "");

            String[] array = mediationAdPobject.split("[.]");
            if (array.length != 0) {
                returnMe = array[array.length - 1];
            }
        }

        return returnMe;
    }

    private static boolean getVideoSkipped() {
        return mIsVideoSkipped;
    }

    public static void setVideoSkipped(boolean skipped) {
        mIsVideoSkipped = skipped;
    }

    public static String getVideoZone() {
        return mVideoZone;
    }

    public static void setVideoZone(String zone) {
        mVideoZone = zone;
    }

    public static void callBackInterstitialAdFinished() {
        Logger.logmsg(new String[]{"AdMobAds", "AdMobAds_Interstitial", Logger.INTER_STATIC, Logger.INTER_EXIT, "nortarix_clock_work_inter"}, "Calling back to C++ interstitial ad finished");
        // The method name and the null signature must match the no-argument native
        // callBackAdFinished declared below, because the bridge queues the call by name.
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackAdFinished", null, null);
    }

    public static void callBackVideoAvailableInternal(final boolean isVideoAvailable) {
        Logger.logmsg(new String[]{"AdMobAds", "Rewarded_Videos", "MediatorIRSO"}, "Calling back to C++ video available is [%b]. Placement is [%s]. is skipped is [%b]", isVideoAvailable, getVideoZone(), getVideoSkipped());
        // Queued with a primitive boolean signature to match the native
        // callBackVideoAvailable(boolean).
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackVideoAvailable", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(isVideoAvailable)});
    }

    private static void callBackVideoFinishedInternal() {
        Logger.logmsg(new String[]{"AdMobAds", "Rewarded_Videos", "MediatorIRSO", "rewarded_interstitial"}, "Calling back to C++ video finished. Placement is [%s]. is skipped is [%b]", getVideoZone(), getVideoSkipped());
        // Argument types String and boolean match native callBackVideoFinished; the zone and skip
        // flag are read when queuing, not when the call runs.
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "callBackVideoFinished", new Class[]{String.class, Boolean.TYPE}, new Object[]{getVideoZone(), getVideoSkipped()});
    }

    public static native void callBackAdFinished();

    public static native void callBackVideoAvailable(boolean hasAd);

    public static native void callBackVideoFinished(String str, boolean wasSkipped);

    /**
     * Refuses when the activity is missing, finishing or destroyed, when the user is premium, or
     * when any interstitial is already on screen. Null entries in the ad set fail instanceof and
     * are passed over.
     */
    private boolean canShowAnyInterstitialAd() {
        final boolean isActivityInvalid = getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();

        if (isActivityInvalid) {
            Logger.logmsg(getTagsForAllInters(), "Activity is invalid can't show any interstitial");
            return false;
        }

        if (isPremium()) {
            Logger.logmsg(getTagsForAllInters(), "User is premium aborting interstitial show");
            return false;
        }


        for (final IAdInterface iAdInterface : getAdsObjectsSet()) {
            if (iAdInterface instanceof IInterstitialInterface && iAdInterface.isShowing()) {
                return false;
            }
        }

        return true;
    }

    private void createBanner() {
        // Creates the banner at most once and calls create() right away. The interstitial below is
        // only constructed, with no create step.
        if (mSelectedBanner == null) {
            Logger.logmsg("nortarix_max_mediation", "Creating banner");
            mSelectedBanner = new MaxBanner(getActivity(), this);
            mSelectedBanner.create();
        }
    }

    private void createInterstitial() {
        Logger.logmsg("AdsModule", "createInterstitial start");
        if (mSelectedInterstitial == null)
            mSelectedInterstitial = new MaxInterstitial(getActivity(), this);
    }

    /**
     * Converts dp to pixels by multiplying by screen density and truncating. For example, at
     * density 2.75, dp(50) is 137.5, which becomes 137.
     */
    private int dp(int dpi) {
        return (int) (dpi * (getScreenDensity()));
    }

    private void handleLifeCycleForAds(final ELifeCycle lifeCycle) {
        // The pause time is recorded before the per-ad loop so a later resume can measure
        // inactivity. On resume, only devices below Android 10 schedule the inactive-interstitial
        // check.
        if (ELifeCycle.PAUSE == lifeCycle) {
            mTimeThatGoOnPause = System.currentTimeMillis();
        } else if (ELifeCycle.RESUME == lifeCycle) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                showInactiveInterOnResume(getActivity());
            }
        }

        for (final IAdInterface admobAdInterface : getAdsObjectsSet()) {
            if (null != admobAdInterface) {
                switch (lifeCycle) {
                    case RESUME:
                        admobAdInterface.onResume();

                        // Expired full-screen ads are reloaded on resume. Banners are left to
                        // their own handling.
                        if (admobAdInterface.isExpired() && !(admobAdInterface instanceof IBannerInterface)) {
                            admobAdInterface.load();
                        }
                        break;
                    case PAUSE:
                        admobAdInterface.onPause();
                        break;
                    case DESTROY:
                        admobAdInterface.destroy();
                        break;
                }
            }
        }
    }

    private boolean handleShowInterstitial(final String placement) {
        // Repeats the gate from showInterstitialAd because this method must also end in a dismiss
        // callback when it bails out.
        if (!canShowAnyInterstitialAd()) {
            callBackDismissInterstitialAd();
            return false;
        }

        // The opportunity event is sent before the loaded check, so it counts every attempt that
        // passed the gate, including ones with no fill.
        sendGoliathEventInterBanner(EAdType.INTERSTITIAL.name(), LoadStep.Opportunity, 0);

        if (null != mSelectedInterstitial && mSelectedInterstitial.isLoaded()) {
            Logger.logmsg("nortarix_interstitial_waterfall", "Main interstitial is loaded");
            Logger.logmsg("AdMobAds", "AdsModule calling interstitial to show itself");
            mSelectedInterstitial.show(placement);
            return true;
        }

        Logger.logmsg("nortarix_interstitial_waterfall", "None of the 3 types of interstitials is loaded");
        // No fill still ends with the dismiss callback so native code resumes; the caller then
        // triggers a reload.
        callBackDismissInterstitialAd();
        return false;
    }

    private boolean hasAvaialbleRewardedVideo() {
        if (null != mSelectedRV && mSelectedRV.isLoaded()) {
            return true;
        }

        return false;
    }

    /**
     * Needs sInstance to be set; it reports true only when a rewarded video object exists and says
     * it is loaded.
     */
    public static boolean hasVideoAd() {
        return sInstance.hasAvaialbleRewardedVideo();
    }

    private void initMaxSdk(final String userId, int regulationPolicy) {

        Logger.logmsg("nortarix_max_mediation", "Calling to initialize SDK");
        // Ads are created and then loaded only after the SDK reports success. The load methods
        // skip null fields, so loading before creation would do nothing.
        IMAdsInitializationListener listener = new IMAdsInitializationListener() {
            @Override
            public void onFailedToInitialize(InitializationFailure initializationFailure) {
                Logger.logmsg("nortarix_max_mediation", "Sdk initialized failure %s", initializationFailure.toString());
            }

            @Override
            public void onInitialized() {
                Logger.logmsg("nortarix_max_mediation", "Sdk initialized successfully");
                createAds();
                loadAllAds();
            }
        };

        DataProtectionPolicy userDataProtectionPolicy = getUserDataProtectionPolicy(regulationPolicy);
        MAdsSetup.Builder setupBuilder = new MAdsSetup.Builder(
                "YOUR_MADS_APP_ID", userDataProtectionPolicy);

        setupBuilder.setDebugLogs(false);
        setupBuilder.setChildrenPrivacyProtection(false);

        // Consent is pushed to the SDK before the setup is built and initialization starts.
        passGDPRStatusToMediatedNetWorks();

        MAdsSetup maDSetup = setupBuilder.build();
        MAdsSDK.initialize(maDSetup, listener);

        Logger.logmsg("nortarix_max_mediation", "userId %s", userId);
        // The user ID is set right after initialize is requested, without waiting for the
        // listener.
        MAdsSDK.setUserId(userId);

        Logger.logmsg("nortarix_max_mediation", "Sdk initialized  startMediation");
    }

    /**
     * Declaration order defines the integer mapping used by native callers: 0 is UNKNOWN, 1 GDPR,
     * 2 CCPA, 3 CTDPA, 4 CPA, 5 OPT_OUT.
     */
    private enum RegulationPolicy {
        UNKNOWN, GDPR, CCPA, CTDPA, CPA, OPT_OUT;
        private static RegulationPolicy[] values = null;

        public static RegulationPolicy fromInt(int i) {
            // Caches values() on first use so later lookups do not allocate a new array.
            if (RegulationPolicy.values == null) {
                RegulationPolicy.values = RegulationPolicy.values();
            }
            // Indexes past the last constant, such as 6, log an error and fall back to UNKNOWN.
            if (i < RegulationPolicy.values.length) {
                return RegulationPolicy.values[i];
            } else {
                Log.e("nortarix_max_mediation", "Could not find regulation policy matching value " + i);
                return RegulationPolicy.UNKNOWN;
            }
        }
    }

    /**
     * Maps the regulation index and the stored npa flag to a policy. GDPR takes the inverted flag
     * (personalization), while the do-not-sell family takes the flag itself. For example, with npa
     * true, index 1 gives GDPR(false) and index 2 gives DoNotSell(true). With the key absent, npa
     * reads as false.
     */
    private DataProtectionPolicy getUserDataProtectionPolicy(int regulationPolicy) {
        SharedPreferences prefs = AdsModule.getInstance().sBridge.getSharedPreferncesInstance();
        // here we actually save for NPA
        boolean noPersonalization = prefs.getBoolean("npa", false);
        boolean personalization = !noPersonalization;
        DataProtectionPolicy policy;

        switch (RegulationPolicy.fromInt(regulationPolicy)) {
            case UNKNOWN:
                policy = new NoDataProtectionPolicy();
                break;
            case GDPR:
                policy = new DataProtectionPolicyGDPR(personalization);
                break;
            case CCPA:
            case CTDPA:
            case CPA:
            case OPT_OUT:
                policy = new DataProtectionPolicyDoNotSell(noPersonalization);
                break;
            // Every constant has a case above, so this branch is only reachable if the enum gains
            // a value.
            default:
                throw new IncompatibleClassChangeError();
        }

        return policy;
    }

    public static boolean isPremium() {
        return sIsPremium;
    }

    /**
     * Ad types other than banner, video and interstitial report false.
     */
    public static boolean isWaterFallActiveInFB(EAdType adType) {
        switch (adType) {

            case BANNER:
                return RemoteConfigManger.getInstance().isBannerWaterFallActiveInFireBase();
            case VIDEO:
                return RemoteConfigManger.getInstance().isRvWaterFallActiveOnRemote();
            case INTERSTITIAL:
                return RemoteConfigManger.getInstance().isInterstitialWaterFallActiveOnRemote();
        }
        return false;
    }

    private void loadRv() {
        if (null != mSelectedRV) {
            mSelectedRV.load();
        }
    }

    public static void loadRvFromCPP() {
        Logger.logmsg("Rewarded_Videos", "loadRvFromCPP was called");
        // Does nothing if the rewarded video has not been created yet, which happens only after
        // SDK initialization succeeds.
        getInstance().loadRv();
    }

    /**
     * Lowercase hex MD5 that pads each byte to two digits. For example, 0x05 gives "5", which is
     * padded to "05". Returns an empty string, not null, when MD5 is unavailable.
     */
    public static String md5(String str) {
        String md5 = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] base = digest.digest();
            StringBuilder result = new StringBuilder();
            for (byte bytes : base) {
                StringBuilder buffer = new StringBuilder(Integer.toHexString(0xFF & bytes));
                while (buffer.length() < 2) {
                    buffer.insert(0, "0"); // pad with leading zero if needed
                }

                result.append(buffer);
            }

            md5 = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static void moreGamesClicked() {
        // Switches to the UI thread, then shows an interstitial with the "moreGames" placement.
        sInstance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInstance.cppCalledMoreGamesInter();
            }
        });
    }

    public static native int getUserCurrentLevel();

    public static native int getUserMaxLevel();

    private void passGDPRStatusToMediatedNetWorks() {
        // here we actually save for NPA
        boolean shouldUseNonPersonalizedAds = sBridge.getSharedPreferncesInstance().getBoolean(KEY_NON_PERSONOLIZED_ADS, false);
        boolean userConsentforPersonalizedAds = !shouldUseNonPersonalizedAds;

        Logger.logmsg("nortarix_cmp_ad_netwroks", "Passing now consent status to ad networks %b", userConsentforPersonalizedAds);

        Logger.logmsg("nortarix_cmp_ad_netwroks", "Passing now to AppLovin");
        MAdsSDK.setGDPRDataProtectionPolicy(userConsentforPersonalizedAds);
    }

    public static native void resetLastInterstitialTime();

    public static native void setUserInEea(boolean isUserInEea);

    /**
     * Forgets the user's ad consent (npa and the children tag) with the rest of the Java data.
     */
    public void resetConsentData() {
        sBridge.getSharedPreferncesInstance().edit().remove(KEY_NON_PERSONOLIZED_ADS).remove(KEY_TAG_FOR_CHILDREN).apply();
    }

    private void reloadMainInterstitials() {
        // Loads only when the interstitial exists and is either not loaded or expired, so a fresh
        // loaded ad is left in place.
        if (checkIfShouldLoadInter(mSelectedInterstitial)) {
            mSelectedInterstitial.load();
        }
    }

    public static void setMobileAdsMute(final boolean isMute) {
        sInstance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void setUseNonPersonalizedAds(boolean isNonPersonalizedAds) {
        sInstance.setUseNonPersonalizedAdsOnInstance(isNonPersonalizedAds);
    }

    private void showInactiveInter(final Activity activity) {
        // Zero means no pause has been recorded since this instance was created.
        if (0 != mTimeThatGoOnPause) {
            final long timePassed = System.currentTimeMillis() - mTimeThatGoOnPause;
            // Elapsed time is cut to whole seconds and must strictly exceed the remote cooldown.
            // With a 30 s cooldown, a 30.9 s pause gives 30 and shows nothing, while 31.2 s gives
            // 31 and shows the "inactive" placement.
            if (timePassed / 1000 > RemoteConfigManger.getInstance().getInactiveInterstitialCoolDown()) {
                showInterstitialAd("inactive");
            } else {
                Logger.logmsg("inactive ad", "inactive time limit didn't pass");
            }
        }
    }

    private void showInactiveInterOnResume(final Activity activity) {
        if (RemoteConfigManger.getInstance().isInactiveInterstitialEnabled()) {
            // Waits 200 ms after resume before checking, so the activity is running when the
            // interstitial is requested.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInactiveInter(activity);
                }
            }, 200);
        }
    }

    public static void showVideo(String zone) {
        // The zone is stored first so that both the mediator path and the fallback callback report
        // this placement.
        setVideoZone(zone);
        try {
            final boolean hasRV = sInstance.hasAvaialbleRewardedVideo();
            if (hasRV) {
                CrossPromotion.nativeOpened();
                if (sInstance.mSelectedRV.isLoaded()) {
                    sInstance.mSelectedRV.show(zone);
                }
            } else {
                AdsModule.setVideoSkipped(true);
                callBackVideoFinishedInternal();
            }
        } catch (Exception e) {
            Logger.logmsg("Rewarded_Videos", "Exception raised while trying to show rv");
            AdsModule.setVideoSkipped(true);
            callBackVideoFinishedInternal();
        }
    }

    public static void startAdmobMediationTestMenu() {
        // Builds upper-case MD5 hex forms of the device's ANDROID_ID with both hash helpers. Each
        // form is added only if non-empty, which covers md5's empty result and MD5's null result.
        final String deviceId = Settings.Secure.getString(sInstance.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        final String deviceIdMd5_v2 = md5(deviceId).toUpperCase();
        final String deviceIdMd5_v1_obsolete = TextUtils.isEmpty(MD5(deviceId)) ? null : MD5(deviceId).toUpperCase();

        List<String> testDeviceIds = new ArrayList<String>(2);
        if (!TextUtils.isEmpty(deviceIdMd5_v2)) {
            testDeviceIds.add(deviceIdMd5_v2);
        }

        if (!TextUtils.isEmpty(deviceIdMd5_v1_obsolete)) {
            testDeviceIds.add(deviceIdMd5_v1_obsolete);
        }
    }

    public static void startMaxMediationDebugger() {
        MAdsSDK.showMediationDebugger();
    }

    @NonNull
    private static String[] getTagsForAllInters() {
        return new String[] {"AdMobAds", Logger.INTER_STATIC, Logger.INTER_EXIT, "MediatorIRSO", "nortarix_inter_on_start",
                "AdMobAds_Interstitial"};
    }

    private float getScreenDensity() {
        return sInstance.getActivity().getResources().getDisplayMetrics().density;
    }

    public void setIsCocosLoaded(boolean isLoaded) {
        sIsCocosLoaded = isLoaded;
    }

    /**
     * Three-state result: 1 when npa is stored as true, 0 when stored as false, and -1 when the
     * user has never answered.
     */
    public int getUserUseNonPersonalizedAds() {
        SharedPreferences prefs = AdsModule.getInstance().sBridge.getSharedPreferncesInstance();

        if (prefs.contains(KEY_NON_PERSONOLIZED_ADS)) {
            return prefs.getBoolean(KEY_NON_PERSONOLIZED_ADS, true) ? 1 : 0;
        } else
            return -1;
    }

    public ViewGroup getActivityContentView() {
        return sBridge.getActivityContentView();
    }

    private List<IBannerInterface> getAllBanners() {
        List<IBannerInterface> banners = new ArrayList<>();

        for (IAdInterface ads : getAdsObjectsSet()) {
            if (ads instanceof IBannerInterface) {
                banners.add((IBannerInterface) ads);
            }
        }

        return banners;
    }

    public static int getBannerHeight() {
        return sInstance.getBannerHeightFromInstance();
    }

    public int getBannerHeightFromInstance() {
        // Premium users get 0 so native layout reserves no banner space.
        if (isPremium()) {
            return 0;
        }

        // Adds a remote-configured percentage on top of the banner height. For example, 10 percent
        // on a 150-pixel banner gives 15 extra, so 165 is returned. With no banner at density 2,
        // dp(50) gives 100 and the result is 110. The final cast truncates.
        final float bufferPercentage = RemoteConfigManger.getInstance().getPercentOfBannerHeightToAdd() / (float) 100;
        // default to 50 dp when no banner exists
        float bannerHeight = sInstance.mSelectedBanner == null ? dp(50) : sInstance.mSelectedBanner.getHeight();
        final float bufferInDp = bannerHeight * bufferPercentage;

        bannerHeight += bufferInDp;

        return (int) bannerHeight;
    }

    public boolean getIsLocationSaved() {
        return mIsLocationSaved;
    }

    public InterstitialPreLayer getPreInterstitialPreLayer() {
        // The pre-interstitial layer is created lazily on first request and reused afterwards.
        if (mPreInterstitialLayer == null) {
            mPreInterstitialLayer = new InterstitialPreLayer();
        }

        return mPreInterstitialLayer;
    }

    public IInterstitialInterface getSelectedInterstitial() {
        return mSelectedInterstitial;
    }

    /**
     * The set is a snapshot of the three ad fields at the moment it is built. It is rebuilt when
     * the weak reference has been cleared or when any current field is missing from it. A field
     * that was still null is stored as a null element, which is why callers null-check or use
     * instanceof.
     */
    private Set<IAdInterface> getAdsObjectsSet() {
        Set<IAdInterface> cached = mAds == null ? null : mAds.get();
        if (cached == null || !cached.contains(mSelectedBanner) || !cached.contains(mSelectedInterstitial)
                || !cached.contains(mSelectedRV)) {
            final HashSet<IAdInterface> ads = new HashSet<IAdInterface>() {{
                add(mSelectedBanner);
                add(mSelectedInterstitial);
                add(mSelectedRV);
            }};

            mAds = new WeakReference<>(ads);
            cached = ads;
        }

        return cached;
    }

    /**
     * Both accessors go through the static bridge, so they fail if no constructor has run.
     */
    public Activity getActivity() {
        return sBridge.getActivity();
    }

    public boolean getAdsInititlized() {
        return mHasCreatedAds;
    }


    public void onActivityResult(int requestCode) {
        // Either request code means a full-screen native ad activity has closed, so it is reported
        // to native code as a finished interstitial.
        if (AdsModule.ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE == requestCode ||
                AdsModule.ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE == requestCode) {

            callBackInterstitialAdFinished();
            return;
        }
    }

    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    public void onDestroy(Activity activity) {
        handleLifeCycleForAds(ELifeCycle.DESTROY);
    }

    public void onPause(Activity activity) {
        handleLifeCycleForAds(ELifeCycle.PAUSE);

    }

    public void onResume(Activity activity) {
        handleLifeCycleForAds(ELifeCycle.RESUME);
    }

    boolean checkIfShouldLoadInter(IInterstitialInterface ad) {
        // True when the ad exists and is either not loaded or expired; a null ad is never loaded.
        if ((null != ad && !ad.isLoaded()) || (null != ad && ad.isExpired())) {
            return true;
        }
        return false;
    }

    public void cppCalledMoreGamesInter() {
        showInterstitialAd("moreGames");
    }

    public void createAds() {
        // The flag is set before creating anything, so a second call does nothing even if the
        // premium state changes later. Only the banner has a lazy path afterwards, through
        // showBanner.
        if (MAdsSDK.isInitialized() && !mHasCreatedAds) {
            mHasCreatedAds = true;
            Logger.logmsg("AdsModule", "Creating ads");
            // The rewarded video is created even for premium users; the interstitial and banner
            // are not.
            createRewardedVideo();

            if (!isPremium()) {
                createInterstitial();
                createBanner();
            }
        }
    }

    public void createRewardedVideo() {
        Logger.logmsg("Rewarded_Videos", "Creating rv object");
        mSelectedRV = new MaxRewardedVideo(getActivity(), this);
    }

    public void initializeAds(final String userId, final int regulationPolicy) {
        try {
            // The background thread only posts back to the UI thread, so initMaxSdk always runs on
            // the UI thread. The try block covers only thread start, not the initialization
            // itself.
            new Thread(new Runnable() {

                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMaxSdk(userId, regulationPolicy);
                        }
                    });
                }
            }).start();
        } catch (final Exception e) {
        }
    }

    /**
     * The launcher activity's form: no regulation is known here (0, UNKNOWN); the stored npa
     * consent is passed to the networks at initialisation.
     */
    public void initializeAds(final String userId) {
        initializeAds(userId, 0);
    }

    public void loadAllAds() {
        // Rewarded video loads before the premium check, so premium users can still watch rewarded
        // ads.
        loadRv();
        if (isPremium()) {
            return;
        }

        loadInterstitialAd();
        loadBannerAd();
    }

    public void loadBannerAd() {
        if (null != mSelectedBanner) {
            mSelectedBanner.load();
        }
    }

    public void loadInterstitialAd() {
        if (null != mSelectedInterstitial) {
            mSelectedInterstitial.load();
        }
    }

    public void removeBanner() {
        // Every banner is told native code no longer wants it shown before the selected banner is
        // removed from the activity.
        for (IBannerInterface bannerInterface : getAllBanners()) {
            bannerInterface.setShouldShowFromCpp(false);
        }

        if (null != mSelectedBanner) {
            mSelectedBanner.remove(getActivity());
        }
    }

    public void setIsPremium(boolean isPremium) {
        sIsPremium = isPremium;
    }

    public void setUseNonPersonalizedAdsOnInstance(boolean isNpa) {
        Log.i("NortarixCmpConsent", String.format(Locale.getDefault(), "Setting user consent to %b", !isNpa));
        Logger.logmsg("new_gdpr consent", "Cpp says use npa = [%b]. Saving to prefs", isNpa);

//        saving as npa which is exact opposite of "consent for personalized ads"
        sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_NON_PERSONOLIZED_ADS, isNpa)
                .apply();

        // Choosing npa also sets the children tag, and clearing npa removes it. Each change is a
        // separate asynchronous apply().
        if (isNpa) {
            sBridge.getSharedPreferncesInstance().edit().putBoolean(KEY_TAG_FOR_CHILDREN, true)
                    .apply();
        } else {
            sBridge.getSharedPreferncesInstance().edit().remove(KEY_TAG_FOR_CHILDREN).apply();
        }
        // The SDK receives the new consent immediately, not only at the next initialization.
        MAdsSDK.setGDPRDataProtectionPolicy(!isNpa);
    }

    public void showBanner() {
        // Marks existing banners as wanted by native code, creates the banner if initialization
        // has not done so, then shows it with the "banner" placement.
        for (IBannerInterface bannerInterface : getAllBanners()) {
            bannerInterface.setShouldShowFromCpp(true);
        }

        if (mSelectedBanner == null) {
            createBanner();
        }
        mSelectedBanner.show("banner");
    }


    public void showExitFullScreenAdPopupOnInstance() {
        String whereAreWeShowTheInter = "";
        // When remote config disables the exit interstitial, native code still gets the dismiss
        // callback so its exit flow continues.
        if (RemoteConfigManger.getInstance()
                .shouldShowInterstitialOnExit()) {

            Logger.logmsg(Logger.INTER_EXIT, "Java wants to show exit on inter. Firebase value is true.");

            whereAreWeShowTheInter = "exitGame";

            showInterstitialAd(whereAreWeShowTheInter);
        } else {

            Logger.logmsg(Logger.INTER_EXIT, "Want to show inter on exit but firebase value os false");
            callBackDismissInterstitialAd();
        }

    }

    public void showInterstitialAd(String placement) {
        Logger.logmsg(getTagsForAllInters(), "Java invoking show interstitial.");
        if (!canShowAnyInterstitialAd()) {
            Logger.logmsg(getTagsForAllInters(), "Can not show interstitial. User is premium or activity not valid or Cp is open");
            callBackDismissInterstitialAd();
            return;
        }

        // A failed show (gate closed or no fill) triggers a reload of the main interstitial for
        // the next request.
        if (!handleShowInterstitial(placement)) {
            reloadMainInterstitials();
        }
    }
}
