/*
 * Runs the same rewarded-interstitial flow as its parent, but loads from a separate fallback ad
 * unit resource and is never subject to the remote-config fake no-fill.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.lang.ref.WeakReference;

public class AdMobRewardedInterstitialFallBack extends AdMobRewardedInterstitial {
    public AdMobRewardedInterstitialFallBack(Activity activity, AdsModule adsModule) {
        super(activity, adsModule);
    }

    @Override
    public String getAdUnitId() {
        String adUnitId = mAdUnitId == null ? null : mAdUnitId.get();
        if (adUnitId == null) {
            adUnitId = getActivity().getString(R.string.admob_interstitial_instead_rv_fallback_ad_unit_id);
            mAdUnitId = new WeakReference<>(adUnitId);
        }

        return adUnitId;
    }

    @Override
    public boolean isLoaded() {
        // Reads the base flag directly, bypassing the parent's fake no-fill check.
        return mIsLoaded;
    }

    @Override
    public boolean isFakNoFillActive() {
        return false;
    }
}
