/*
 * A secondary native banner that reuses the parent's popup display. It uses its own ad type and ad
 * unit, and its loaded check ignores the native-banner fake no-fill flag.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.nortarix.global_module.EAdType;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

public class AdMobNativeBannerSecondary extends AdMobNativeBanner {
    public AdMobNativeBannerSecondary(Activity context, AdsModule adsModule) {
        super(context, adsModule);
    }

    @Override
    public EAdType getAdType() {
        return EAdType.NATIVE_BANNER_SECONDARY;
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.native_ad_unit_id_banner_secondary_no_video);
    }

    @Override
    public boolean isLoaded() {
        // Skips the parent's isFakNoFillActive() check, so only the stored loaded flag counts.
        return mIsLoaded;
    }
}
