/* Stand-in for Google Play Billing (com.android.billingclient, an AAR billing service): see BillingClient. */
package com.android.billingclient.api;

import java.util.Currency;
import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currency;

    SkuDetails(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    /** The price as the store shows it, e.g. "$0.99". */
    public String getPrice() {
        return Currency.getInstance(currency).getSymbol(Locale.US)
                + String.format(Locale.US, "%.2f", priceMicros / 1e6);
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
