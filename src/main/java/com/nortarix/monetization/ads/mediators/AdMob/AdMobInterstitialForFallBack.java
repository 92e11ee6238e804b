/*
 * A fallback interstitial that keeps every AdMob load and show step from its parent. It changes
 * only the ad unit id, the display name, the log tag and which remote-config fake no-fill flag
 * applies.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;

public class AdMobInterstitialForFallBack extends AdMobInterstitial {
    public AdMobInterstitialForFallBack(Activity activity, AdsModule adsModule) {
        super(adsModule, activity);
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_interstitial_ad_unit_id_fall_back);
    }

    @Override
    public String[] getLogTags() {
        // Filling mLogTags before calling the parent makes the parent skip its own list, so only
        // the waterfall tag is used.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> logTags = new ArrayList<>();
            logTags.add("nortarix_interstitial_waterfall");
            mLogTags = logTags.toArray(new String[0]);

        }

        return super.getLogTags();
    }

    @Override
    protected String getNameForInterstitialType() {
        return "Interstitial for fall back";
    }

    @Override
    public boolean isLoaded() {
        // Reads mIsLoaded directly instead of calling the parent method. Only the
        // secondary-interstitial fake no-fill flag applies here, and the main-interstitial flag
        // does not.
        return !RemoteConfigManger.getInstance().isFakeNoFillForSecondaryInterstitial() && mIsLoaded;
    }
}
