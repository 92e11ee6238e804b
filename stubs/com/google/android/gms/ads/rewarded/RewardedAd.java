/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A rewarded ad: one coin, granted before the ad closes. */
public class RewardedAd extends FullScreenAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(context, new RewardedAd(adUnitId), callback);
    }

    /** The reward check is the ad network's server's; the stand-in grants the reward itself. */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, () -> listener.onUserEarnedReward(new RewardItem("coins", 1)));
    }
}
