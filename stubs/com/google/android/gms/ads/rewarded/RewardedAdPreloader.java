/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads.rewarded;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/** Keeps a buffer of loaded rewarded ads per ad unit, refilled on the main thread as ads are taken. */
public class RewardedAdPreloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, ArrayDeque<RewardedAd>> buffers = new HashMap<>();
    private static final Map<String, PreloadConfiguration> configurations = new HashMap<>();
    private static final Map<String, PreloadCallback> callbacks = new HashMap<>();

    public static synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallback callback) {
        if (configurations.containsKey(preloadId)) return false;
        configurations.put(preloadId, configuration);
        callbacks.put(preloadId, callback);
        buffers.put(preloadId, new ArrayDeque<>());
        fill(preloadId);
        return true;
    }

    public static synchronized boolean isAdAvailable(String preloadId) {
        ArrayDeque<RewardedAd> buffer = buffers.get(preloadId);
        return buffer != null && !buffer.isEmpty();
    }

    public static synchronized RewardedAd pollAd(String preloadId) {
        ArrayDeque<RewardedAd> buffer = buffers.get(preloadId);
        RewardedAd ad = buffer == null ? null : buffer.poll();
        if (ad != null) fill(preloadId);
        return ad;
    }

    private static void fill(String preloadId) {
        MAIN.post(() -> {
            PreloadConfiguration configuration;
            synchronized (RewardedAdPreloader.class) {
                configuration = configurations.get(preloadId);
                ArrayDeque<RewardedAd> buffer = buffers.get(preloadId);
                // Fills the buffer at once with ad objects that load nothing and never fail, where
                // the Google Mobile Ads preloader loads each ad over the network and can report
                // failures.
                if (configuration == null || buffer.size() >= configuration.getBufferSize()) return;
                while (buffer.size() < configuration.getBufferSize()) buffer.add(new RewardedAd(configuration.getAdUnitId()));
            }
            // Passes null as the response info, where the library's preloader passes the info of
            // the loaded ad.
            callbacks.get(preloadId).onAdPreloaded(preloadId, null);
        });
    }
}
