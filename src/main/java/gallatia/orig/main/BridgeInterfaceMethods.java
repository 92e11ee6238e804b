/*
 * Implements the bridge interface that shared modules call to reach the running game. Every
 * accessor reads the static activity held by GallaTiaOriginal, so results depend on that activity
 * having been set and still being current. Shared preferences are initialised on first request,
 * and native calls are handed to the executor queue. A static helper reports connectivity only
 * while the activity passes validation.
 */
package gallatia.orig.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import gallatia.orig.R_2;
import gallatia.orig.tools.NativeMethodsExecutorManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.utils.NetworkUtils;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.global_module.utils.Validator;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class BridgeInterfaceMethods implements BridgeInterfaceHeader {
    @Override
    public SharedPreferences getSharedPreferncesInstance() {
        // Lazily initialises the preference store with the application context, so callers may ask
        // for it before anything else has set it up.
        if (!SharedPreferncesManager.isInitialised()) {
            SharedPreferncesManager.init(getContext());
        }
        return SharedPreferncesManager.getInstance();
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        return FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public boolean isCocosLoaded() {
        return GallaTiaOriginal.isCocos2dxLoaded;
    }

    @Override
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return GallaTiaOriginal._activity.getRequestPermissionLauncher();
    }

    @Override
    public Activity getActivity() {
        return GallaTiaOriginal._activity;
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so the result stays usable
        // across activity recreation. A non-null activity is still needed to obtain it.
        return getActivity().getApplicationContext();
    }

    @Override
    public ViewGroup getActivityContentView() {
        return GallaTiaOriginal._activity.mActivityContentView;
    }

    @Override
    public void addToNativeMethodsQueue(String method, String owner, Class[] parameterTypes, Object[] args) {
        NativeMethodsExecutorManager.addToQueue(method, owner, parameterTypes, args);
    }

    @Override
    public void setCocosForceRender(boolean enable) {
        // Writes a static flag on the Cocos renderer, so the setting holds for every renderer
        // until it is changed again.
        Cocos2dxRenderer.FORCE_ENABLE_RENDERER_ON_PAUSE = enable;
    }

    @Override
    public Drawable getBgDrawable() {
        return getActivity().getResources().getDrawable(R_2.drawable.bg);
    }

    public static boolean isInternetAvailableRealTime() {
        Activity _activity = GallaTiaOriginal._activity;
        // When the validator rejects the activity, the method returns false without checking the
        // network. A false result therefore means either offline or no usable activity.
        if (Validator.activityIsValid(_activity)) {
            return NetworkUtils.isInternetAvailableRealTime(_activity);
        } else {
            return false;
        }
    }
}
