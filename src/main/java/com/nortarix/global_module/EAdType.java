/*
 * Each ad format carries two fixed label strings, set once by the constructor and read back
 * unchanged through the two getters; labels differ in case and spacing between constants.
 */
package com.nortarix.global_module;

public enum EAdType {
    BANNER("banner", "Banner"),
    INTERSTITIAL("interstitial", "Inter"),
    INTERSTITIAL_EXIT("interstitial_exit", "Inter_exit"),
    REWARDED_INTERSTITIAL("Rewarded interstitial", "Rewarded interstitial"),
    VIDEO("Video", "RV"),
    /**
     * The paid-event label "ERROR" is shared by several constants, so that label alone cannot tell
     * them apart.
     */
    NATIVE_BANNER("Native banner", "ERROR"),
    NATIVE_POP_UP_MEDIUM_SIZE("Native pop up medium", "Native_medium"),
    NATIVE_BANNER_SECONDARY("Native banner secondary", "ERROR"),
    NATIVE_INTER("Native Interstitial", "ERROR"),
    NATIVE_SESSION_START("Native Session Start", "ERROR"),
    UNKNKOWN("unknown", "ERROR");



    private final String mPlaceMentNameForFireBaseEvents;
    private final String mPlaceMentNameForPaidEvents;

    /**
     * Argument order matters: the first string becomes the FireBase-events label, the second the
     * paid-events label.
     */
    EAdType(final String place_ment_name_for_fire_base_events,final String place_ment_name_for_paid_events){
        mPlaceMentNameForFireBaseEvents = place_ment_name_for_fire_base_events;
        mPlaceMentNameForPaidEvents = place_ment_name_for_paid_events;
    }

    public String getPlaceMentNameForFireBaseEvents(){return mPlaceMentNameForFireBaseEvents;}

    public String getPlaceMentNameForPaidEvents(){return mPlaceMentNameForPaidEvents;}
}
