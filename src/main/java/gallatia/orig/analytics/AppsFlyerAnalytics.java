/*
 * Connects the game to the AppsFlyer SDK. initAppsFlyer builds the SDK and a purchase client,
 * start() launches both once that client exists, and the static event methods post named events
 * with value maps to the UI thread. Install conversion data is handled once per process by a
 * listener that derives a campaign name and a set of attribution strings, then queues them for the
 * native callbacks declared at the top. When remote config enables it, purchase validation results
 * go to InAppPurchases against the static purchaseOnVerify, which the purchase flow sets
 * beforehand.
 */
package gallatia.orig.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.CarnivalApplication;
import gallatia.orig.outsource.InAppPurchases;
import gallatia.orig.tools.NativeMethodsExecutorManager;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.nortarix.global_module.IUserAcquisition;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppsFlyerAnalytics implements IUserAcquisition {

    /**
     * Implemented in native code; Java reaches it only by name through
     * NativeMethodsExecutorManager in the conversion listener, so renaming it or changing its
     * parameters breaks the queued call.
     */
    public static native void callBackWithCampaignName(String campaignName);
    /**
     * Parameter order must match the Object array built at the end of onConversionDataSuccess: ad
     * group, ad id, campaign, click label, creative, network, device id, install time.
     */
    public static native void callBackWithAttributionData(String adGroup, String adId, String campaign, 
                                                         String clickLabel, String creative, String network, 
                                                         String deviceId, String installTime);

    /**
     * Static, so once the first conversion payload is handled, every later onConversionDataSuccess
     * in this process returns early, even if another instance is created.
     */
    private static boolean didCallInstallConversionData = false;
    /**
     * Read through getCurrentLevel and sent as i_level by trackEventIAd; it starts at 0.
     */
    private static int iCurrentLevel = 0;

    /**
     * Created without locking on the first getInstance call.
     */
    private static AppsFlyerAnalytics instance;
    /**
     * Starts true; only trackEventAfLogin checks it before logging.
     */
    private boolean isEnable = true;

    private String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    // Client for InApp
    private PurchaseClient purchaseClient = null;
    /**
     * The purchase that the next validation callback reports against; it is written outside this
     * class and reset to null after each result entry or failure.
     */
    public static Purchase purchaseOnVerify;

    /**
     * Lets the SDK start and transaction observing run at most once per instance, even if start()
     * is called again or the retry timer fires.
     */
    private AtomicBoolean hasStarted = new AtomicBoolean(false);

    /**
     * Protected so that callers normally go through getInstance.
     */
    protected AppsFlyerAnalytics() {
    }

    static int getCurrentLevel() {
        return iCurrentLevel;
    }

    static boolean getDidCallInstallConversionData() {
        return didCallInstallConversionData;
    }

    static void setDidCallInstallConversionData(boolean set) {
        didCallInstallConversionData = set;
    }

    /**
     * These static helpers are used by the anonymous TimerTask in start(), which passes
     * AppsFlyerAnalytics.this explicitly.
     */
    static PurchaseClient getPurchaseClient(AppsFlyerAnalytics instance) {
        return instance.purchaseClient;
    }

    static void startAppsFlyer(AppsFlyerAnalytics instance) { 
        instance.tryStartingAppsFlyer();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AppsFlyerAnalytics getInstance() {

        if (instance == null) {
            instance = new AppsFlyerAnalytics();
        }

        return instance;
    }

    /**
     * Registers the conversion listener, initialises the SDK and builds purchaseClient; it does
     * not start the SDK, which waits for start() and tryStartingAppsFlyer.
     */
    private void initSdK(Application application) {

        Logger.logmsg("nortarix_appsflyer", "Starting to init AppsFlyer SDK");

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only the first payload is processed, and the flag is set before any other work,
                // so an exception later in this body still blocks repeats.
                if (AppsFlyerAnalytics.getDidCallInstallConversionData()) {
                    return;
                }

                AppsFlyerAnalytics.setDidCallInstallConversionData(true);

                Logger.logmsg("nortarix_appsflyer", "onConversionDataSuccess map received is %s", conversionData.toString());
                Logger.logmsg("nortarix_appsflyer", "onConversionDataSuccess start");

                // Stays NONE unless the install is a first launch with af_status Non-organic and a
                // campaign present, and that campaign has at least two underscore-separated parts.
                String campaignName = "NONE";

                // af_status is compared as an object, so it matches only when the SDK supplies the
                // String Non-organic; is_first_launch goes through toString, so either Boolean
                // true or the string true passes.
                if (conversionData.get("is_first_launch") != null && conversionData.get("af_status") != null && conversionData.get("campaign") != null && conversionData.get("is_first_launch").toString().equals("true") && conversionData.get("af_status").equals("Non-organic")) {

                    String campaign = (String) conversionData.get("campaign");

                    String[] campaignArray = campaign.split("_");
                    if (campaignArray != null && campaignArray.length > 0) {
                        for (String string : campaignArray) {
                            Logger.logmsg("nortarix_appsflyer", "onInstallConversionDataLoaded campaing [%s]", string);
                        }
                    } else {
                        Logger.logmsg("nortarix_appsflyer", "onInstallConversionDataLoaded campaign array is null or empty");
                    }

                    if (campaignArray.length >= 2) {
                        Logger.logmsg("nortarix_appsflyer", "onInstallConversionDataLoaded campaign array size is more then 2");
                        // Takes the second-to-last token: summer_promo_US splits into three parts
                        // and yields promo, while a campaign without underscores leaves NONE.
                        campaignName = campaignArray[campaignArray.length - 2];
                    }

                    Logger.logmsg("nortarix_appsflyer", "onInstallConversionDataLoaded campaign name is [%s]", campaignName);
                }

                Logger.logmsg("nortarix_appsflyer", "onInstallConversionDataLoaded calling back C++ with campaign name is [%s]", campaignName);

                // The call is queued by class name, method name and parameter types, which must
                // match the native callBackWithCampaignName above; it is queued even when the name
                // is NONE.
                NativeMethodsExecutorManager.addToQueue(
                        AppsFlyerAnalytics.class.getName(),
                        "callBackWithCampaignName",
                        new Class[]{String.class},
                        new Object[]{campaignName});

                // Extract additional attribution data for UaTracker
                String adGroup = "";
                String adId = "";
                String campaign = "";
                String clickLabel = "";
                String creative = "";
                String network = "";
                String deviceId = "";
                String installTime = "";

                // Try different field names that AppsFlyer might use for adset/adgroup (prioritize adset_id)
                if (conversionData.get("adset_id") != null && !conversionData.get("adset_id").toString().isEmpty()) {
                    adId = conversionData.get("adset_id").toString();
                } else if (conversionData.get("af_adset_id") != null && !conversionData.get("af_adset_id").toString().isEmpty()) {
                    adId = conversionData.get("af_adset_id").toString();
                } else if (conversionData.get("adgroup_id") != null && !conversionData.get("adgroup_id").toString().isEmpty()) {
                    adId = conversionData.get("adgroup_id").toString();
                }

                // Get adset name if available
                if (conversionData.get("adset") != null && !conversionData.get("adset").toString().isEmpty()) {
                    // adGroup holds the adset name while adId holds its id; adset is preferred
                    // over af_adset, and empty values are skipped.
                    adGroup = conversionData.get("adset").toString();
                } else if (conversionData.get("af_adset") != null && !conversionData.get("af_adset").toString().isEmpty()) {
                    adGroup = conversionData.get("af_adset").toString();
                }

                // Get campaign
                if (conversionData.get("campaign") != null) {
                    // Unlike campaignName, this is the raw campaign value, and it is filled for
                    // organic installs too whenever the key is present.
                    campaign = conversionData.get("campaign").toString();
                }

                // Try to get click label
                if (conversionData.get("click_label") != null) {
                    clickLabel = conversionData.get("click_label").toString();
                }

                // Try to get creative/ad name
                if (conversionData.get("af_ad") != null) {
                    creative = conversionData.get("af_ad").toString();
                }

                // Get media source (network)
                if (conversionData.get("af_status") != null && conversionData.get("af_status").toString().equals("Organic")) {
                    // An Organic status overrides any media_source; for any other status,
                    // media_source is used when present.
                    network = "Organic";
                } else if (conversionData.get("media_source") != null) {
                    network = conversionData.get("media_source").toString();
                }

                // Get advertising ID (IDFA equivalent)
                if (conversionData.get("advertising_id") != null) {
                    // Copied as given; it stays empty when the payload has no advertising_id.
                    deviceId = conversionData.get("advertising_id").toString();
                }

                // Try to get install time
                if (conversionData.get("install_time") != null) {
                    installTime = conversionData.get("install_time").toString();
                }

                Logger.logmsg("nortarix_appsflyer", "Extracted attribution data for UaTracker:");
                Logger.logmsg("nortarix_appsflyer", "  - Ad Group: %s", adGroup);
                Logger.logmsg("nortarix_appsflyer", "  - Ad ID: %s", adId);
                Logger.logmsg("nortarix_appsflyer", "  - Campaign: %s", campaign);
                Logger.logmsg("nortarix_appsflyer", "  - Click Label: %s", clickLabel);
                Logger.logmsg("nortarix_appsflyer", "  - Creative: %s", creative);
                Logger.logmsg("nortarix_appsflyer", "  - Network: %s", network);
                Logger.logmsg("nortarix_appsflyer", "  - Device ID: %s", deviceId);
                Logger.logmsg("nortarix_appsflyer", "  - Install Time: %s", installTime);

                // Send attribution data to UaTracker
                NativeMethodsExecutorManager.addToQueue(
                        AppsFlyerAnalytics.class.getName(),
                        "callBackWithAttributionData",
                        new Class[]{String.class, String.class, String.class, String.class, 
                                   String.class, String.class, String.class, String.class},
                        new Object[]{adGroup, adId, campaign, clickLabel, creative, network, deviceId, installTime});
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.logmsg("nortarix_appsflyer", "onInstallConversionFailure, [%s]", errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.logmsg("nortarix_appsflyer", "onAttributionFailure, [%s]", errorMessage);
            }
        };

        // Initialises with AF_DEV_KEY and the listener but starts no collection; that happens
        // later in tryStartingAppsFlyer.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().setDebugLog(false);
        // OAID and TCF consent collection are configured after init and before start, so they are
        // in place for the first session.
        AppsFlyerLib.getInstance().setCollectOaid(true);
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);

        // Builds a Google Play purchase client that logs in-app purchases automatically; it
        // reaches purchaseClient only when build runs at the end of this method.
        PurchaseClient.Builder builder = new PurchaseClient.Builder(application.getApplicationContext(), Store.GOOGLE)
                .autoLogInApps(true);
        // The validation listener is attached only if remote config allows it at init time; each
        // callback checks the flag again, so turning it off later silences results without
        // rebuilding the client.
        if (RemoteConfigManger.getInstance().isAppsFlyerInAppValidationActive()) {
            builder = builder.setInAppValidationResultListener(new PurchaseClient.InAppPurchaseValidationResultListener() {
                @Override
                public void onResponse(@Nullable final Map<String, ? extends InAppPurchaseValidationResult> inAppValidationResultMap) {
                    if(!RemoteConfigManger.getInstance().isAppsFlyerInAppValidationActive()) {
                        Log.d("INAPP->nortarix_appsflyer", "[PurchaseConnector]: setInAppValidationResultListener is responding but is blocked couse isAppsFlyerInAppValidationActive = false");
                        return;
                    }
                    // Entries are keyed by purchase token; every entry reports against the same
                    // purchaseOnVerify and then clears it, so the purchase flow must set that
                    // field before each validation round.
                    if (inAppValidationResultMap != null) {
                        for (final Map.Entry<String, ? extends InAppPurchaseValidationResult> entry : inAppValidationResultMap.entrySet()) {
                            // Get Purchase Token:
                            final String purchaseToken = entry.getKey();
                            // Get Product data:
                            final InAppPurchaseValidationResult validationResultData = entry.getValue();

                            // getSuccess alone chooses the path; product and failure details are
                            // only logged, and the two calls differ only in their first numeric
                            // argument.
                            if (validationResultData.getSuccess()) {
                                Log.d("INAPP->nortarix_appsflyer",
                                        "[PurchaseConnector]: Product with Purchase Token " + purchaseToken + " was validated successfully");
                                Log.d("INAPP->nortarix_appsflyer", validationResultData.getProductPurchase().toString());
                                InAppPurchases.handlePurchaseResponse(0, 3, purchaseOnVerify,null);
                            } else {
                                Log.d("INAPP->nortarix_appsflyer",
                                        "[PurchaseConnector]: Product with Purchase Token " + purchaseToken + " wasn't validated successfully");
                                Log.d("INAPP->nortarix_appsflyer", validationResultData.getFailureData().toString());
                                InAppPurchases.handlePurchaseResponse(6, 3, purchaseOnVerify,null);
                            }
                            purchaseOnVerify = null;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull String error, @Nullable Throwable throwable) {
                    if(!RemoteConfigManger.getInstance().isAppsFlyerInAppValidationActive()) {
                        Log.d("INAPP->nortarix_appsflyer", "[PurchaseConnector]: setInAppValidationResultListener is responding but is blocked couse isAppsFlyerInAppValidationActive = false");
                        return;
                    }
                    Log.d("INAPP->nortarix_appsflyer", "[PurchaseConnector]: Validation fail: " + error);
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    // A request failure is reported with the same arguments as an unsuccessful
                    // validation, and purchaseOnVerify is then cleared.
                    InAppPurchases.handlePurchaseResponse(6, 3, purchaseOnVerify,null);
                    purchaseOnVerify = null;

                }
            });
        }
        // Initialize PurchaseConnector and set InApp purchase auto-events and validation callback:
        // false for production
        purchaseClient = builder.setSandbox(false).build();
    }

    /**
     * Maps the interface's ad type to the lowercase string sent as ad_type; any other constant
     * gives an empty string.
     */
    private static String parseAdType(AdType adType) {
        String strAdType = "";

        switch (adType) {
            case BANNER:
                strAdType = "banner";
                break;
            case INTERSTITIAL:
                strAdType = "interstitial";
                break;
            case REWARDED:
                strAdType = "rewarded";
                break;
        }

        return strAdType;
    }

    /**
     * Only APPLOVIN_MAX has an SDK equivalent here; any other value yields null, which is passed
     * on unchanged to AFAdRevenueData.
     */
    private static com.appsflyer.MediationNetwork parseMediationNetwork(com.nortarix.global_module.IUserAcquisition.MediationNetwork mediationNetwork) {
        com.appsflyer.MediationNetwork parsedMediationNetwork = null;

        switch (mediationNetwork) {
            case APPLOVIN_MAX:
                parsedMediationNetwork = com.appsflyer.MediationNetwork.APPLOVIN_MAX;
                break;
        }

        return parsedMediationNetwork;
    }

    /**
     * Every event method posts to the UI thread of the running activity, so
     * GallaTiaOriginal._activity must be set before these are called.
     */
    public static void reportVideoEnded(String strNetworkName) {
        // Logs rv_watch_ended with a count of 1 and the network name as ad_source.
        String adSource = strNetworkName;
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The context is fetched inside the Runnable, so _activity must still be set when
                // it runs, not only when it is posted.
                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("rv_watch_ended_count", 1);
                eventValues.put("ad_source", adSource);

                AppsFlyerLib.getInstance().logEvent(context, "rv_watch_ended", eventValues);
            }
        });
    }

    public static void reportVideoStarted(String strNetworkName) {
    }



    /**
     * Logs i_ad with the caller's type and action, the current level and the segmentation string
     * read from GallaTiaOriginal when the Runnable runs; a null network name is sent as the
     * literal NULL.
     */
    public static void trackEventIAd(String adType, String action, String strNetworkName) {

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("ad_type", adType);
                eventValues.put("i_action", action);

                eventValues.put("ad_source", strNetworkName == null ? "NULL" : strNetworkName);
                eventValues.put("i_level", AppsFlyerAnalytics.getCurrentLevel());
                eventValues.put("i_segment", GallaTiaOriginal.strSegmentation);

                AppsFlyerLib.getInstance().logEvent(context, "i_ad", eventValues);
            }
        });

    }

    /**
     * Logs af_total_purchase with a fixed count of 1 and no price data.
     */
    public static void trackEventAppsFlyerInapp() {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("af_inapp_count", 1);

                AppsFlyerLib.getInstance().logEvent(context, "af_total_purchase", eventValues);
            }
        });
    }

    public static void trackEventAfLogin(String prnAppInsanceId) {
        final String appInstanceId = prnAppInsanceId;

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The enabled check runs on the UI thread, so it reflects isEnable when the
                // Runnable runs rather than when the method was called.
                if (!AppsFlyerAnalytics.getInstance().isEnabled()) {
                    return;
                }

                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("app_instance_id", appInstanceId);

                AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues);
            }
        });
    }

    public static void trackEventAppsFlyerAdTap() {
    }

    public static void trackEventAppsFlyerLevel(int level, int numOfRetry) {
    }

    public static void trackEventAppsFlyerLevelStarted(int level, int numOfRetry, int time) {
    }

    /**
     * Prices the first SKU through InAppPurchases and logs rm_transaction with that price, the
     * currency, the first product id and the user's max level from AdsModule; the purchase needs
     * at least one SKU and product, since index 0 is read from both.
     */
    public static void trackEventAppsFlyerTransaction(Purchase purchase) {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String price = InAppPurchases.GetLocalePriceBySku(purchase.getSkus().get(0));
                String currency = InAppPurchases.GetCurrency();
                // Stays 0 if parsing throws, so the event is still logged with a zero cost.
                double rawPrice = 0;

                try {
                    rawPrice = safeParseLocalizedPrice(price);
                } catch (Exception e) {
                    Log.w("AFRevenue", "Failed to parse price: " + price + ", error: " + e.getMessage());
                }

                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("i_max_level", AdsModule.getUserMaxLevel());
                eventValues.put("product_id", purchase.getProducts().get(0));
                eventValues.put("original_cost", rawPrice);
                eventValues.put("currency", currency);

                AppsFlyerLib.getInstance().logEvent(context, "rm_transaction", eventValues);
            }
        });
    }

    /**
     * Here the price string comes from the caller and is parsed without a try block, relying on
     * safeParseLocalizedPrice to return 0 for null, blank or unparsable text.
     */
    public static void trackEventAppsFlyerFirstBuy(String prnProductId, String prnPrice, int prnUserLevel) {

        final String productId = prnProductId;
        final String price = prnPrice;
        final int userLevel = prnUserLevel;

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Context context = GallaTiaOriginal._activity.getApplicationContext();

                String currency = InAppPurchases.GetCurrency();
                double rawPrice = safeParseLocalizedPrice(price);
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("product_id", productId);
                eventValues.put("user_level", userLevel);
                eventValues.put("price", rawPrice);
                eventValues.put("currency", currency);

                AppsFlyerLib.getInstance().logEvent(context, "i_frst_prchsed", eventValues);
            }
        });
    }

    /**
     * Turns a display price into a double by keeping only digits, commas and dots, then deciding
     * which mark is the decimal separator; null or blank input returns 0.
     */
    public static double safeParseLocalizedPrice(String price) {
        if (price == null || price.trim().isEmpty()) return 0;

        // 1. Remove everything except digits, comma and dot
        String cleaned = price.replaceAll("[^\\d,\\.]", "");

        // 2. Decide how to interpret the separators
        int commaPos = cleaned.indexOf(',');
        // Only the first occurrence of each mark is compared; a lone comma becomes the decimal
        // point, so 1,234 gives 1.234, and a lone dot is left for parseDouble, so 1.234 also gives
        // 1.234.
        int dotPos = cleaned.indexOf('.');

        // With both marks present, the later one is the decimal point: 1,234.56 drops its commas
        // to give 1234.56, while 1.234,56 drops its dots and swaps the comma to give 1234.56.
        if (commaPos != -1 && dotPos != -1) {
            // Both comma and dot are present
            if (commaPos < dotPos) {
                // Likely American-style: "1,234.56"
                cleaned = cleaned.replace(",", "");
            } else {
                // Likely European-style: "1.234,56"
                cleaned = cleaned.replace(".", "").replace(",", ".");
            }
        } else if (commaPos != -1) {
            // Only comma present - assume it's a decimal separator
            cleaned = cleaned.replace(",", ".");
        }

        // 3. Try parsing
        try {
            // Text with no digits leaves an empty string, and repeated marks such as 1.2.3 survive
            // cleaning; both throw here and fall back to 0.
            return Double.parseDouble(cleaned);
        } catch (NumberFormatException e) {
            Log.w("PriceParse", "Failed to parse: " + price + " → " + cleaned);
            return 0;
        }
    }

    public static void trackEventAppsFlyerStarterPack(int purchaseCound) {
    }

    public static void trackEventAppsFlyerDailyBonusPopup(int goldCoins, int boosters, int fruits, int energy, int progress, int newBonus, String strSegmentation, String screenID) {
    }

    public static void trackEventAppsFlyerLevelUp(int levelId, int boostCount, int fruitCount,
                                                  int newLiveCount, int levelUpCount, String segmentation) {
    }

    // Starts AppsFlyer and begins observing transactions, only on the first call
    private void tryStartingAppsFlyer() {

        // getAndSet returns the old value, so only the first caller, whether start() directly or
        // the retry timer, sees false; purchaseClient must already be non-null here, and both
        // callers check that.
        if(!hasStarted.getAndSet(true)) {
            Logger.logmsg("nortarix_observe_appsflyer", "startObservingTransactions");
            Log.d("nortarix_appsflyer", "start called");
            // Starts the SDK with the application object from CarnivalApplication, not the one
            // passed to initAppsFlyer.
            AppsFlyerLib.getInstance().start(CarnivalApplication.getInstance());
            purchaseClient.startObservingTransactions();
        } else {
            Logger.logmsg("nortarix_observe_appsflyer", "Already started observing elsewhere");
        }

    }

    /**
     * start() cannot finish its work until this has built purchaseClient; until then, start()
     * keeps retrying.
     */
    public void initAppsFlyer(Application application) {
        Logger.logmsg("nortarix_appsflyer", "Carnival app asking to init AppsFlyer SDK");
        initSdK(application);
    }

    public boolean isEnabled() {
        return isEnable;
    }

    // START: UaTracker.IUserAcquisition implementation

    @Override
    public void start() {

        // If start() arrives before initAppsFlyer, a Timer thread checks every 500 ms, starts the
        // SDK once the client appears, and then cancels itself.
        if (purchaseClient == null) {
            Logger.logmsg("nortarix_observe_appsflyer", "Called start but the purchaseClient is still null. Trying again in 500ms");

            final Timer startTimer = new Timer();
            startTimer.scheduleAtFixedRate(new TimerTask() {
                     @Override
                     public void run() {

                         if (getPurchaseClient(AppsFlyerAnalytics.this) != null) {
                             Logger.logmsg("nortarix_observe_appsflyer", "Tried again now its ok");
                             // Runs on the Timer thread, so in this path the SDK start happens off
                             // the thread that called start().
                             startAppsFlyer(AppsFlyerAnalytics.this);
                             startTimer.cancel();
                         } else {
                             Logger.logmsg("nortarix_observe_appsflyer", "Tried again but still null. Trying again in 500ms");
                         }
                     }
                 }, 500, 500);

        } else {
            Logger.logmsg("nortarix_observe_appsflyer", "Called start the purchaseClient valid");
            tryStartingAppsFlyer();
        }
    }

    @Override
    public void trackAdRevenueEvent(AdType adType, double revenue, String currency, String adId, String monetizationNetwork, com.nortarix.global_module.IUserAcquisition.MediationNetwork mediationNetwork) {

        // Logged directly on the calling thread, unlike the event methods; revenue and currency go
        // to AFAdRevenueData unchanged, and the ad unit id and mapped ad type go into the extras
        // map.
        AFAdRevenueData adRevenueData = new AFAdRevenueData(monetizationNetwork, AppsFlyerAnalytics.parseMediationNetwork(mediationNetwork), currency, revenue);
        Map<String, Object> extras = new HashMap<>();
        extras.put("ad_unit", adId);
        extras.put("ad_type", AppsFlyerAnalytics.parseAdType(adType));

        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, extras);

    }

    // END: UaTracker.IUserAcquisition implementation

    public void trackEventAppsFlyerAppOpenTap() {
        // An instance method, unlike its neighbours, so callers need getInstance(); it logs
        // app_open_tap with a count of 1 and a fixed ad_source literal.
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("app_open_tap", 1);
                eventValues.put("ad_source", "admob");

                Logger.logmsg("nortarix_appsflyer", "AppsFlyer event app open tap");

                AppsFlyerLib.getInstance().logEvent(context, "app_open_tap", eventValues);
            }
        });
    }

    public static void trackEventAppsFlyerLevelReached(int levelNumberReached) {

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = GallaTiaOriginal._activity.getApplicationContext();
            }
        });

    }

    public static void trackEventAppsFlyerLevelCompleted(int levelNumberReached) {

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = GallaTiaOriginal._activity.getApplicationContext();

                // For level 5 this builds ce_level_5_completed, so each level becomes a distinct
                // event name, and no value map is sent.
                String eventName = "ce_level_" + levelNumberReached + "_completed";

                AppsFlyerLib.getInstance().logEvent(context, eventName, null);
            }
        });
    }

    public static void trackEventAppsFlyerBannerShow(String strNetworkName) {
    }

    /**
     * Logs banner_tap with a count of 1 on the UI thread, then calls trackEventAppsFlyerAdTap
     * synchronously on the caller's thread.
     */
    public static void trackEventAppsFlyerBannerTap(String strNetworkName) {
        final String adSource = strNetworkName;

        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Context context = GallaTiaOriginal._activity.getApplicationContext();
                Map<String, Object> eventValues = new HashMap<String, Object>();

                eventValues.put("banner_tap_count", 1);
                eventValues.put("ad_source", adSource);

                AppsFlyerLib.getInstance().logEvent(context, "banner_tap", eventValues);
            }
        });

        trackEventAppsFlyerAdTap();
    }

    public static void trackEventAppsFlyerInterstitialShow(String strNetworkName) {
    }

}
