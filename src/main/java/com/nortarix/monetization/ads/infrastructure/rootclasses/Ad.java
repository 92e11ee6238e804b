/*
 * Holds the state and helpers shared by every ad type. It keeps weak references to the activity
 * and the AdsModule, and rebinds them to the bridge's current activity or the module singleton
 * once they are cleared. It also keeps loaded, loading and showing flags, failure reasons with
 * "UnKnown" defaults, and the adapter name. InterstitialAd and RewardedVideoAd update this state
 * from handleAdLifeCycle while holding LOCK_LIFE_CYCLE. A failed load calls
 * handleReloadActionOnFailedLoad, which queues a delayed message on a main-looper ReloadHandler
 * that calls load() again; a successful load calls resetReloadHandler to cancel it and zero the
 * attempt count.
 */
package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.ICallBacksToCpp;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Ad implements IAdInterface {

    /**
     * Monitor held by the subclasses' handleAdLifeCycle, so each event's sequence of state changes
     * finishes before another event's starts.
     */
    protected final Object LOCK_LIFE_CYCLE = new Object();
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);
    private final String[] mDefaultLOgs = {"Unknown"};
    private WeakReference<AdsModule> mAdsModule;
    private WeakReference<Activity> mActivity;
    private String mAdapterName;
    private String mLoadFailReason;
    private String mShowFailReason;
    /**
     * Epoch millis of the last successful load; until setLoadTime is called it stays 0, so
     * isExpired measures from the epoch.
     */
    private long mLastLoadTimeStamp;
    /**
     * Failed loads since the last success; it drives the retry delay.
     */
    private int mFailedAttempts;
    private ReloadHandler mReloadHandler;
    protected String[] mLogTags;
    protected boolean mIsLoaded;
    private boolean mIsShowing;

    protected WeakReference<String> mAdUnitId;

    /**
     * create an ad than you must implement {@link #load()}
     * {@link #show(String)}
     * {@link #onResume()}
     * {@link #onPause()}
     * {@link #destroy()}
     */
    protected Ad(Activity activity, AdsModule adsModule) {
        mActivity = new WeakReference<>(activity);
        mAdsModule = new WeakReference<>(adsModule);
    }

    @Override
    public Activity getActivity() {
        // The weak reference was cleared, so rebind to whatever activity the bridge reports now,
        // which may not be the one passed in.
        if (mActivity.get() == null) {
            mActivity = new WeakReference<>(AdsModule.sBridge.getActivity());
        }
        return mActivity.get();
    }


    @Override
    public String getAdapterName() {
        if (TextUtils.isEmpty(mAdapterName)) {
            return "UnKnown";
        }
        return mAdapterName;
    }

    @Override
    public AdsModule getAdsModule() {
        // The module was collected, so fall back to the AdsModule singleton.
        if (mAdsModule.get() == null) {
            mAdsModule = new WeakReference<>(AdsModule.getInstance());
        }
        return mAdsModule.get();
    }

    protected ICallBacksToCpp getICallBacksToCpp() {
        // AdsModule implements ICallBacksToCpp, so these callbacks reach the same module that
        // getAdsModule resolves.
        return Ad.this.getAdsModule();
    }

    @Override
    public String getLoadFailReason() {
        if (TextUtils.isEmpty(mLoadFailReason)) {
            return "UnKnown";
        }
        return mLoadFailReason;
    }

    /**
     * @return the tags for logs
     */
    @Override
    public String[] getLogTags() {
        // With logging disabled, the shared {"Unknown"} array is returned whatever mLogTags holds.
        if (!Logger.isLoggingEnabled()) {
            return mDefaultLOgs;
        }

        final String[] finalLogs;

        if (mLogTags == null || mLogTags.length == 0) {
            finalLogs = new String[]{"Unknown"};
        } else {
            // This is the field's own array, not a copy, so a caller that modifies it changes this
            // ad's tags.
            finalLogs = mLogTags;
        }
        return finalLogs;
    }

    @Override
    public String getShowFailReason() {
        if (TextUtils.isEmpty(mShowFailReason)) {
            return "UnKnown";
        }
        return mShowFailReason;
    }

    /**
     * schedules a delayed reload; the delay grows with the number of failed attempts
     */
    protected void handleReloadActionOnFailedLoad() {
        mFailedAttempts++;
        // The handler is created on the main looper at the first failure; later failures remove
        // the pending reload first, so this method keeps at most one reload queued.
        if (mReloadHandler == null) {
            mReloadHandler = new ReloadHandler(Looper.getMainLooper(), Ad.this);
        } else {
            mReloadHandler.removeMessages(ReloadHandler.MESSAGE_RELOAD);
        }
        // Example: attempts 1 through 6 wait max(n, 6) × 20000 = 120000 ms; the 7th waits 140000
        // ms and the 10th 200000 ms, so the delay only grows after six failures.
        mReloadHandler.sendEmptyMessageDelayed(ReloadHandler.MESSAGE_RELOAD, Math.max(mFailedAttempts, 6) * 20000L);
    }

    @Override
    public boolean isExpired() {
        final int expirationTimeForInterstitialsMinutes = RemoteConfigManger.getInstance().getExpirationTimeForInterstitialsMinutes();
        // Example: a configured 30 minutes gives 1,800,000 ms, so an ad loaded 31 minutes ago is
        // expired; every Ad subclass uses this interstitial setting.
        final long expirationMs = expirationTimeForInterstitialsMinutes * 60000L;
        return ((System.currentTimeMillis() - (mLastLoadTimeStamp)) > expirationMs);
    }

    @Override
    public boolean isFakeNoFillActive() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading != null && mIsLoading.get();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    protected void resetReloadHandler() {
        // Runs on a successful load. It zeroes the attempts so the next failure starts again at
        // the base delay, removes any queued reload, and drops the handler so a later failure
        // builds a new one.
        mFailedAttempts = 0;
        if (mReloadHandler != null) {
            mReloadHandler.removeMessages(ReloadHandler.MESSAGE_RELOAD);
        }
        mReloadHandler = null;
    }

    @Override
    public void setAdapterName(final String adapterClassName) {
        if (!TextUtils.isEmpty(adapterClassName)) {
            // Keeps the last dotted segment without "Adapter", so "a.b.FooAdapter" becomes "Foo"
            // and a bare "Adapter" becomes "", which getAdapterName reports as "UnKnown"; a split
            // with no segments keeps the old name.
            final String[] split = adapterClassName.split("\\.");
            if (split.length > 0) {
                final String adapter = split[(split.length - 1)];
                if (!(TextUtils.isEmpty(adapter))) {
                    mAdapterName = adapter.replace("Adapter", "");
                }
            }
        } else {
            // Null or empty input, which LOADED_FAIL passes, records "NA".
            mAdapterName = "NA";
        }
    }

    @Override
    public void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        mIsLoading.set(isLoading);
    }

    @Override
    public void setIsShowing(boolean isShowing) {
        mIsShowing = isShowing;
    }

    @Override
    public void setLoadFailReason(String loadFailReason) {
        // Empty reasons are ignored, so a stored reason persists until a non-empty one replaces it
        // and can never be cleared.
        if (!TextUtils.isEmpty(loadFailReason)) {
            mLoadFailReason = loadFailReason;
        }
    }

    @Override
    public void setLoadTime(long loadMs) {
        mLastLoadTimeStamp = loadMs;
    }

    @Override
    public void setShowFailReason(String showFailReason) {
        if (!TextUtils.isEmpty(showFailReason)) {
            mShowFailReason = showFailReason;
        }
    }

    /**
     * Turns MESSAGE_RELOAD into ad.load() on the main thread; because the ad is held weakly, a
     * pending reload for a collected ad does nothing.
     */
    public static class ReloadHandler extends Handler {

        public static final int MESSAGE_RELOAD = 1;

        private final WeakReference<IAdInterface> mAd;

        public ReloadHandler(@NonNull Looper looper, IAdInterface ad) {
            super(looper);
            mAd = new WeakReference<>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RELOAD: {
                    final IAdInterface ad = mAd.get();
                    if (ad != null) {
                        ad.load();
                    }
                }
                break;

            }

        }

    }
}
