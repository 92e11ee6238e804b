package com.nortarix.global_module.ANRhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchdogTest {
    public static class HomeActivity extends Activity {
    }

    @After
    public void tearDown() {
        // Any watchdog still running (the app's own, started by a game start) stops watching.
        ANRWatchdog.stopMonitoring();
        TestBridge.throwOnExit(false);
    }

    @Test
    public void mainThreadBlockedPastTheTimeoutRestartsTheApp() throws Exception {
        TestBridge bridge = TestBridge.start();
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "0");
        CrashHandler.getInstance().init(new CrashHandlerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setHomeActivity(HomeActivity.class).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.activity = activity;
        TestBridge.throwOnExit(true);
        ANRWatchdog.setTimeout(300);
        ANRWatchdog.setInterval(50);
        ANRWatchdog.resumeMonitoring();

        // The test thread is the main thread and does not run the looper while it waits.
        ANRWatchdog watchdog = new ANRWatchdog();
        watchdog.start();
        watchdog.join(5000);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(SharedPreferncesManager.getLong("LAST_CRASH_DATE", 0L) > 0);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event handler_type_ANR_JAVA")));
    }
}
