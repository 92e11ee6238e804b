/*
 * A static fallback interstitial that reuses the parent's AdMob load and show logic. It changes
 * the ad unit id, the name and the log tag, and it has no fake no-fill override.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;

public class AdMobInterstitialForFallBackStatic extends AdMobInterstitial {
    public AdMobInterstitialForFallBackStatic(Activity activity, AdsModule adsModule) {
        super(adsModule, activity);
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_interstitial_ad_unit_id_fall_back_static);
    }

    @Override
    public String[] getLogTags() {
        // Setting mLogTags first means the parent's tag list is never built for this instance.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> logTags = new ArrayList<>();
            logTags.add("nortarix_interstitial_waterfall");
            mLogTags = logTags.toArray(new String[0]);
        }

        return super.getLogTags();
    }

    @Override
    protected String getNameForInterstitialType() {
        return "Static interstitial for fall back";
    }
    @Override
    public boolean isLoaded() {
        // No remote-config fake no-fill check applies, so this is just the stored loaded flag.
        return mIsLoaded;
    }
}
