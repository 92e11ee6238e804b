/*
 * Connects IronSource rewarded video to native code. The constructor stores the remote config
 * holder in a static field, registers itself as the rewarded video listener and starts the SDK on
 * the UI thread. canShow checks that config and SDK availability, and Show plays a placement. A
 * reward callback is forwarded to the native callBackVideoFinished, while the other callbacks log
 * or send AppsFlyer events. canShow returns false until an instance has been constructed.
 */
package gallatia.orig;

import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.nortarix.crosspromotion.CrossPromotion;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class VideoAds implements RewardedVideoListener
{
	/**
	 * Static so the static canShow can reach it; each new instance replaces the previous value.
	 */
	private static FirebaseRemote _firebase = null;

	public VideoAds(FirebaseRemote firebase)
	{
        localLog("create");
        _firebase = firebase;

		// init SDK on UI thread
		IronSource.setRewardedVideoListener(this);
		// runOnUiThread runs this at once when already on the UI thread and otherwise queues it,
		// so init may happen after the constructor returns.
		GallaTiaOriginal._activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String id = Settings.Secure.getString(GallaTiaOriginal._activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				
				String mAppKey = "YOUR_IRONSOURCE_APP_KEY";
				IronSource.init(GallaTiaOriginal._activity, mAppKey);
			}
		});

	}

	public static boolean canShow()
	{
		localLog("canShow");
        boolean prod = false;
        if(_firebase == null)
        {
            Log.i("AdsDebug", "Firebase NULL !");
            return prod;
        }
		prod = GallaTiaOriginal.SHOW_RV(_firebase, "VideoAds");
		// Both the remote flag and the SDK must agree; when the flag is false the SDK is not asked
		// about availability.
		return prod ? IronSource.isRewardedVideoAvailable() : false;
	}

	public static void Show(String product)
	{
		localLog("Show");
        Analytics.crashlyticsLog("VideoAds::Show start");
		CrossPromotion.nativeOpened();
		IronSource.showRewardedVideo(product);
		Analytics.crashlyticsLog("VideoAds::Show end");
	}

	public static void Hide()
	{
	}

	/**
	 * Posts the native callback to the UI thread; the crashlytics entries run on the calling
	 * thread, so the end entry can be written before the callback runs.
	 */
	public void CallBackVideoFinished(final String zone, final boolean isSkiped)
	{
		 localLog("callBack finished");
        Analytics.crashlyticsLog("VideoAds::CallBackVideoFinished start");
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				callBackVideoFinished(zone, isSkiped);
			}
		});
        Analytics.crashlyticsLog("VideoAds::CallBackVideoFinished end");
	}

	// Native Methods
	public static native void callBackVideoFinished(String zone, boolean isSkiped);

    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b)
    {
        localLog("available " + b);
    }

    @Override
    public void onRewardedVideoAdStarted()
    {
        // Playback start and end send AppsFlyer events, which need GallaTiaOriginal._activity to
        // be set.
        AppsFlyerLib.getInstance().trackEvent(GallaTiaOriginal._activity.getApplicationContext(), "i_watch", null);
    }

    @Override
    public void onRewardedVideoAdEnded()
    {
        AppsFlyerLib.getInstance().trackEvent(GallaTiaOriginal._activity.getApplicationContext(), "i_watch_ended", null);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement)
    {
        localLog("onRewardedVideoAdRewarded");
        Analytics.crashlyticsLog("VideoAds::onRewardedVideoAdRewarded start");
        String placementName = placement.getPlacementName();
        // Reports the reward with isSkiped false, calling native code directly on the listener's
        // thread instead of going through CallBackVideoFinished.
        callBackVideoFinished(placementName, false);
        Analytics.crashlyticsLog("VideoAds::onRewardedVideoAdRewarded end");
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
    {
        localLog("failed");
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement)
    {
    }

    private static void localLog(String msg)
    {
        Log.i("AdsDebug", "VideoAds :" + msg);
    }
}
