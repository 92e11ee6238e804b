/*
 * A secondary banner that reuses the full AdMobBanner show/load flow with its own unit id string
 * resource and a single log tag. A separate remote-config fake no-fill switch both makes
 * isLoaded() report false and feeds the fake no-fill check in show().
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;

public class AdMobBannerSecondary extends AdMobBanner
{
    public AdMobBannerSecondary(Activity aActivity, AdsModule aBridge){
        super(aActivity, aBridge);
    }

    @Override
    public String getAdUnitId() {
        return getActivity().getString(R.string.admob_banner_ad_unit_id_secondary_no_video);
    }

    @Override
    public String[] getLogTags() {
        // Filled before calling super, so the parent's longer tag list is skipped.
        if (Logger.isLoggingEnabled() && mLogTags == null) {
            List<String> vTagsList = new ArrayList<>();
            vTagsList.add("nortarix_banner_waterfall");

            mLogTags = vTagsList.toArray(new String[0]);
        }
        return super.getLogTags();
    }

    @Override
    public boolean isLoaded() {
        // While fake no-fill is on, the banner always reports not loaded, whatever mIsLoaded
        // holds.
        if (RemoteConfigManger.getInstance().isFakeNoFillForSecondaryBanner()) {
            return false;
        }

        return mIsLoaded;
    }

    @Override
    public boolean isFakNoFillActive() {
        return RemoteConfigManger.getInstance().isFakeNoFillForSecondaryBanner();
    }

}
