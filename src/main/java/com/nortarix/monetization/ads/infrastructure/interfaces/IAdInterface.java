/*
 * Defines the contract every ad type shares. It covers loading and showing, activity lifecycle
 * hooks, and loaded, loading and showing flags with setters that lifecycle handlers use to update
 * them. It also exposes load and show failure reasons, a load time for expiry checks, the adapter
 * name and log tags. Ad implements most of these methods, leaving load, show, onResume, onPause,
 * destroy, getAdType and getMediator to subclasses.
 */
package com.nortarix.monetization.ads.infrastructure.interfaces;

import android.app.Activity;

import com.nortarix.global_module.EAdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;

public interface IAdInterface {
    void load();

    void show(String placementType);

    void onResume();


    void onPause();

    /**
     * implement this if the ad is dependant on its activity in order to destroy it.
     */
    void destroy();

    boolean isLoaded();

    boolean isLoading();

    boolean isShowing();

    AdsModule getAdsModule();


    Activity getActivity();

    boolean isExpired();

    EAdType getAdType();

    EMediators getMediator();

    String getAdapterName();

    /**
     * Takes a dotted class name; Ad keeps only its last segment.
     */
    void setAdapterName(String adapterClassName);

    boolean isFakeNoFillActive();

    String getShowFailReason();

    void setIsLoaded(boolean isLoaded);

    void setIsLoading(boolean isLoading);

    void setIsShowing(boolean isShowing);

    void setLoadFailReason(String loadFailReason);

    void setLoadTime(long loadMs);

    void setShowFailReason(String showFailReason);

    String getLoadFailReason();

    String[] getLogTags();

}
