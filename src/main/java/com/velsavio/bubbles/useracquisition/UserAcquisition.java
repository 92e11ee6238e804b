/*
 * Connects the game to the AppsFlyer attribution SDK and its purchase connector, and reports
 * results to native code through the native callBackWith* methods. init stores the application and
 * its context, and start must follow it, because start hands that context to the SDK, the purchase
 * client and the billing client. start runs once: it registers the conversion, deep-link and
 * optional in-app validation listeners, starts tracking, and, when validation is on, queries
 * Google Play for purchases that are not yet acknowledged. The tracking methods (trackEvent, the
 * ad-revenue calls, logAndOpenStore) do nothing until start has set wasInit. The purchase-data map
 * and the deep-link URL are static fields that listeners write and public getters or data sources
 * read.
 */
package com.velsavio.bubbles.useracquisition;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.appsflyer.internal.models.ProductPurchase;
import com.appsflyer.internal.models.ValidationFailureData;
import com.appsflyer.share.CrossPromotionHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAcquisition {

    private static final String TAG = "USER_ACQUISITION";
    private static Context context = null;
    private static Application application = null;
    private static PurchaseClient purchaseClient = null;
    /**
     * Read by the purchase client's event data sources each time they run, so a later
     * setPurchaseAnalyticsDataParamsJson replaces what is attached to purchase events from then
     * on.
     */
    private static Map<String, Object> purchaseAnalyticsData = new HashMap<>();
    /**
     * Set only after the dev key check passes, so a call to start with an empty key can be
     * retried.
     */
    private static boolean wasInit = false;
    private static String deepLinkUrl = null;

    // Track queried pending purchases and confirm at the end of queryPendingPurchases
    private static void queryPendingPurchases() {
        // Without a context no billing client can be built, so native code gets the same null
        // answer it gets when billing is unavailable.
        if (context == null) {
            callBackWithPendingPurchases(null);
            return;
        }

        // Setup failure, disconnection and the query result can each try to answer; this flag lets
        // only the first one call back and end the connection, and later paths return silently.
        final AtomicBoolean answered = new AtomicBoolean(false);
        final BillingClient billingClient = BillingClient
                .newBuilder(context)
                .setListener((billingResult, list) -> {})
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onPendingPurchasesUnavailable(billingClient, answered);
                    return;
                }

                QueryPurchasesParams params = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                // Only one-time (INAPP) products are queried; subscriptions are not included in
                // the pending set.
                billingClient.queryPurchasesAsync(params, (queryResult, purchases) -> {
                    if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        onPendingPurchasesUnavailable(billingClient, answered);
                        return;
                    }

                    sendQueriedPendingPurchases(billingClient, answered, purchases);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                onPendingPurchasesUnavailable(billingClient, answered);
            }
        });
    }

    private static PurchaseClient.InAppPurchaseValidationResultListener createInAppValidationListener() {
        return new PurchaseClient.InAppPurchaseValidationResultListener() {
            @Override
            public void onResponse(@Nullable Map<String, ? extends InAppPurchaseValidationResult> response) {
                // A null response carries no results, so nothing is reported.
                if (response == null) {
                    return;
                }

                for (Map.Entry<String, ? extends InAppPurchaseValidationResult> entry : response.entrySet()) {
                    handleInAppValidationResult(entry.getKey(), entry.getValue());
                }
            }

            @Override
            public void onFailure(@NonNull String errorMessage, @Nullable Throwable throwable) {
                Log.w(TAG, "In-app purchase validation request failed: " + errorMessage, throwable);
            }
        };
    }

    private static AppsFlyerConversionListener createConversionListener() {
        return new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Map keys and values are logged as received, before conversion to JSON.
                Log.d(TAG, "onConversionDataSuccess map received is " + map.toString());
                String json = convertMapToJson(map);
                callBackWithConversionData(json);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d(TAG, "onAppOpenAttribution: " + map.toString());
                String json = new JSONObject(map).toString();
                callBackWithAppOpenAttribution(json);
            }

            @Override
            public void onConversionDataFail(String errorString) {
                Log.d(TAG, "onConversionDataFailure: [" + errorString + "]");

                // Native code always receives a non-null string; a missing error message becomes
                // "".
                if (errorString == null) {
                    errorString = "";
                }

                callBackWithConversionFailure(errorString);
            }

            @Override
            public void onAttributionFailure(String errorString) {
                Log.d(TAG, "onAttributionFailure: [" + errorString + "]");

                if (errorString == null) {
                    errorString = "";
                }

                callBackWithAppOpenAttributionFailure(errorString);
            }
        };
    }

    private static DeepLinkListener createDeepLinkListener() {
        return new DeepLinkListener() {
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult result) {
                // Only a FOUND result with a non-empty "link" field in the click event stores a
                // URL; every other case only logs and leaves any earlier URL unchanged.
                if (result.getStatus() == DeepLinkResult.Status.FOUND) {
                    DeepLink deepLink = result.getDeepLink();
                    JSONObject clickEvent = deepLink.getClickEvent();
                    String link = clickEvent == null ? "" : clickEvent.optString("link", "");

                    if (link.isEmpty()) {
                        Log.d(TAG, "onDeepLinking: no link in click event: " + (clickEvent == null ? "null" : clickEvent.toString()));
                        return;
                    }

                    setDeepLinkUrl(link);
                    Log.d(TAG, "onDeepLinking: link=" + link);
                } else if (result.getStatus() == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(TAG, "onDeepLinking: not found");
                } else {
                    Log.d(TAG, "onDeepLinking: failed");
                }
            }
        };
    }

    /**
     * The package-private wrappers below only forward to private helpers.
     */
    static void setDeepLinkUrl(String link) {
        deepLinkUrl = link;
    }

    static String convertMapToJson(Map<String, Object> map) {
        return mapToJson(map);
    }

    static void handleInAppValidationResult(String purchaseToken, InAppPurchaseValidationResult result) {
        maybeSendPurchaseAuthenticityResult(purchaseToken, result);
    }

    static void sendQueriedPendingPurchases(BillingClient billingClient, AtomicBoolean answered, List<Purchase> purchases) {
        sendPendingPurchases(billingClient, answered, purchases);
    }

    static void onPendingPurchasesUnavailable(BillingClient billingClient, AtomicBoolean answered) {
        sendPendingPurchasesUnavailable(billingClient, answered);
    }

    private static void maybeSendPurchaseAuthenticityResult(String purchaseToken, @NonNull InAppPurchaseValidationResult result) {
        ProductPurchase productPurchase = result.getProductPurchase();
        // The token from the validated purchase takes precedence; the map key is used only when
        // the result holds no purchase.
        String token = productPurchase == null ? purchaseToken : productPurchase.getPurchaseToken();

        if (result.getSuccess()) {
            callBackWithPurchaseAuthenticitySuccess(token);
            return;
        }

        ValidationFailureData failureData = result.getFailureData();
        // Without failure data the status is -1 and the reason is "", so native code always gets
        // both values.
        int status = failureData == null ? PURCHASE_AUTHENTICITY_STATUS_UNKNOWN : failureData.getStatus();
        String reason = failureData == null ? "" : failureData.getDescription();
        callBackWithPurchaseAuthenticityFailure(token, status, reason);
    }

    private static void sendPendingPurchases(BillingClient billingClient, AtomicBoolean answered, List<Purchase> purchases) {
        // Returns when another path has already answered this query, which also prevents a second
        // endConnection.
        if (!answered.compareAndSet(false, true)) {
            return;
        }

        Set<String> pendingPurchases = new HashSet<>();
        // Every purchase not yet acknowledged counts as pending whatever its purchase state; for
        // three purchases of which one is acknowledged, two tokens are sent, and duplicate tokens
        // collapse in the set.
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                continue;
            }

            pendingPurchases.add(purchase.getPurchaseToken());
        }

        billingClient.endConnection();
        // An empty set means the query succeeded with nothing pending, while null (sent below)
        // means the answer is unknown.
        callBackWithPendingPurchases(pendingPurchases);
    }

    private static void sendPendingPurchasesUnavailable(BillingClient billingClient, AtomicBoolean answered) {
        if (!answered.compareAndSet(false, true)) {
            return;
        }

        billingClient.endConnection();
        callBackWithPendingPurchases(null);
    }

    private static String mapToJson(Map<String, Object> map) {
        // Null and empty maps both give "{}", so native code always gets a valid JSON object.
        if (map == null || map.isEmpty()) {
            return "{}";
        }

        return new JSONObject(map).toString();
    }

    /**
     * Returns null for null, empty or malformed input; values are taken as stored, so nested
     * objects and arrays stay JSONObject and JSONArray instances.
     */
    private static Map<String, Object> parseJsonToMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.opt(key));
            }
            return map;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse event params JSON: " + json, e);
            return null;
        }
    }

    public static void init(Application app) {
        application = app;
        // The application context is kept rather than the caller's object, and every later SDK
        // call uses it.
        context = app.getApplicationContext();
    }

    public static void start(boolean isDebug, String appsFlyerDevId, String appAppleId, boolean enableInAppValidation) {
        if (wasInit) {
            Log.d(TAG, "Skipping duplicate AppsFlyer SDK init");
            return;
        }

        // A missing dev key leaves wasInit false and the SDK untouched.
        if (appsFlyerDevId == null || appsFlyerDevId.isEmpty()) {
            Log.d(TAG, "AppsFlyer SDK dev key is empty");
            return;
        }

        wasInit = true;

        Log.d(TAG, "Starting to init AppsFlyer SDK");
        // Initialize the SDK with your app's dev key and the GCD callback implementation
        AppsFlyerLib.getInstance().init(appsFlyerDevId, createConversionListener(), context);

        if(appAppleId != null && !appAppleId.isEmpty()) {
            // Set only when an id is given; otherwise the SDK keeps its default app id.
            AppsFlyerLib.getInstance().setAppId(appAppleId);
        }

        //AppsFlyer Logs
        AppsFlyerLib.getInstance().setDebugLog(isDebug);

        //OAID enabled
        AppsFlyerLib.getInstance().setCollectOaid(true);

        //TCF Data collection enabled
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);

        //Deep Link
        AppsFlyerLib.getInstance().subscribeForDeepLink(createDeepLinkListener());

        //Purchase connector
        PurchaseClient.Builder builder = new PurchaseClient.Builder(context, Store.GOOGLE)
                .autoLogInApps(true)
                .setInAppPurchaseEventDataSource(purchaseEvents -> purchaseAnalyticsData)
                .setSubscriptionPurchaseEventDataSource(purchaseEvents -> purchaseAnalyticsData)
                .setSandbox(isDebug);
        if (enableInAppValidation) {
            builder.setInAppValidationResultListener(createInAppValidationListener());
        }
        purchaseClient = builder
            .build();

        // Tracking starts before the purchase client observes transactions.
        AppsFlyerLib.getInstance().start(application);
        purchaseClient.startObservingTransactions();

        if (enableInAppValidation) {
            // Pending purchases are queried only when a validation listener was registered above.
            queryPendingPurchases();
        }

        Log.d(TAG, "start called");
    }

    public static String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static String getDeepLinkUrl() {
        // Returns "" until a deep link with a link value has been received.
        return deepLinkUrl != null ? deepLinkUrl : "";
    }

    /**
     * Track in-app event.
     *
     * @param eventName  - name for the in-app event
     * @param eventParams - event param json
     */
    public static void trackEvent(String eventName, String eventParams) {
        if (!wasInit) {
            return;
        }

        // Malformed or empty params become null, and the event is still logged by name alone.
        Map<String, Object> params = parseJsonToMap(eventParams);
        Log.d(TAG, "trackEvent: " + eventName + ", params: " + eventParams);
        AppsFlyerLib.getInstance().logEvent(context, eventName, params);
    }

    public static void logAdRevenueJson(String jsonString) {
        try {
            // The init check sits inside the try block, so an uninitialized call returns before
            // parsing.
            if (!wasInit) {
                return;
            }

            JSONObject json = new JSONObject(jsonString);
            // Missing keys fall back to defaults: currency "USD", revenue 0, mediation "applovin"
            // and empty network and ad unit; {"revenue":0.02} logs 0.02 USD with an empty network
            // name.
            String adNetworkIdentifier = json.optString("networkName", "");
            String mediationNetwork = json.optString("mediationName", "applovin");
            String currency = json.optString("currency", "USD");
            double value = json.optDouble("revenue", 0);
            String adUnit = json.optString("entryPointId", "");
            com.appsflyer.MediationNetwork normalizedMediationNetwork;
            // Any mediation name maps to APPLOVIN_MAX; a name other than "applovin" (compared
            // ignoring case) also logs a warning.
            if ("applovin".equalsIgnoreCase(mediationNetwork)) {
                normalizedMediationNetwork = com.appsflyer.MediationNetwork.APPLOVIN_MAX;
            } else {
                normalizedMediationNetwork = com.appsflyer.MediationNetwork.APPLOVIN_MAX;
                Log.w(TAG, "Unknown mediation network for ad revenue: " + mediationNetwork);
            }

            AFAdRevenueData adRevenueData = new AFAdRevenueData(
                adNetworkIdentifier,
                normalizedMediationNetwork,
                currency,
                value
            );

            HashMap<String, Object> additionalParams = new HashMap<>();
            additionalParams.put("ad_unit", adUnit);
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams);
            Log.d(
                TAG,
                "logAdRevenue: network=" + adNetworkIdentifier +
                    ", mediation=" + mediationNetwork +
                    ", currency=" + currency +
                    ", revenue=" + value +
                    ", adUnit=" + adUnit
            );
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse logAdRevenue JSON: " + jsonString, e);
        }
    }

    public enum AdType {
        BANNER, INTERSTITIAL, REWARDED
    }

    public enum MediationNetwork {
        APPLOVIN_MAX
    }

    /**
     * Ad revenue from the mediators, logged like logAdRevenueJson with the ad unit and ad type.
     */
    public static void trackAdRevenueEvent(AdType adType, double revenue, String currency, String adId, String monetizationNetwork, MediationNetwork mediationNetwork) {
        if (!wasInit) {
            return;
        }

        AFAdRevenueData adRevenueData = new AFAdRevenueData(monetizationNetwork,
            com.appsflyer.MediationNetwork.valueOf(mediationNetwork.name()), currency, revenue);
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("ad_unit", adId);
        // A fixed locale keeps the lowercase value independent of the device language:
        // INTERSTITIAL becomes "interstitial".
        additionalParams.put("ad_type", adType.name().toLowerCase(java.util.Locale.US));
        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams);
    }

    public static void logAndOpenStore(String appId, String campaign, String extraParamsJson) {
        if (!wasInit) {
            return;
        }

        Map<String, String> userParams = new HashMap<>();

        try {
            JSONObject json = new JSONObject(extraParamsJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is turned into a string; a parse failure keeps the pairs read so
                // far, and the store still opens.
                userParams.put(key, json.optString(key, ""));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse logAndOpenStore params JSON: " + extraParamsJson, e);
        }

        Log.d(TAG, "logAndOpenStore: appId=" + appId + ", campaign=" + campaign);
        CrossPromotionHelper.logAndOpenStore(
            context,
            appId,
            campaign,
            userParams
        );
    }

    /**
     * Not gated on wasInit, so the id can be set before start; null or empty ids are ignored.
     */
    public static void setCustomerUserId(String userId) {
        if(userId != null && !userId.isEmpty()) {
            Log.d(TAG, "setCustomerUserId: " + userId);
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
    }

    public static void setPurchaseAnalyticsDataParamsJson(String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            Map<String, Object> params = new HashMap<>();

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A new map is filled and then swapped in, so a parse error leaves the previous
                // data in place; unlike the tracking calls, this is not gated on wasInit.
                params.put(key, json.get(key));
            }

            purchaseAnalyticsData = params;
            Log.d(TAG, "setPurchaseAnalyticsDataParamsJson: " + params.size() + " params");
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse purchase analytics params JSON: " + paramsJson, e);
        }
    }

    /**
     * Implemented in native code; each listener and query path above reports through one of these.
     */
    public static native void callBackWithConversionData(String conversionData);
    public static native void callBackWithConversionFailure(String error);
    public static native void callBackWithAppOpenAttribution(String attributionData);
    public static native void callBackWithAppOpenAttributionFailure(String error);
    public static native void callBackWithPendingPurchases(@Nullable Set<String> tokens);
    public static native void callBackWithPurchaseAuthenticitySuccess(String token);
    public static native void callBackWithPurchaseAuthenticityFailure(String token, int status, String reason);

    /**
     * Status sent with an authenticity failure when the validation result has no failure data.
     */
    private static final int PURCHASE_AUTHENTICITY_STATUS_UNKNOWN = -1;
}
