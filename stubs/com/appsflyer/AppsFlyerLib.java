/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer, an AAR attribution service that can't be had here).
 * It keeps a device id, logs each event and ad revenue with its values, delivers the conversion data
 * of this install (first launch or not, install time) after start, and reports the data URI
 * of a resumed activity as a found deep link and an app-open attribution.
 * The install referrer is the system property "appsflyer.install_referrer", a query string such as
 * "utm_source=unity&utm_campaign=summer_roi_01&adset=a1": with a utm_source the install is
 * Non-organic, utm_source its media_source, utm_campaign its campaign, the other pairs kept by name;
 * without one it is Organic.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String devKey;
    private String customerUserId;
    private Map<String, Object> conversionData;
    private AppsFlyerConversionListener delivered;
    private Context watched;
    private Uri lastDeepLink;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    public void setAppId(String appId) {
        Log.i(TAG, "setAppId " + appId);
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    /** The id of this install, made on first use and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Starts tracking (once per process): the conversion data of this install reaches each listener
     * that init registered, once, on the main looper.
     */
    public void start(Context context) {
        if (devKey == null) {
            Log.i(TAG, "start skipped: no init");
            return;
        }
        Context app = context.getApplicationContext();
        if (app != watched) {
            SharedPreferences prefs = prefs(app);
            conversionData = new HashMap<>();
            Uri referrer = Uri.parse("?" + System.getProperty("appsflyer.install_referrer", ""));
            for (String name : referrer.getQueryParameterNames()) {
                String key = name.equals("utm_source") ? "media_source" : name.equals("utm_campaign") ? "campaign" : name;
                conversionData.put(key, referrer.getQueryParameter(name));
            }
            if (conversionData.containsKey("media_source")) {
                conversionData.put("af_status", "Non-organic");
            } else {
                conversionData.put("af_status", "Organic");
                conversionData.put("af_message", "organic install");
            }
            conversionData.put("is_first_launch", !prefs.getBoolean("launched", false));
            prefs.edit().putBoolean("launched", true).apply();
            try {
                long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
                conversionData.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(installed)));
            } catch (Exception e) {
                Log.w(TAG, "no install time", e);
            }
            Log.i(TAG, "start uid=" + getAppsFlyerUID(app) + " customerUserId=" + customerUserId);
            watched = app;
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(new DeepLinkWatcher());
            }
        }
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null && listener != delivered) {
            delivered = listener;
            Map<String, Object> data = new HashMap<>(conversionData);
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + (eventValues == null ? "{}" : new JSONObject(eventValues)));
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
        Log.i(TAG, "logAdRevenue " + data + " " + (additionalParameters == null ? "{}" : new JSONObject(additionalParameters)));
    }

    /** A resumed activity opened with a data URI is a found deep link and an app-open attribution (once per URI). */
    private final class DeepLinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
            if (uri == null || uri.equals(lastDeepLink)) {
                return;
            }
            lastDeepLink = uri;
            Map<String, String> attribution = new HashMap<>();
            attribution.put("link", uri.toString());
            for (String name : uri.getQueryParameterNames()) {
                attribution.put(name, uri.getQueryParameter(name));
            }
            if (deepLinkListener != null) {
                deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND,
                        new DeepLink(new JSONObject(attribution))));
            }
            if (conversionListener != null) {
                conversionListener.onAppOpenAttribution(attribution);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
