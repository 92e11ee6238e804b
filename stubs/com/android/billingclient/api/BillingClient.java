/*
 * Stand-in for Google Play Billing's BillingClient (an AAR billing service that can't be had here).
 * A plain local store: it connects at once, lists every queried product at one price, and answers
 * unpaid: a purchase flow ends with USER_CANCELED and no purchase, and restore finds nothing.
 * Only test code may put a paying Store into `store`. Callbacks arrive on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** Answers a purchase flow for one product: the purchases made, or null when none is made. */
    public interface Store {
        List<Purchase> buy(SkuDetails product);
    }

    /** The local store answers unpaid: the user leaves the flow without buying. */
    public static Store store = product -> null;
    /** The price of every listed product, in micros of the currency. */
    static final long PRICE_MICROS = 990000;
    static final String CURRENCY = "USD";
    /** Purchases the store has made and that are not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        main.post(() -> {
            List<Purchase> purchases;
            synchronized (owned) {
                purchases = new ArrayList<>(owned);
            }
            responseListener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK
                    : BillingResponseCode.SERVICE_DISCONNECTED), purchases);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main.post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, PRICE_MICROS, CURRENCY));
            }
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        main.post(() -> {
            List<Purchase> bought = store.buy(params.skuDetails);
            if (bought == null || bought.isEmpty()) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            synchronized (owned) {
                owned.addAll(bought);
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            boolean found;
            synchronized (owned) {
                found = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            }
            responseListener.onConsumeResponse(result(found ? BillingResponseCode.OK
                    : 8 /* ITEM_NOT_OWNED */), params.purchaseToken);
        });
    }
}
