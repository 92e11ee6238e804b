/*
 * Bridges the game's native code to in-app billing: it maps numeric product ids to store SKUs,
 * launches purchases, validates and consumes them, restores owned items and fetches localized
 * prices. The constructor builds the id/SKU dictionaries and starts IabHelper setup. Buy launches
 * a flow whose result reaches mPurchaseFinishedListener. That listener checks the payload, queues
 * the purchase and either hands it to the AppsFlyerAnalytics validator or calls
 * callBackAfterValidate directly. callBackAfterValidate dequeues the oldest purchase, reports it
 * through the native callbacks and consumes it unless it is the no-ads item. Most state is static
 * and shared between the UI thread, billing callbacks and a price-fetch thread.
 */
package gallatia.orig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.nortarix.crosspromotion.CrossPromotion;

import in.app.billing.IabHelper;
import in.app.billing.IabResult;
import in.app.billing.Inventory;
import in.app.billing.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchases
{
    public static String base64EncodedPublicKey;
    public static IabHelper mHelper;
    /**
     * Maps each product id to its store SKU and is filled by FillConstDict; reverseItems holds the
     * same pairs inverted, so a product must be added to both or lookups in one direction return
     * null.
     */
    public static ConcurrentHashMap<Integer, String> items;
    public static ConcurrentHashMap<String, Integer> reverseItems;
    /**
     * Request code handed to launchPurchaseFlow in Buy.
     */
    private static final int RC_REQUEST = 10001;
    public static String productId = "";

    /**
     * These starter-pack values are read from app resources during class initialization, so
     * GallaTiaOriginal._activity must already be set before InAppPurchases is first touched, or
     * initialization throws.
     */
    public static String starter_pack_discount_id = GallaTiaOriginal._activity.getResources().getString(R.string.starter_pack_discount_id);
    public static Integer starter_pack_coins_amount = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = GallaTiaOriginal._activity.getResources().getInteger(R.integer.starter_pack_timing);

    /**
     * Numeric product ids shared with native code; they are the keys of items and the prod values
     * passed to callBackPurchaseSuccess, while the starter pack uses the literal id 17.
     */
    public static final Integer NO_ADS_ID = 22;
    public static final Integer ARCEDXTRAMOVES = 29;
    public static final Integer MEGA_SALE_1 = 31;
    public static final Integer MEGA_SALE_2 = 32;
    public static final Integer EXCLUSIVE_SALE_1 = 33;
    public static final Integer EXCLUSIVE_SALE_2 = 34;
    public static final Integer EXCLUSIVE_SALE_3 = 35;

    public static final Integer BEGINNER_BUNDLE = 44;
    public static final Integer SHOOTER_BUNDLE = 45;
    public static final Integer SUPER_BUNDLE = 46;
    public static final Integer MEGA_BUNDLE = 47;
    public static final Integer GIANT_BUNDLE = 48;
    public static final Integer LEGEND_BUNDLE = 49;

    public static final Integer MINI_COIN_PACK = 50;
    public static final Integer SMALL_COIN_PACK = 51;
    public static final Integer MEDIUM_COIN_PACK = 52;
    public static final Integer LARGE_COIN_PACK = 53;
    public static final Integer HUGE_COIN_PACK = 54;
    public static final Integer XL_COIN_PACK = 55;

    /**
     * Holds the store-formatted price string per product id; skuPrices holds the numeric amount
     * per SKU, and GetAllPrices fills both.
     */
    public static ConcurrentHashMap<Integer, String> prices;
    public static ConcurrentHashMap<String, Double> skuPrices;
    /**
     * The first currency code seen in a price response is latched through has_currency, so later
     * responses never overwrite it.
     */
    public static AtomicBoolean has_currency = new AtomicBoolean(false);
    public static AtomicReference<String> current_currency = new AtomicReference<>("");
    public static String currentCurrency = "USD";
    public static double price;

    private static final String exchangeServerKey = "YOUR_EXCHANGE_SERVER_KEY";
    public static AtomicReference<Double> exchangeRate = new AtomicReference<>(1.0);
    /**
     * Purchases awaiting validation, in arrival order; each callBackAfterValidate call removes the
     * head, matching every validation result to the oldest pending purchase.
     */
    public static LinkedList<Purchase> purchaseQueue = new LinkedList<>();

    public static AppsFlyerAnalytics _AppsFlyerAnalytics = null;
    public static Analytics _Analytics = null;

    /**
     * Must run before the other billing calls, because it creates mHelper and the dictionaries
     * they read. Setup finishes asynchronously, which is why RestorePurchases checks isSetupDone
     * before querying.
     */
    public InAppPurchases(){
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(GallaTiaOriginal._activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        // Filled before setup starts, so the dictionaries exist by the time any billing listener
        // fires.
        FillConstDict();

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                }
            }
        });

        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        
    	// The same isEnabled flag later decides whether purchases are validated through this
    	// object or accepted at once.
    	if(_AppsFlyerAnalytics.isEnabled()){
    		_AppsFlyerAnalytics.checkAppsflyerValidationCallBack();
    	}
    }

    /**
     * Queries owned items on the UI thread, consumes and reports every owned product except the
     * no-ads one, then tells native code whether anything was restored. If mHelper is null or
     * setup isn't done, the query is skipped and no callback is made at all.
     */
    public static void RestorePurchases() {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    if (mHelper != null && mHelper.isSetupDone())
                        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                                // A failed query reports status 1 and a false restore result.
                                if (result.isFailure()) {
                                    Log.i("BENZI", "WTF? 1");
                                    callBackPurchaseSuccess(0, 1, "", "");
                                    callBackRestorePurchases(false);
                                    return;
                                } else {
                                    Boolean res = false;
                                    // Walks every known SKU. An item counts only if it is owned,
                                    // is not the no-ads product and no other async billing
                                    // operation is running; otherwise it is skipped in this pass.
                                    for (String item : items.values()) {

                                        // the no-ads item is never consumed
                                        if (inventory.getPurchase(item) != null && reverseItems.get(inventory.getPurchase(item).getSku()) != NO_ADS_ID && !mHelper.isAsyncInProgress()) {

                                            // Consumption runs with no listener, and the item is
                                            // reported with status 4 straight away rather than
                                            // after consumption completes.
                                            mHelper.consumeAsync(inventory.getPurchase(item), null);

                                            Log.i("BENZI", "WTF? 2");
                                            callBackPurchaseSuccess(reverseItems.get(item), 4, inventory.getPurchase(item).getToken(), inventory.getPurchase(item).getSku());
                                            res = true;
                                        }

                                    }

                                    // Status 2 tells native code nothing was restored.
                                    if (!res) {
                                        Log.i("BENZI", "WTF? 3");
                                        callBackPurchaseSuccess(0, 2, "", "");
                                    } else {
                                        Log.i("Benzi", "WTF?");
                                    }

                                    callBackRestorePurchases(res);
                                }
                            }
                        });
                } catch(Exception e) {
                    Log.d("RestorePurchases", "exception on RestorePurchases");
                }
            }
        });
    }

    /**
     * Accepts a purchase only if its developer payload equals the fixed string that Buy passes to
     * every purchase flow; a null payload throws here.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        boolean equals = payload.equals("Z8khQdF7KxDr8jCJ");
        return equals;
    }

    /**
     * Failures are handled on the UI thread by response code. -1005 reports status 2. 7 runs
     * RestorePurchases so the owned item is consumed and reported. Any other code reports status 1
     * and calls flagEndAsync to release the helper's async-operation flag.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
        = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase)
        {
            if (result.isFailure()) {
                GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

                    public void run() {
                        if (result.getResponse() == -1005) { // user cancelled
                            Log.i("BENZI", "WTF? 4");
                            callBackPurchaseSuccess(0, 2, "", "");
                        } else if (result.getResponse() == 7) { // item already owned
                            InAppPurchases.RestorePurchases();
                        } else {
                            Log.i("BENZI", "WTF? 5");
                            callBackPurchaseSuccess(0, 1, "", "");
                            mHelper.flagEndAsync();
                        }
                    }
                });
                return;
            }

			// A payload mismatch is reported through callBackAfterValidate(false), which sends
			// status 2; the rejected purchase is never queued.
			if (!verifyDeveloperPayload(purchase)) {
                callBackAfterValidate(false);
            } else {
                // Queued before validation starts so that the later callBackAfterValidate call
                // finds it at the head.
                purchaseQueue.add(purchase);

                try
                {
                	// Analytics is created lazily, and any exception from tracking is caught so it
                	// cannot stop the validation step that follows.
                	if(_Analytics == null){
                        _Analytics = new Analytics();
    				}
                	
                	_Analytics.trackEventInAppPurchase(purchase);
                }
                catch (Exception e){}
                
                // When enabled, the result is left to verifyDeveloperPayloadByApsFlayer; otherwise
                // the purchase is accepted immediately.
                if(_AppsFlyerAnalytics.isEnabled()){
                	_AppsFlyerAnalytics.verifyDeveloperPayloadByApsFlayer(purchase);
                }
                else{
                    callBackAfterValidate(true);
                }

            }
        }
    };

    /**
     * Resolves the oldest queued purchase. If verified and its SKU is a known product, it reports
     * status 3 with the token, consumes the purchase unless it is the no-ads item and appends it
     * to the purchase log; a verified but unknown SKU produces no callback. An unverified result
     * or an empty queue reports status 2.
     */
    public static void callBackAfterValidate(boolean verified){
        Purchase p = null;
        if (purchaseQueue.size() > 0) {
            p = purchaseQueue.remove();
        }
        if (verified && p != null) {
            if (verified && ((InAppPurchases.items.containsValue(p.getSku())))) {

                final Purchase purchase = p;
                GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

                    public void run() {

                        callBackPurchaseSuccess(InAppPurchases.reverseItems.get(purchase.getSku()), 3, purchase.getToken(), purchase.getSku());
                        if (reverseItems.get(purchase.getSku()) != NO_ADS_ID) {
                            mHelper.consumeAsync(purchase, null);
                        }
                        AddItemToLog(InAppPurchases.reverseItems.get(purchase.getSku()), purchase.getPurchaseTime());
                    }
                });
            }
        } else {
            GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("BENZI", "WTF? 6");
                    callBackPurchaseSuccess(0, 2, "", "");
                }
            });
        }
    }

    /**
     * Starts the store purchase flow for a product id on the UI thread, sending the payload that
     * verifyDeveloperPayload checks later. If launchPurchaseFlow throws IllegalStateException, it
     * is caught and native code receives no callback.
     */
    public static void Buy(final int item) {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

            public void run() {
                if (mHelper != null) {
                    try {
                        CrossPromotion.nativeOpened();
                        mHelper.launchPurchaseFlow(GallaTiaOriginal._activity, items.get(item), RC_REQUEST, mPurchaseFinishedListener, "Z8khQdF7KxDr8jCJ");
                    } catch (IllegalStateException stateexception) {
                    }
                }
            }
        });
    }

    /**
     * Implemented in native code. As used in this class, status 1 means failure, 2 means cancelled
     * or nothing delivered, 3 a newly verified purchase and 4 a restored one.
     */
    public static native void callBackPurchaseSuccess(int prod, int status, String token, String sku);

    public static native void callBackRestorePurchases(boolean published);

    public static native void callBackPurchaseFailed();


    /**
     * These instance wrappers post the native callbacks onto the UI thread for callers running on
     * other threads.
     */
    public void CallBackPurchaseSuccess(final int prod, final int status, final String token, final String sku){
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

            public void run() {
                Log.i("BENZI", "WTF? 11");
                callBackPurchaseSuccess(prod, status, token, sku);
            }
        });
    }
    public void CallBackPurchaseFailed(){
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {

            public void run() {
                callBackPurchaseFailed();
            }
        });
    }

    /**
     * Fetches SKU details for every product on a separate thread, since getSkuDetails is a
     * blocking service call, and fills prices and skuPrices. skuPrices is replaced before the
     * thread starts, so readers see an empty map until results arrive, while prices keeps earlier
     * entries.
     */
    public void GetAllPrices(){
        skuPrices = new ConcurrentHashMap<>();
        Thread th     = new Thread(new Runnable(){
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<String>();

                Iterator iterator = items.keySet().iterator();

                while (iterator.hasNext()){
                    skuList.add(items.get(iterator.next()));
                }

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails;
                try {
                    // Uses billing API version 3 and item type "inapp"; a RESPONSE_CODE of 0 means
                    // the details list is present.
                    skuDetails = GallaTiaOriginal.mService.getSkuDetails(3, GallaTiaOriginal._activity.getPackageName(), "inapp", querySkus);
                    String iap_data = skuDetails.getString("INAPP_PURCHASE_DATA");
                    int response = skuDetails.getInt("RESPONSE_CODE");


                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        for (String thisResponse : responseList) {
                            try {
                                JSONObject object = new JSONObject(thisResponse);
                                Log.i("benzi", "benzi object " + object.toString());
                                String sku = object.getString("productId");
                                String price = object.getString("price");
                                prices.put(reverseItems.get(sku), price);
                                // The amount comes in millionths of the currency unit, so 1990000
                                // micros becomes 1.99.
                                long price_micros = Long.parseLong(object.getString("price_amount_micros"));
                                double price_value = price_micros / 1000000d;
                                skuPrices.put(sku, price_value);

                                if (!has_currency.get()) {
                                    current_currency.set(object.getString("price_currency_code"));
                                    has_currency.set(true);
                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception e){
                }
            }
        });
        th.setName("Thread-GetAllPrices");
        th.start();
    }

    /**
     * Returns the store-formatted price, or an empty string until GetAllPrices has stored one for
     * this id.
     */
    public static String GetLocalePrice(int item){
        if (prices.containsKey(item)) {
            return prices.get(item);
        } else {
            return "";
        }
    }

    /**
     * Numeric price for a product id, or 0 when the id is unknown or its price hasn't been fetched
     * yet.
     */
    public static double GetLocalePriceWithoutCurrency(int item){
        String sku;
        sku = items.get(item);
        if (skuPrices.containsKey(sku)) {
            return skuPrices.get(items.get(item));
        } else {
            return 0;
        }
    }

    /**
     * The two maps must stay exact inverses: RestorePurchases and callBackAfterValidate turn SKUs
     * back into ids through reverseItems, and callBackAfterValidate checks items for the SKU. Id
     * 17 maps to the starter-pack SKU read from resources.
     */
    private void FillConstDict(){
        items = new ConcurrentHashMap<Integer, String>();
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
        items.put(NO_ADS_ID, "bubble.original.premium");
        items.put(17, starter_pack_discount_id);
        items.put(ARCEDXTRAMOVES, "arcextramoves");


        reverseItems = new ConcurrentHashMap<String, Integer>();
        reverseItems.put("beginners_bundle_orig", BEGINNER_BUNDLE);
        reverseItems.put("shooter_bundle_orig", SHOOTER_BUNDLE);
        reverseItems.put("super_bundle_orig", SUPER_BUNDLE);
        reverseItems.put("mega_bundle_orig", MEGA_BUNDLE);
        reverseItems.put("giant_bundle_orig", GIANT_BUNDLE);
        reverseItems.put("legend_bundle_orig", LEGEND_BUNDLE);
        reverseItems.put("mini_coin_pack_orig", MINI_COIN_PACK);
        reverseItems.put("small_coin_pack_orig", SMALL_COIN_PACK);
        reverseItems.put("medium_coin_pack_orig", MEDIUM_COIN_PACK);
        reverseItems.put("large_coin_pack_orig", LARGE_COIN_PACK);
        reverseItems.put("huge_coin_pack_orig", HUGE_COIN_PACK);
        reverseItems.put("xl_coin_pack_orig", XL_COIN_PACK);
        reverseItems.put("bubble.original.premium", NO_ADS_ID);
        reverseItems.put(starter_pack_discount_id, 17);
        reverseItems.put("arcextramoves", ARCEDXTRAMOVES);

        // Because prices is created here, GetLocalePrice and GetAllPrices depend on the
        // constructor having run first.
        prices = new ConcurrentHashMap<Integer, String>();
    }
    public static int GetStPackCoinsAmount(){
        return starter_pack_coins_amount;
    }

    public static int GetStPackPercentage(){
        return starter_pack_discount_percentage;
    }

    public static int GetStPackTiming(){
        return starter_pack_timing;
    }
    /**
     * Appends to a SharedPreferences log indexed by a counter: with Items_count at 2, the entry
     * goes under Item_Id_2 and Purchase_Time_2 and the count becomes 3. commit writes
     * synchronously on the calling thread.
     */
    public static void AddItemToLog(Integer item_id, long purchaseTime){
        Log.i("Benzi", "AddItemToLog item_id:"+item_id+" PurchaseTime:"+purchaseTime);
        SharedPreferences sp = GallaTiaOriginal._activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        int items_count = sp.getInt("Items_count", 0);
        SharedPreferences.Editor editor = sp.edit();
        String item_key = "Item_Id_"+items_count;
        String purchase_key = "Purchase_Time_"+items_count;
        editor.putInt(item_key, item_id);
        editor.putLong(purchase_key, purchaseTime);
        items_count++;
        editor.putInt("Items_count", items_count);
        editor.commit();
    }

    /**
     * Logs entries 0 through Items_count-1, skipping ids read as 0, which is also the default for
     * a missing key.
     */
    public static void ShowItemsLog() {
        SharedPreferences sp = GallaTiaOriginal._activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        int items_count = sp.getInt("Items_count", 0);
        Log.i("Benzi", "ShowItemsLog items_count:"+items_count);
        for (int a = 0; a < items_count; a++) {
            int item_id = sp.getInt("Item_Id_" + a, 0);
            if (item_id != 0)
                Log.i("Benzi", "ShowItemsLog item_id_" + a + ":" + item_id + " PurchaseTime_" + a + ":" + sp.getLong("Purchase_Time_" + a, 0));
        }
    }

    /**
     * Empty until GetAllPrices has processed a response containing a currency code.
     */
    public static String GetCurrency(){
        return current_currency.get();
    }

    public static void SetValuesFirebase(){

    }

}
