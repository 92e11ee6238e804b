/*
 * Holds fixed ad ID strings and a table that maps four numeric error codes to readable messages.
 * Both are reached only through static getters on two nested classes, and neither changes after
 * the class is loaded.
 */
package gallatia.orig.analytics;

import android.util.SparseArray;

public class AdMobMetaDataManager {


    /**
     * Each getter returns one private constant string unchanged, and callers have no other way to
     * reach these values.
     */
    public static class AdsUnitsIdsTest {

        //ADMOB Ad Units Tests

        //ADMOB Ad ID Tests
        private static final String AD_MOB_APP_ID="ca-app-pub-3940256099942544~3347511713";
        private static final String AD_UNIT_TEST_BANNER="ca-app-pub-3940256099942544/6300978111";
        private static final String AD_UNIT_TEST_INTERSTITIAL="ca-app-pub-3940256099942544/1033173712";
        private static final String AD_UNIT_TEST_REWARDED_VIDEO="ca-app-pub-3940256099942544/5224354917";
        private static final String AD_UNIT_TEST_NATIVE="ca-app-pub-3940256099942544/2247696110";


        public static String getTestAppId(){
            return AD_MOB_APP_ID;
        }
        public static String getTestAdUnitBanner() {
            return AD_UNIT_TEST_BANNER;
        }
        public static String getTestAdUnitInterstitial() {
            return AD_UNIT_TEST_INTERSTITIAL;
        }
        public static String getTestAdUnitRewardedVideo() {
            return  AD_UNIT_TEST_REWARDED_VIDEO;
        }
        public static String getTestAdUnitNativeAd() {
            return  AD_UNIT_TEST_NATIVE;
        }

    }

    /**
     * Codes 0 to 3 are the only keys that are filled in the table below.
     */
    public static class ErrorCode {

        private static final int ERROR_CODE_INTERNAL_ERROR =0;
        private static final int ERROR_CODE_INVALID_REQUEST =1;
        private static final int ERROR_CODE_NETWORK_ERROR=2;
        private static final int ERROR_CODE_NO_FILL=3;

        private static final SparseArray<String> ERROR_MESSAGES_PRIVATE = new SparseArray<>();
        /**
         * The static block fills the table once, when ErrorCode is first used and before
         * getErrorMessgae can run.
         */
        static
        {
            ERROR_MESSAGES_PRIVATE.put(ERROR_CODE_INTERNAL_ERROR,"Something happened internally; for instance, an invalid response was received from the ad server.");
            ERROR_MESSAGES_PRIVATE.put(ERROR_CODE_INVALID_REQUEST,"The ad request was invalid; for instance, the ad unit ID was incorrect.");
            ERROR_MESSAGES_PRIVATE.put(ERROR_CODE_NETWORK_ERROR,"The ad request was unsuccessful due to network connectivity.");
            ERROR_MESSAGES_PRIVATE.put(ERROR_CODE_NO_FILL,"No Fill The ad request was successful, but no ad was returned due to lack of ad inventory.");

        }
        /**
         * SparseArray.get returns null for a key that was never put, so any code outside 0 to 3,
         * such as -1 or 4, gives null rather than a message. Callers that print or concatenate the
         * result must allow for that.
         */
        public static String getErrorMessgae(int a_errorCode)
        {
            return ERROR_MESSAGES_PRIVATE.get(a_errorCode);
        }
    }

}
