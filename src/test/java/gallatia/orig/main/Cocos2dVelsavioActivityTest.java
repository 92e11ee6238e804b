/*
 * Tests Cocos2dVelsavioActivity through a subclass with no overrides. Lifecycle and result
 * callbacks must reach every listener added with addListener, in call order. Velsavio.queueEvent
 * must run tasks on the GL or main thread, and ExternalApplication must check installed packages
 * and launch URLs. Listeners are dynamic proxies that record the names of the methods called on
 * them.
 */
package gallatia.orig.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ExternalApplication;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dVelsavioActivityTest {

    /**
     * Has no body, so only the base class's behaviour is under test.
     */
    public static class GameActivity extends Cocos2dVelsavioActivity {
    }

    private static ActivityListener recorder(List<String> calls) {
        return (ActivityListener) Proxy.newProxyInstance(ActivityListener.class.getClassLoader(),
                new Class<?>[] {ActivityListener.class}, (proxy, method, args) -> {
                    // equals and hashCode are answered by identity and are not recorded, so only
                    // ActivityListener calls reach the list.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    calls.add(method.getName());
                    return null;
                });
    }

    @Test
    public void lifecycleReachesEveryListenerAndResultsReachTheirLaunchers() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        GameActivity activity = controller.create().get();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // addListener returns true for each new listener.
        assertTrue(activity.addListener(recorder(first)));
        assertTrue(activity.addListener(recorder(second)));
        List<Object> results = new ArrayList<>();
        ActivityResultLauncher<Intent> uiLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> results.add(result.getResultCode()));
        ActivityResultLauncher<String> permissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), results::add);

        // create ran before the listeners were added, so no onCreate is expected, and visible()
        // gives no listener call. restart yields onRestart and then onStart, and newIntent yields
        // onNewIntent.
        controller.start().resume().visible().windowFocusChanged(true).pause().saveInstanceState(new Bundle()).stop()
                .restart().newIntent(new Intent("again"));
        activity.onLowMemory();
        Intent ui = new Intent("show.ui");
        uiLauncher.launch(ui);
        // The result reaches both the launcher, as RESULT_CANCELED, and each listener, as
        // onActivityResult.
        shadowOf(activity).receiveResult(ui, Activity.RESULT_CANCELED, null);
        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission answer is delivered by hand as granted, so the RequestPermission launcher
        // adds true. results ends up as [RESULT_CANCELED, true].
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.destroy();

        List<String> expected = Arrays.asList("onStart", "onResume", "onWindowFocusChanged", "onPause",
                "onSaveInstanceState", "onStop", "onRestart", "onStart", "onNewIntent", "onLowMemory",
                "onActivityResult", "onRequestPermissionsResult", "onDestroy");
        assertEquals(expected, first);
        assertEquals(expected, second);
        assertEquals(Arrays.asList(Activity.RESULT_CANCELED, true), results);
    }

    @Test
    public void queuedEventsRunOnTheirThreads() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(activity, Velsavio.getActivity());
        // Index 0 holds the GL task's thread, 1 the Main task's, and 2 the UI task queued from
        // inside the GL task.
        Thread[] threads = new Thread[3];
        // Counts only the GL and Main tasks. The UI task runs on the main looper, which moves only
        // when idle is called below.
        CountDownLatch glDone = new CountDownLatch(2);
        Velsavio.queueEvent(ThreadingContext.GlThread, () -> {
            threads[0] = Thread.currentThread();
            Velsavio.queueEvent(ThreadingContext.UiThread, () -> threads[2] = Thread.currentThread());
            glDone.countDown();
        });
        Velsavio.queueEvent(ThreadingContext.Main, () -> {
            threads[1] = Thread.currentThread();
            glDone.countDown();
        });
        assertTrue(glDone.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GLThread", threads[0].getName());
        // A task queued on Main is expected to run on the same thread as the GL task.
        assertSame(threads[0], threads[1]);
        assertSame(Looper.getMainLooper().getThread(), threads[2]);
    }

    @Test
    public void externalAppsAreCheckedAndUrlsLaunchedFromTheGlThread() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // The package installed through the shadow is found, and an unknown name is not.
        assertTrue(ExternalApplication.isAppInstalled("com.example.other"));
        assertFalse(ExternalApplication.isAppInstalled("com.example.absent"));

        CountDownLatch called = new CountDownLatch(1);
        // launch is called from the GL thread. The started VIEW intent is checked only after the
        // main looper has been idled.
        Velsavio.queueEvent(ThreadingContext.GlThread, () -> {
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
