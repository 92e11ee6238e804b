/* Stand-in for Google Play Billing (com.android.billingclient, an AAR billing service): see BillingClient. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
