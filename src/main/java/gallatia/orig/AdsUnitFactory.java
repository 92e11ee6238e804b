/*
 * Resolves ad unit ids for the game's ad slots. Two enums name the ad format and the screen
 * location. getAdUnit switches on the location, then on the format, and reads the matching string
 * resource from the running activity.
 */
package gallatia.orig;

public class AdsUnitFactory {
    /**
     * Selects between the native and the non-native resource for the locations that have both.
     */
    public enum AdType {
        NATIVE,
        NON_NATIVE
    }
    /**
     * EXIT_GTAME and SETTINGS have only a native resource, so getAdUnit ignores adType for those
     * two.
     */
    public enum AdLocation {
        BANNER,
        INTERSTITIAL,
        SETTINGS,
        EXIT_GTAME,
        SESSION_START
    }

    /**
     * Maps a location and type to an ad unit id read from string resources through
     * GallaTiaOriginal._activity, which must already be set. A null adLocation throws
     * NullPointerException at the switch. BANNER, INTERSTITIAL and SESSION_START return null when
     * adType is null.
     */
    public static String getAdUnit(AdLocation adLocation, AdType adType, boolean foreUseOfProductionAdUnits) {
        // Starts as null and is returned unchanged when no branch assigns it.
        String adUnit = null;
        switch (adLocation) {
            case BANNER:
                if (AdType.NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().getString(R.string.native_ad_banner);
                } else if (AdType.NON_NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().
                            getString(R.string.banner_ad_unit_id_default);
                }
                break;
            case INTERSTITIAL:
                if (AdType.NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().getString(R.string.native_ad_interstitial);
                } else if (AdType.NON_NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().
                            getString(R.string.interstitial_ad_unit_id_default);
                }
                break;
            // For non-native ads SESSION_START reuses the default interstitial resource, the same
            // one INTERSTITIAL uses; only its native id differs.
            case SESSION_START:
                if (AdType.NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().
                            getString(R.string.native_ad_session_start_interstitial);
                } else if (AdType.NON_NATIVE == adType) {
                    adUnit = GallaTiaOriginal._activity.getResources().
                            getString(R.string.interstitial_ad_unit_id_default);
                }
                break;
            case EXIT_GTAME:
                adUnit = GallaTiaOriginal._activity.getResources().getString(R.string.native_ad_exit_game);
                break;
            // This is the last case, so control leaves the switch here without a break.
            case SETTINGS:
                adUnit = GallaTiaOriginal._activity.getResources().getString(R.string.native_ad_settings);
        }
        return adUnit;
    }
}
