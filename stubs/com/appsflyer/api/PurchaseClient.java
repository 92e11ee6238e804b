/*
 * Stand-in for the AppsFlyer purchase connector (com.appsflyer.api, an AAR; its validation server
 * can't be had). It keeps its settings and logs that it observes transactions; with no validation
 * server, no validation result is ever delivered.
 */
package com.appsflyer.api;

import android.content.Context;
import android.util.Log;

import com.appsflyer.internal.models.InAppPurchaseValidationResult;

import java.util.List;
import java.util.Map;

public class PurchaseClient {
    public interface InAppPurchaseValidationResultListener {
        void onResponse(Map<String, ? extends InAppPurchaseValidationResult> result);

        void onFailure(String result, Throwable error);
    }

    /** Extra values sent with the purchase events it logs. */
    public interface EventsDataSource {
        Map<String, Object> onNewPurchases(List<?> purchaseEvents);
    }

    private final Builder settings;

    private PurchaseClient(Builder settings) {
        this.settings = settings;
    }

    public void startObservingTransactions() {
        Log.i("AppsFlyer", "purchase connector observing transactions, store=" + settings.store
                + " autoLog=" + settings.autoLog + " sandbox=" + settings.sandbox
                + " validation=" + (settings.validationListener != null));
    }

    public static class Builder {
        private final Store store;
        private boolean autoLog;
        private boolean sandbox;
        private InAppPurchaseValidationResultListener validationListener;

        public Builder(Context context, Store store) {
            this.store = store;
        }

        public Builder autoLogInApps(boolean autoLog) {
            this.autoLog = autoLog;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder setInAppValidationResultListener(InAppPurchaseValidationResultListener listener) {
            this.validationListener = listener;
            return this;
        }

        public Builder setInAppPurchaseEventDataSource(EventsDataSource source) {
            return this;
        }

        public Builder setSubscriptionPurchaseEventDataSource(EventsDataSource source) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }
}
