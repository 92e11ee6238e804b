/*
 * Connects the game's native code to the Google Play Billing library for one-time in-app products,
 * keyed by integer item ids that map to SKU strings. The constructor builds the id-to-SKU table,
 * then the billing client; once connected, product details are loaded for price lookups and
 * purchase launches. Results from launching, purchase updates, consuming and restoring all pass
 * through handlePurchaseResponse, which turns them into status codes. Those codes are queued to
 * the native callBackOnPurchase through purchaseCallBackToCpp. Static state is shared by every
 * instance and call: the client, its connection flag, the loaded details, the last purchased SKU
 * and a restore counter.
 */
package gallatia.orig.outsource;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gallatia.orig.R;
import gallatia.orig.analytics.AppsFlyerAnalytics;
import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.tools.NativeMethodsExecutorManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class InAppPurchases {
    /**
     * Maps native item ids to SKU strings; built in initStractures, so getItemIdByItemName and
     * getSkuDetailsByItemId need the constructor to have run first.
     */
    public static ConcurrentHashMap<Integer, String> items;
    public static Activity _activity = null;
    /**
     * Set true only after billing setup reports OK, and set false on disconnect; purchases and
     * restores do nothing useful while it is false.
     */
    public static Boolean clientIsConnected = false;
    /**
     * Filled asynchronously by loadProducts; stays empty until the details query answers, so price
     * and SKU lookups return their fallbacks until then.
     */
    static List<SkuDetails> skuDetailsList = null;
    /**
     * True while a launched billing flow has not yet had any answer sent to native code; onStop
     * uses it to report a cancel exactly once.
     */
    public static AtomicBoolean needToResponseToCpp;
    private static String bundleId = "bundle";
    /**
     * These four initializers read resources from GallaTiaOriginal._activity when the class loads,
     * so that activity must be set before anything touches this class.
     */
    public static String starter_pack_discount_id =  GallaTiaOriginal._activity.getResources().getString(R.string.starter_pack_discount_id);
    public static Integer starter_pack_coins_amount = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_timing);
    //keys
    public static final Integer ENDLESS_SALES_AMOUNT = 13;
    public static final Integer NO_ADS_ID = 22;
    public static final Integer CHALLENGE_XSMALL  = 36;
    public static final Integer CHALLENGE_SMALL = 37;
    public static final Integer CHALLENGE_BIG = 38;
    public static final Integer CHALLENGE_XBIG = 39;
    public static final Integer CLAS_EXTRA_MOVES = 27;
    public static final Integer ARCEDXTRAMOVES = 40;
    public static final Integer BEGINNER_BUNDLE = 48;
    public static final Integer SHOOTER_BUNDLE = 49;
    public static final Integer SUPER_BUNDLE = 50;
    public static final Integer MEGA_BUNDLE = 51;
    public static final Integer GIANT_BUNDLE = 52;
    public static final Integer LEGEND_BUNDLE = 53;
    public static final Integer MINI_COIN_PACK = 54;
    public static final Integer SMALL_COIN_PACK = 55;
    public static final Integer MEDIUM_COIN_PACK = 56;
    public static final Integer LARGE_COIN_PACK = 57;
    public static final Integer HUGE_COIN_PACK = 58;
    public static final Integer XL_COIN_PACK = 59;
    public static final Integer _ENDLESS_SALE_ZERO_BUNDLE = 69;

    /**
     * Counts the purchases in the current restore batch; failed consumes count it down, and
     * RESTORE_FAILED is reported when it reaches zero.
     */
    private static int restoreItemsAmount = 0;
    /**
     * Serializes purchaseCallBackToCpp so clearing the pending flag and queueing the native call
     * happen together across billing threads.
     */
    private static final Object lockCppCallBacks = new Object();
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private static BillingClient billingClient;
    List<String> skuList = null;
    private static String currencyCode = "";
    private static String lastPurchaseSKU = "";
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Implemented natively; not called directly here but queued by name through
     * NativeMethodsExecutorManager in purchaseCallBackToCpp, so the name and parameter types must
     * stay in step with that queue entry.
     */
    public static native void callBackOnPurchase(int itemId, int status, String token, String finalPurchase, String orderId);

    public static native void callBackRestorePurchases(boolean silent);

    /**
     * Stores the activity used for launching billing flows and sets everything up in an order that
     * matters.
     */
    public InAppPurchases(Activity activity) {
        _activity = activity;

        // Created first because handlePurchaseResponse and onStop dereference it and could run as
        // soon as the client exists.
        needToResponseToCpp = new AtomicBoolean(false);

        // Must run before the client connects, since the connection callback loads products from
        // skuList and appends to skuDetailsList.
        initStractures();

        // Must come before initBillingClient, which passes purchasesUpdatedListener to the
        // builder; reversing them would hand the builder a null listener.
        initPurchasesUpdatedListener();

        initBillingClient();
    }

    /**
     * Entry point for native code; hops to the UI thread because launchBillingFlow needs an
     * activity.
     */
    public static void Buy(int itemID) {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If details for the id are not loaded yet, findSkuDetails gives null and
                // launchThePurchaseFlow reports FAILER with item id 0.
                launchThePurchaseFlow(findSkuDetails(itemID));
            }
        });
    }

    public static String GetCurrency() {
        return currencyCode;
    }

    /**
     * Builds a display price from the loaded details: the currency code, a space, then only the
     * digits, commas and dots of the formatted price.
     */
    public static String GetLocalePrice(int itemID) {

        SkuDetails skuDetils = getSkuDetailsByItemId(itemID);

        if (skuDetils != null) {
            String price = skuDetils.getPrice();
            // Example: "$1.99" becomes "1.99", and with currency code USD the result is "USD
            // 1.99".
            price = price.replaceAll("[^0-9,.]", "");
            // A formatted price with no digits or separators leaves an empty string, so the button
            // text falls back to "BUY".
            if (price.compareTo("") == 0) {
                price = "BUY";
            } else {
                price = skuDetils.getPriceCurrencyCode() + " " + price;
            }
            return price;
        } else {
            String price = "BUY";
            return price;
        }
    }

    /**
     * Unlike GetLocalePrice, returns the store's formatted price unchanged, or "BUY" when no
     * loaded entry has that SKU.
     */
    public static String GetLocalePriceBySku(String sku) {
        String price = "BUY";
        for (SkuDetails details : skuDetailsList) {
            if (details != null && details.getSku().equals(sku)) {
                price = details.getPrice();
                break;
            }
        }

        return price;
    }

    //----------//----------//COINS PROMOTION//----------//----------//
    public static int GetStPackCoinsAmount() {
        return starter_pack_coins_amount;
    }

    public static int GetStPackPercentage() {
        return starter_pack_discount_percentage;
    }

    public static int GetStPackTiming() {
        // Reads the timing from remote config rather than the starter_pack_timing resource value.
        return (RemoteConfigManger.getInstance().getStarterPackTiming());
    }

    /**
     * Queries owned one-time products and consumes them to re-grant them; allItems false restricts
     * this to lastPurchaseSKU, and silent suppresses the failure report for an empty result.
     */
    public static void RestorePurchases(boolean allItems, boolean silent) {

        // A one-element array so the anonymous listener can change the flag; it starts true so an
        // empty query result is treated as a failure.
        final boolean[] requestFaild = {true};

        // When the client is missing or disconnected, nothing is queried and no callback of any
        // kind is sent, even when silent is false.
        if (billingClient != null && clientIsConnected) {
            requestFaild[0] = false;
            // The counter is reset here and then set to the full purchase count, including
            // purchases that are later skipped by the SKU filter.
            restoreItemsAmount = 0;
            if (allItems != true) {
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases lastPurchaseSKU " + lastPurchaseSKU.toString());
            } else {
                // Clearing the last SKU turns off the filter below, so every owned purchase is
                // restored.
                lastPurchaseSKU = "";
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases allItems");
            }
            // Each matching purchase goes to verifyPurchase as a restore, which consumes it and
            // reports RESTORE_SUCCEED per item on success.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    // Nothing owned counts as a failed restore; a non-empty result leaves the flag
                    // false, so per-item failures are reported only through the consume counter.
                    if (purchases.size() == 0) {
                        requestFaild[0] = true;
                    } else {
                        // Example: three owned purchases set the counter to 3; if all three
                        // consumes fail it goes 3, 2, 1, 0 and RESTORE_FAILED is sent once.
                        setRestoreItemsAmount(purchases.size());
                        for (Purchase purchase : purchases) {
                            // when a last purchased SKU is set, only that SKU is restored
                            if (getLastPurchaseSKU() == null || getLastPurchaseSKU().equals("") || getLastPurchaseSKU().equals(purchase.getSkus().get(0))) {
                                Logger.logmsg("INAPP->RestorePurchases", "restoring SKU " + purchase.getSkus().get(0).toString());
                                InAppPurchases.verifyPurchase(null, purchase);
                            } else {
                                Logger.logmsg("INAPP->RestorePurchases", "skipped restore for SKU " + purchase.getSkus().get(0).toString());
                            }
                        }
                    }
                    // Only the empty-result case reaches here with the flag set.
                    if (requestFaild[0]) {
                        if (silent != true)
                            InAppPurchases.handlePurchaseResponse(RESPONSE_TO_CPP.RESTORE_FAILED, FLOW_TYPE.RESTORE_PURCHASE, null, null);
                    }
                }
            });
        }
    }

    public static void SilentRestorePurchases() {
        RestorePurchases(true, true);
    }

    /**
     * Lets the anonymous connection listener call the instance method loadProducts through the
     * captured outer instance.
     */
    static void loadProductsOf(InAppPurchases __this) {
        __this.loadProducts();
    }

    static String getLastPurchaseSKU() {
        return lastPurchaseSKU;
    }

    static int getRestoreItemsAmount() {
        return restoreItemsAmount;
    }

    static void setCurrencyCode(String currencyCode) {
        InAppPurchases.currencyCode = currencyCode;
    }

    static void setLastPurchaseSKU(String lastPurchaseSKU) {
        InAppPurchases.lastPurchaseSKU = lastPurchaseSKU;
    }

    static void setRestoreItemsAmount(int restoreItemsAmount) {
        InAppPurchases.restoreItemsAmount = restoreItemsAmount;
    }

    /**
     * Returns null while product details are not loaded or when the id has no matching SKU.
     */
    static SkuDetails findSkuDetails(int __itemID) {
        return getSkuDetailsByItemId(__itemID);
    }

    /**
     * If the purchase's JSON contains a non-empty orderId then return it, otherwise return null.
     */
    @Nullable
    private static String getGooglePlayOrderId(@Nullable Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        // Malformed JSON is swallowed and yields null, so callers pass a null orderId rather than
        // failing the whole callback.
        try {
            JSONObject obj = new JSONObject(purchase.getOriginalJson());
            String orderId = obj.optString("orderId", null);
            return TextUtils.isEmpty(orderId) ? null : orderId;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reverse lookup by linear scan of the map; an unknown SKU gives -1, which is then passed to
     * native code as the item id.
     */
    private static int getItemIdByItemName(String __itemName) {
        for (int key : items.keySet()) {
            if (items.get(key).equals(__itemName)) {
                return key;
            }
        }
        return -1;
    }

    private static String getItemName(int __itemID) {
        return items.get(__itemID);
    }

    /**
     * Resolves the id to its SKU and then scans the loaded details; an id missing from the map
     * gives a null name, which matches no entry, so the result is null.
     */
    private static SkuDetails getSkuDetailsByItemId(int __itemID) {
        if (skuDetailsList == null || skuDetailsList.isEmpty())
            return null;

        String __itemName = getItemName(__itemID);

        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(__itemName)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Used only to make status codes readable in log lines; any value not listed, including 0,
     * logs as "ERROR".
     */
    static String getStatusAsStr(int __status) {
        switch (__status) {
            case RESPONSE_TO_CPP.PENDING_PURCHASE:
                return "PENDING";
            case RESPONSE_TO_CPP.CANCEL:
                return "CANCEL";
            case RESPONSE_TO_CPP.FAILER:
                return "FAILER";
            case RESPONSE_TO_CPP.SUCCESS:
                return "SUCCESS";
            case RESPONSE_TO_CPP.RESTORE_SUCCEED:
                return "RESTORE_SUCCEED";
            case RESPONSE_TO_CPP.RESTORE_FAILED:
                return "RESTORE_FAILED";
            default:
                return "ERROR";
        }
    }

    /**
     * Status codes sent to native code as the status argument of callBackOnPurchase.
     */
    public @interface RESPONSE_TO_CPP {
        int PENDING_PURCHASE = -2;
        int FAILER = 1;
        int CANCEL = 2;
        int SUCCESS = 3;
        int RESTORE_SUCCEED = 4;
        int RESTORE_FAILED = 5;
    }

    /**
     * Tells handlePurchaseResponse which stage produced the response code, since the same code
     * means different things at each stage.
     */
    public @interface FLOW_TYPE {
        int LAUNCHING_BILLING = 0;
        int PURCHASE_CALLBACK = 1;
        int VERIFIY_PURCHASE = 2;
        int APPSFLYER_VERIFY = 3;
        int RESTORE_PURCHASE = 4;
        int PENDING_PURCHASE = -2;
    }

    /**
     * Central dispatcher: purchase is used by the pending and verify flows, restorePurchase only
     * by the restore flow, and the other flows pass both as null.
     */
    public static void handlePurchaseResponse(int responseCode, @FLOW_TYPE int flow, Purchase purchase, Purchase restorePurchase) {
        switch (flow) {
            case FLOW_TYPE.PENDING_PURCHASE:
                // Pending purchases report the real item id and token with empty SKU and order id,
                // and nothing is consumed yet.
                purchaseCallBackToCpp(getItemIdByItemName(purchase.getSkus().get(0)), RESPONSE_TO_CPP.PENDING_PURCHASE, purchase.getPurchaseToken(), "", "");
                break;
            case FLOW_TYPE.LAUNCHING_BILLING:
                // A failed launch is reported at once; a successful launch only marks that an
                // answer is still owed, which later comes from the purchase listener or onStop.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "FAILER");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                } else {
                    // If the user leaves before the purchase listener fires, onStop uses this flag
                    // to send CANCEL.
                    needToResponseToCpp.set(true);
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "OK");
                }
                break;
            case FLOW_TYPE.PURCHASE_CALLBACK:
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_TIMEOUT");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "FEATURE_NOT_SUPPORTED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_DISCONNECTED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    // Success is not reported here; it comes after the purchase is consumed,
                    // through the verify flow.
                    case BillingClient.BillingResponseCode.OK:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "OK");
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "USER_CANCELED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.CANCEL, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "BILLING_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "DEVELOPER_ERROR");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ERROR");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                    // Owned products are not reported as a failure; clearing the flag first stops
                    // onStop from sending a cancel while the restore runs.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        needToResponseToCpp.set(false);
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_ALREADY_OWNED");
                        // Restores only lastPurchaseSKU when it is set, and reports RESTORE_FAILED
                        // if nothing owned is found.
                        RestorePurchases(false, false);
                        break;
                    default:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "default");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                        break;
                }
                break;
            case FLOW_TYPE.VERIFIY_PURCHASE:
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // When remote-config validation through AppsFlyerAnalytics is on, a successful
                    // consume reports nothing here, and SUCCESS is sent only through the
                    // APPSFLYER_VERIFY flow.
                    if (RemoteConfigManger.getInstance().isAppsFlyerInAppValidationActive() == false) {
                        onPurchaseSuccessAfterVerify(purchase, null);
                    }
                } else {
                    Logger.logmsg("INAPP->VERIFIY_PURCHASE", "NOT VERIFY");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                }
                break;
            case FLOW_TYPE.APPSFLYER_VERIFY:
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "OK");
                    onPurchaseSuccessAfterVerify(purchase, null);
                } else {
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "NOT VERIFY");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "", "");
                }
                break;
            // Reached both per consumed restore item and with a RESTORE_FAILED code from
            // RestorePurchases or the consume counter in verifyPurchase.
            case FLOW_TYPE.RESTORE_PURCHASE:
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "OK");
                    onPurchaseSuccessAfterVerify(null, restorePurchase);
                } else if (responseCode == RESPONSE_TO_CPP.RESTORE_FAILED) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "FAILER");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.RESTORE_FAILED, "", "", "");
                } else {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "NOT OK");
                }
                break;
        }
    }

    /**
     * Builds the shared static client with pending purchases enabled, so PENDING purchase states
     * reach verifyPurchase, then starts the connection.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(_activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Connection is asynchronous; Buy and RestorePurchases before setup finishes see
        // clientIsConnected false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    clientIsConnected = true;
                    Logger.logmsg("INAPP->onBillingServiceDisconnected", "clientIsConnected = true");
                    // Products are loaded only after a successful setup, since
                    // querySkuDetailsAsync needs a connected client.
                    loadProductsOf(InAppPurchases.this);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared here; loaded details in skuDetailsList are kept.
                clientIsConnected = false;
            }
        });
    }

    /**
     * Handles results of purchases launched through launchBillingFlow and routes them into
     * verification or failure reporting.
     */
    private void initPurchasesUpdatedListener() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // The OK call only logs; each purchase then records its SKU so a later restore can
                // target it, and is consumed through verifyPurchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");
                    handlePurchaseResponse(BillingClient.BillingResponseCode.OK, FLOW_TYPE.PURCHASE_CALLBACK, null, null);
                    for (Purchase purchase : purchases) {
                        setLastPurchaseSKU(purchase.getSkus().get(0));
                        Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");
                        verifyPurchase(purchase, null);
                    }
                } else if (purchases != null) {
                    // Non-OK codes with purchases attached are reported once per purchase, after
                    // recording its SKU for an ITEM_ALREADY_OWNED restore.
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases != null");
                    for (Purchase purchase : purchases) {
                        setLastPurchaseSKU(purchase.getSkus().get(0));
                        handlePurchaseResponse(billingResult.getResponseCode(), FLOW_TYPE.PURCHASE_CALLBACK, purchase, null);
                    }
                } else {
                    // Also reached for an OK code with a null list, which only logs; a non-OK code
                    // here sends one callback with item id 0.
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases == null");
                    handlePurchaseResponse(billingResult.getResponseCode(), FLOW_TYPE.PURCHASE_CALLBACK, null, null);
                }
            }
        };
    }

    /**
     * Builds both the id-to-SKU map and the list of SKUs queried for details; the two must hold
     * the same SKUs or some ids never get prices.
     */
    private void initStractures() {

        items = new ConcurrentHashMap<Integer, String>();


        // Id 17 has no named constant and maps to the starter pack SKU read from resources.
        items.put(17, starter_pack_discount_id);
        items.put(ARCEDXTRAMOVES, "arcextramoves");
        items.put(NO_ADS_ID, "bubble.original.premium");
        items.put(BEGINNER_BUNDLE, "beginners_bundle_orig");
        items.put(SHOOTER_BUNDLE, "shooter_bundle_orig");
        items.put(SUPER_BUNDLE, "super_bundle_orig");
        items.put(MEGA_BUNDLE, "mega_bundle_orig");
        items.put(GIANT_BUNDLE, "giant_bundle_orig");
        items.put(LEGEND_BUNDLE, "legend_bundle_orig");
        items.put(MINI_COIN_PACK, "mini_coin_pack_orig");
        items.put(SMALL_COIN_PACK, "small_coin_pack_orig");
        items.put(MEDIUM_COIN_PACK, "medium_coin_pack_orig");
        items.put(LARGE_COIN_PACK, "large_coin_pack_orig");
        items.put(HUGE_COIN_PACK, "huge_coin_pack_orig");
        items.put(XL_COIN_PACK, "xl_coin_pack_orig");

        // Adds ENDLESS_SALES_AMOUNT consecutive ids starting at 69: i = 0 gives id 69 and
        // "endless_sale_01", and i = 12 gives id 81 and "endless_sale_013".
        for (int i = 0; i < ENDLESS_SALES_AMOUNT; i++) {
            items.put(_ENDLESS_SALE_ZERO_BUNDLE + i, "endless_sale_0" + (i + 1));
        }


        skuList = new ArrayList<>();


        skuList.add(starter_pack_discount_id);
        skuList.add("arcextramoves");
        skuList.add("bubble.original.premium");
        skuList.add("beginners_bundle_orig");
        skuList.add("shooter_bundle_orig");
        skuList.add("super_bundle_orig");
        skuList.add("mega_bundle_orig");
        skuList.add("giant_bundle_orig");
        skuList.add("legend_bundle_orig");
        skuList.add("mini_coin_pack_orig");
        skuList.add("small_coin_pack_orig");
        skuList.add("medium_coin_pack_orig");
        skuList.add("large_coin_pack_orig");
        skuList.add("huge_coin_pack_orig");
        skuList.add("xl_coin_pack_orig");

        // Counts from 1 so these strings match the ones built in the map loop above, which uses i
        // + 1.
        for (int i = 1; i <= ENDLESS_SALES_AMOUNT; i++) {
            skuList.add("endless_sale_0" + i);
        }


        // Replaced with an empty list rather than null, so lookups and loadProducts can use it at
        // once.
        skuDetailsList = new ArrayList<>();
    }

    /**
     * Sends a FAILER callback with item id 0 when the details are null or the client is not
     * connected, so native code always gets an answer.
     */
    public static void launchThePurchaseFlow(SkuDetails details) {
        if (details != null && clientIsConnected) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build();
            // Called just before the billing screen opens.
            CrossPromotion.nativeOpened();
            BillingResult result = billingClient.launchBillingFlow(_activity, billingFlowParams);
            int responseCode = result.getResponseCode();
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow");
            handlePurchaseResponse(responseCode, FLOW_TYPE.LAUNCHING_BILLING, null, null);
        } else {
            // The ERROR code takes the non-OK branch of the LAUNCHING_BILLING flow, which sends
            // FAILER.
            handlePurchaseResponse(BillingClient.BillingResponseCode.ERROR, FLOW_TYPE.LAUNCHING_BILLING, null, null);
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow-ERROR");
        }
    }

    /**
     * Asks the store for details of every SKU in skuList and appends whatever comes back to the
     * shared list.
     */
    private void loadProducts() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The setters change the builder in place, so the result of this chain can be ignored.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {

                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                if (!skuDetailsList.isEmpty()) {
                                    // The parameter hides the static field, hence the
                                    // class-qualified name; results are appended, so a second load
                                    // would add duplicate entries.
                                    InAppPurchases.skuDetailsList.addAll(skuDetailsList);
                                    // The currency of the first returned product is used for the
                                    // whole store, as GetCurrency returns.
                                    InAppPurchases.setCurrencyCode(skuDetailsList.get(0).getPriceCurrencyCode());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reports a completed purchase as SUCCESS or a restored one as RESTORE_SUCCEED, with item id,
     * token, SKU and order id; a purchase wins if both are given.
     */
    static void onPurchaseSuccessAfterVerify(Purchase purchase, Purchase restorePurchase) {
        if (purchase != null) {
            try {
                AppsFlyerAnalytics.trackEventAppsFlyerTransaction(purchase);
            } catch (Exception e) {
            }
            // Tracking runs first and its exceptions are swallowed, so the native success callback
            // is still sent if tracking fails.
            final String orderId = getGooglePlayOrderId(purchase);
            purchaseCallBackToCpp(getItemIdByItemName(purchase.getSkus().get(0)), RESPONSE_TO_CPP.SUCCESS, purchase.getPurchaseToken(), purchase.getSkus().get(0), orderId);
        } else if (restorePurchase != null) {
            // Restored purchases are not sent to the tracking call, only to native code.
            final String orderId = getGooglePlayOrderId(restorePurchase);
            purchaseCallBackToCpp(getItemIdByItemName(restorePurchase.getSkus().get(0)), RESPONSE_TO_CPP.RESTORE_SUCCEED, restorePurchase.getPurchaseToken(), restorePurchase.getSkus().get(0), orderId);
        }
    }

    /**
     * compareAndSet clears the flag and reports CANCEL in one step, so only one caller can send it
     * for a launched flow.
     */
    public static void onStop() {
        if (needToResponseToCpp.compareAndSet(true, false)) {
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "onStop");
            purchaseCallBackToCpp(0, RESPONSE_TO_CPP.CANCEL, "", "", "");
        }
    }

    /**
     * Every result to native code passes through here; item id 0 with empty strings is used when
     * no specific purchase is known.
     */
    public static void purchaseCallBackToCpp(int itemID, int status, String token, String finalPurchase, String orderId) {


        synchronized (lockCppCallBacks) {

            // Any answer ends the pending launch, so onStop will not add a CANCEL after a real
            // result.
            needToResponseToCpp.set(false);

            Logger.logmsg("INAPP->purchaseCallBackToCpp ", "prod = " + itemID + " status = " + getStatusAsStr(status) + " sku = " + finalPurchase);

            // Queues the call by class name, method name and parameter types instead of calling
            // the native method directly; these must match the native declaration.
            NativeMethodsExecutorManager.addToQueue(
                    InAppPurchases.class.getName(),
                    "callBackOnPurchase",
                    new Class[]{
                            int.class,
                            int.class,
                            String.class,
                            String.class,
                            String.class
                    },
                    new Object[]{
                            itemID,
                            status,
                            token,
                            finalPurchase,
                            orderId
                    }
            );
        }

    }

    /**
     * Consumes a purchase so it can be bought again and reports the result; restorePurchase takes
     * the restore path, while purchase is consumed only in the PURCHASED state.
     */
    public static void verifyPurchase(Purchase purchase, Purchase restorePurchase) {
        Boolean restore = restorePurchase != null;
        // Parses as (purchase present with a token) or restore; a null purchase with no restore
        // does nothing.
        if (purchase != null && purchase.getPurchaseToken() != null || restore) {

            String purchaseToken;
            String finalPurchase;
            // The SKU is always the first entry of getSkus, which is also the key used for item id
            // lookups.
            if (restore) {
                purchaseToken = restorePurchase.getPurchaseToken();
                finalPurchase = restorePurchase.getSkus().get(0);
            } else {
                purchaseToken = purchase.getPurchaseToken();
                finalPurchase = purchase.getSkus().get(0);
            }

            Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase purchase SKU" + finalPurchase.toString());

            ConsumeParams.Builder builder = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken);

            if (builder == null) {
                return;
            }
            final ConsumeParams params = builder.build();


            // Picks how handlePurchaseResponse treats the consume result: restore items report
            // RESTORE_SUCCEED, new purchases go through verification.
            @FLOW_TYPE int statusToNative;

            if (restore) {
                statusToNative = FLOW_TYPE.RESTORE_PURCHASE;
            } else {
                statusToNative = FLOW_TYPE.VERIFIY_PURCHASE;
            }

            // Runs on consume completion for both paths: it reports the result and, during a
            // restore batch, counts down failures.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String jsonToken) {

                    Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase onConsumeResponse SKU" + finalPurchase);

                    // With a null result no callback is sent here; only the restore counter below
                    // may react.
                    if (billingResult != null)
                        handlePurchaseResponse(billingResult.getResponseCode(), statusToNative, purchase, restorePurchase);

                    // Only failures count down, so one success keeps the counter above zero and
                    // the batch never reports RESTORE_FAILED.
                    if (InAppPurchases.getRestoreItemsAmount() > 0 && (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)) {
                        InAppPurchases.setRestoreItemsAmount(InAppPurchases.getRestoreItemsAmount() - 1);
                        if (InAppPurchases.getRestoreItemsAmount() == 0) {
                            InAppPurchases.handlePurchaseResponse(RESPONSE_TO_CPP.RESTORE_FAILED, FLOW_TYPE.RESTORE_PURCHASE, null, null);
                        }
                    }
                }
            };
            // Restored purchases are consumed without checking their purchase state.
            if (params != null && restorePurchase != null)
                billingClient.consumeAsync(params, listener);

            // Reached for new purchases; if both arguments were given, consumeAsync would run
            // twice with the same token.
            if (params != null && purchase != null) {
                // Check the purchase state before consuming
                int purchaseState = purchase.getPurchaseState();
                Logger.logmsg("INAPP->VERIFY_PURCHASE", "Purchase state value: " + purchaseState + " for SKU: " + finalPurchase);

                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Logger.logmsg("INAPP->VERIFY_PURCHASE", "Purchase state is PURCHASED, consuming: " + finalPurchase);
                    AppsFlyerAnalytics.purchaseOnVerify = purchase;
                    billingClient.consumeAsync(params, listener);
                } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are left unconsumed and reported as PENDING_PURCHASE;
                    // consumption happens only when a later update brings the PURCHASED state.
                    Logger.logmsg("INAPP->VERIFY_PURCHASE", "Purchase is PENDING, not consuming yet: " + finalPurchase);
                    handlePurchaseResponse(BillingClient.BillingResponseCode.OK, FLOW_TYPE.PENDING_PURCHASE, purchase, restorePurchase);
                 } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // An unspecified state is reported with ERROR in the current flow, which sends
                    // FAILER with item id 0.
                    Logger.logmsg("INAPP->VERIFY_PURCHASE", "Purchase state is UNSPECIFIED_STATE: " + finalPurchase);
                    handlePurchaseResponse(BillingClient.BillingResponseCode.ERROR, statusToNative, purchase, restorePurchase);
                } else {
                    Logger.logmsg("INAPP->VERIFY_PURCHASE", "Unknown purchase state: " + purchaseState + " for SKU: " + finalPurchase);
                    handlePurchaseResponse(BillingClient.BillingResponseCode.ERROR, statusToNative, purchase, restorePurchase);
                }

            }
        }
    }
}
