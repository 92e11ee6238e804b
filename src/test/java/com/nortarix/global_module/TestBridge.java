/*
 * Stands in for the host app in module tests. start clears static state of the preferences
 * manager, the remote-config manager, Firebase Remote Config and the app crash handler by
 * reflection, reinitialises preferences and registers a new bridge. Tests then set the public
 * activity field, which the activity-facing bridge methods read. They may also turn on
 * throwOnExit, so a crash handler's System.exit becomes a SecurityException the test can catch.
 */
package com.nortarix.global_module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;

/** Test helper: the host app's side of the bridge, a new process's state, and a process exit that throws. */
public class TestBridge implements BridgeInterfaceHeader {
    public Activity activity;

    /** Clears the module's process-wide state, as a new process starts, and registers a new bridge. */
    public static TestBridge start() throws Exception {
        // The fields are cleared before init and getInstance so that those calls build new
        // instances for this test's application and do not reuse the previous test's.
        setStatic(SharedPreferncesManager.class, "sSharedPrefs", null);
        setStatic(RemoteConfigManger.class, "sInstance", null);
        setStatic(FirebaseRemoteConfig.class, "sInstance", null);
        setStatic(AppCrashHandler.class, "restartIsTriggering", false);
        RemoteConfigManger.mAppModulesBridge = null;
        AppCrashHandler.liveActivity = null;
        SharedPreferncesManager.init(RuntimeEnvironment.getApplication());
        TestBridge bridge = new TestBridge();
        RemoteConfigManger.getInstance(bridge);
        return bridge;
    }

    /**
     * Writes a static field even if it is private; throws if the class declares no field of that
     * name.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** System.exit throws SecurityException instead of ending the test run. */
    @SuppressWarnings("removal")
    public static void throwOnExit(boolean enable) {
        // The empty permission check refuses nothing but exit; passing false removes the manager,
        // which the tests' tearDown does.
        System.setSecurityManager(!enable ? null : new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @Override
    public SharedPreferences getSharedPreferncesInstance() {
        return SharedPreferncesManager.getInstance();
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // Reads the activity field, so a test must set activity after start before anything asks
        // for analytics.
        return FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public boolean isCocosLoaded() {
        return true;
    }

    @Override
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public ViewGroup getActivityContentView() {
        return activity.findViewById(android.R.id.content);
    }

    @Override
    public void addToNativeMethodsQueue(String className, String methodName, Class[] parameterTypes, Object[] args) {
        // As the app's queue does once the game is up: the static method by name, at once.
        try {
            // Runs on the caller's thread. A missing class or method, or an exception thrown by
            // the invoked method, becomes an IllegalStateException.
            Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setCocosForceRender(boolean enable) {
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }
}
