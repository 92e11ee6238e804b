/*
 * Turns rewarded video lifecycle events into shared ad state and ICallBacksToCpp calls on
 * AdsModule. handleAdLifeCycle runs under LOCK_LIFE_CYCLE. Load results announce an availability
 * change and then either reset or schedule the retry backoff. Show, reward, dismissal and error
 * events set the AdsModule video-skipped flag and send the video-ended callback. A show failure or
 * a dismissal reloads at once.
 */
package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.text.TextUtils;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;

public abstract class RewardedVideoAd extends Ad implements IRewardedVideoInterface {

    /**
     * create an ad than you must implement {@link #load()}
     * {@link #show(String)}
     * {@link #onResume()}
     * {@link #onPause()}
     * {@link #destroy()}
     */
    protected RewardedVideoAd(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
    }

    /**
     * Overload for events that carry no log message.
     */
    protected void handleAdLifeCycle(EFullAdLifeCycle eventsEnum) {
        handleAdLifeCycle(eventsEnum, null);
    }

    protected void handleAdLifeCycle(EFullAdLifeCycle eventsEnum, String message) {
        synchronized (LOCK_LIFE_CYCLE) {
            // CLICKED and IMPRESSION have no case here and change nothing.
            switch (eventsEnum) {
                case LOADED_SUCCESS:
                    setIsLoading(false);
                    setLoadTime(System.currentTimeMillis());
                    setIsLoaded(true);
                    // Availability is announced after the loaded flag changes, on success and on
                    // failure alike, so a listener that reads isLoaded sees the new value.
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    resetReloadHandler();
                    break;
                case LOADED_FAIL:
                    setIsLoading(false);
                    setAdapterName(null);
                    setIsLoaded(false);
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    handleReloadActionOnFailedLoad();
                    break;

                case SHOW_SUCCESS:
                    setIsLoaded(false);
                    setIsShowing(true);
                    // Assumes the video is skipped until REWARDED clears the flag, so a video
                    // closed without a reward is still marked skipped when DISMISSED sends
                    // callBackVideoEnded.
                    AdsModule.setVideoSkipped(true);
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    break;
                case SHOW_FAIL:
                    setIsShowing(false);
                    // A failed show counts as skipped and ends the video, then reloads immediately
                    // without the retry backoff.
                    AdsModule.setVideoSkipped(true);
                    getICallBacksToCpp().callBackVideoEnded();
                    setIsLoaded(false);
                    load();
                    break;
                case REWARDED:
                    // This is the only case that marks the video as not skipped; if it arrives
                    // after DISMISSED, callBackVideoEnded has already run while the flag said
                    // skipped.
                    AdsModule.setVideoSkipped(false);
                    break;
                case DISMISSED:
                    setIsShowing(false);
                    getICallBacksToCpp().callBackVideoEnded();
                    // Ends the video before announcing the availability change, then starts
                    // loading the next video.
                    getICallBacksToCpp().callBackVideoAvailableChanged();
                    load();
                    break;
                case GENERAL_ERROR:
                    if (!TextUtils.isEmpty(message)) {
                        Logger.logmsg(getLogTags(), message);
                    }
                    // An error counts as skipped and ends the video, but does not start a reload.
                    AdsModule.setVideoSkipped(true);
                    (getICallBacksToCpp()).callBackVideoEnded();
            }
        }
    }

}
