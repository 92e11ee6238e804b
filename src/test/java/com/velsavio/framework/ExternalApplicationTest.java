package com.velsavio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternalApplicationTest {

    /** A facilitator on the engine's activity, as the game's activity is. */
    public static class EngineActivity extends Cocos2dxActivity implements VelsavioFacilitator {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Velsavio.setFacilitator(this);
        }

        public boolean addListener(ActivityListener listener) {
            return false;
        }

        public boolean removeListener(ActivityListener listener) {
            return false;
        }

        public void queueEvent(ThreadingContext context, Runnable runnable) {
            runOnUiThread(runnable);
        }

        public Activity getActivity() {
            return this;
        }
    }

    @Test
    public void checksInstalledAppsAndLaunchesUrlsFromTheGlThread() throws Exception {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);

        assertTrue(ExternalApplication.isAppInstalled("com.example.other"));
        assertFalse(ExternalApplication.isAppInstalled("com.example.absent"));

        CountDownLatch called = new CountDownLatch(1);
        activity.getGLSurfaceView().queueEvent(() -> {
            ExternalApplication.launch("https://store.example/app?id=com.example.other");
            called.countDown();
        });
        assertTrue(called.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://store.example/app?id=com.example.other", started.getDataString());
    }
}
