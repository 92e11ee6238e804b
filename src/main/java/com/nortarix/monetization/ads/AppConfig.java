/*
 * Holds app-wide ad flags and, when the class is first initialized, writes them into the shared
 * RemoteConfigDefaultValues.Ads fields. The copy runs only once, so assigning these public flags
 * after the class has loaded does not change those fields.
 */
package com.nortarix.monetization.ads;

import com.nortarix.global_module.remoteconfig.RemoteConfigDefaultValues;

public class AppConfig {
    public static final boolean FAKE_RV_WATERAFLL_IRON_SOURCE_IS_SELECTED_FIRST = false;
    public static final boolean FAKE_RV_WATERAFLL_ADMOB_IS_SELECTED_FIERST = false;


    // Copies the local ad settings into the remote config defaults.
    static {
        RemoteConfigDefaultValues.Ads.ENABLE_WATER_FALL = false;

        // Non-final flags are read here before anything in this class assigns them, so at this
        // point they hold Java's default value, false.
        RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS = AppConfig.ENABLE_NATIVE_ADS;


        RemoteConfigDefaultValues.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL = AppConfig.USE_INTERSTITIAL_INSTEAD_RV_ON_NO_FILL;



        RemoteConfigDefaultValues.Ads.ENABLE_BANNER_SPECIAL_FOR_ALL_PLACEMENTS =
                AppConfig.ENABLE_BANNER_SPECIAL_PLACEMENTS;

        // Final flags with constant initializers are compile-time constants, so their declared
        // values are already usable here even though they are declared further down.
        RemoteConfigDefaultValues.Ads.USE_ADAPTIVE_BANNERS = AppConfig.USE_ADAPTIVE_BANNERS;



        RemoteConfigDefaultValues.Ads.USE_FYBER_OFFER_WALL = AppConfig.USE_FYBER_OFFER_WALL;



        RemoteConfigDefaultValues.Ads.ENABLE_SPECIAL_LOCATIONS_ADS = AppConfig.ENABLE_SPECIAL_LOCATIONS_ADS;

        RemoteConfigDefaultValues.Ads.SHOULD_SHOW_VIDEO_WIDGET_AT_ALL =
                AppConfig.ENABLE_VIDEO_WIDGET_AD;



    }

    public static boolean ENABLE_NATIVE_ADS ;

    public static boolean ENABLE_BANNER_SPECIAL_PLACEMENTS;

    public static final boolean USE_ADAPTIVE_BANNERS = true;

    public static final boolean USE_INTERSTITIAL_INSTEAD_RV_ON_NO_FILL = false;

    public static boolean USE_FYBER_OFFER_WALL;

    public static boolean ENABLE_SPECIAL_LOCATIONS_ADS;

    public static boolean ENABLE_VIDEO_WIDGET_AD;

    public static boolean ENABLE_WATER_FALL ;
}
