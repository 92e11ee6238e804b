/* Stand-in for the AppsFlyer purchase connector's validated product (com.appsflyer.internal.models). */
package com.appsflyer.internal.models;

/**
 * Only the token is kept, where the connector's class holds the whole purchase record.
 */
public class ProductPurchase {
    private final String purchaseToken;

    public ProductPurchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "ProductPurchase(" + purchaseToken + ")";
    }
}
