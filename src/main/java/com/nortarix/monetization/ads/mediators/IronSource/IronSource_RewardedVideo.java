/*
 * Bridges the IronSource rewarded-video SDK to a RewardedVideoListenerInterfce. The constructor
 * sets the user id and registers this object as the SDK listener; load() initializes the SDK for
 * rewarded video, and show() plays a video for a zone. Outcomes reach the listener through
 * videoFinished with the zone and a skipped flag: false on reward, true on a close without reward
 * or on a show failure. Zone and isSkiped are static, so every instance shares them and they
 * describe the latest show().
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import android.os.Build;
import android.provider.Settings;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoListenerInterfce;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Locale;

/*
 Loads and shows IronSource rewarded videos and reports their availability
 and completion to the listener.
 */

public class IronSource_RewardedVideo implements RewardedVideoInterface,RewardedVideoListener {
    private RewardedVideoListenerInterfce mListener;
    /**
     * The zone of the latest show(), echoed back in videoFinished.
     */
    private static String Zone="";
    /**
     * True until the SDK reports a reward for the current video.
     */
    private static boolean isSkiped=true;
    /**
     * Initialized true and not changed in this class, so availability changes are always
     * forwarded.
     */
    private boolean monitizationEnable=true;
    public IronSource_RewardedVideo() {
        // Uses the device's Settings.Secure ANDROID_ID as the IronSource user id, or an empty
        // string when the SDK level check fails.
        IronSource.setUserId(Build.VERSION.SDK_INT >= 3 ?Settings.Secure.getString(AdsModule._activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID):"");
        IronSource.setRewardedVideoListener(this);
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded Setting listener for ironSource Rewarded video");
        // Integration validation runs only when logging is on, and any exception it throws is
        // swallowed so construction still completes.
        if (Logger.isLoggingEnabled()) {
            try {
                IntegrationHelper.validateIntegration(AdsModule._activity);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void load() {
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded initializing ironSource Rewarded video");
        IronSource.init(AdsModule._activity, IronSourceInitializer.IRON_SOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    @Override
    public void show(String zoneStr) {
        // Reset before each show, so a close with no reward in between is reported as skipped.
        isSkiped=true;
        Zone=zoneStr;
        CrossPromotion.nativeOpened();
        IronSource.showRewardedVideo(zoneStr);
        AdsModule.sBridge.reportVideoStarted("IronSourceRV");
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean canShow() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public CharSequence getMediatorName() {
        return AdsModule.Mediators.IronSource.name();
    }


    @Override
    public void setListener(RewardedVideoListenerInterfce listener) {
       mListener=listener;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.logmsg("Rewarded_Videos",String.format(Locale.getDefault(),"IronSource Rewarded video ad opened"));
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // If the video was rewarded, the listener has already received videoFinished with false,
        // so it is notified here only when the video was skipped.
        if (isSkiped) {
            // mListener must have been set through setListener before any SDK callback, or these
            // calls fail.
            mListener.videoFinished(Zone,isSkiped);
        }
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(),"IronSource Rewarded video ad closed"));
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Logger.logmsg("Rewarded_Videos",String.format(Locale.getDefault(),"IronSource Rewarded video ad availability changed to %b" ,available));
        if (monitizationEnable) {
           mListener.videoAvailable(available);
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Logger.logmsg("Rewarded_Videos",String.format(Locale.getDefault(),"IronSource Rewarded video ad started"));
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Logger.logmsg("Rewarded_Videos",String.format(Locale.getDefault(),"IronSource Rewarded video ad ended"));
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        AdsModule.sBridge.reportVideoEnded("IronSourceRV");
        // Only the log line is guarded against a null placement or name; the reward is reported
        // either way.
        if (Locale.getDefault()!=null && placement!=null && placement.getPlacementName()!= null) {
            Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "IronSource Rewarded video ad rewarded, placement name is  --> %s", placement.getPlacementName()));
        }
            // Cleared before notifying, so the later close callback does not report this video a
            // second time.
            isSkiped = false;
        mListener.videoFinished(Zone,false);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(),"IronSource Rewarded video ad failed to show error is --> %s", ironSourceError.getErrorMessage()));
        // A failed show is reported as skipped, so no reward is given.
        mListener.videoFinished(Zone,true);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(),"IronSource Rewarded video ad clicked placement is --> %s", placement.getPlacementName()));
        AdsModule.sBridge.reportVideoTap("IronSourceRV");
    }
}
