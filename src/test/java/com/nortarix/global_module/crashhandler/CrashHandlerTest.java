/*
 * Tests Java and C++ crash handling. setUp resets module state through TestBridge, enables both
 * handlers, sets a zero start delay and inits the handler with a home activity. It then attaches a
 * live activity and makes System.exit throw. The tests pass an exception to the installed app
 * crash handler or call the C++ restart directly. They then check the started intents, whether the
 * activity is finishing, the stored last crash date and Robolectric's logs. A last crash 20
 * seconds old falls within the restart threshold, and then no restart intent is expected.
 */
package com.nortarix.global_module.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    public static class HomeActivity extends Activity {
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestBridge bridge = TestBridge.start();
        SharedPreferncesManager.setString("java_crash_handler_enabled", "true");
        SharedPreferncesManager.setString("cpp_crash_handler_enabled", "true");
        // With no start delay, a crash is handled here rather than passed on to the earlier
        // handler.
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "0");
        CrashHandler.getInstance().init(new CrashHandlerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setHomeActivity(HomeActivity.class).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.activity = activity;
        TestBridge.throwOnExit(true);
    }

    @After
    public void tearDown() {
        TestBridge.throwOnExit(false);
    }

    /**
     * Polls a tag for a message prefix up to 100 times, 20 ms apart (about 2 s), so lines written
     * after the handler returns still count.
     */
    static boolean logged(String tag, String start) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void uncaughtExceptionIsRecordedAndTheAppRestartsIntoTheHomeActivity() throws Exception {
        try {
            CrashHandler.appCrashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process should have exited");
        } catch (SecurityException exit) {
            // Status 0 is read from the SecurityException that TestBridge's exit check throws.
            assertEquals("exit 0", exit.getMessage());
        }

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferncesManager.getLong("LAST_CRASH_DATE", 0L) > 0);
        assertTrue(logged("FirebaseAnalytics", "event handler_type_CRASH_JAVA {type=CRASH_JAVA}"));
        assertTrue(logged("FirebaseAnalytics", "event crash_handler {message=java.lang.IllegalStateException: boom, stacktrace="));
        assertTrue(logged("FirebaseCrashlytics", "non-fatal java.lang.IllegalStateException: boom"));
    }

    @Test
    public void cppCrashRestartIsRefusedWithinTheThresholdOfTheLastRestart() {
        // A last restart 20 seconds ago is within the threshold, so restartTheAppCppCrash returns
        // false and starts nothing.
        SharedPreferncesManager.setLong("LAST_CRASH_DATE", System.currentTimeMillis() - 20000);

        assertFalse(AppCrashHandler.restartTheAppCppCrash());

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void javaCrashWithinTheThresholdOfTheLastRestartClosesTheApp() {
        SharedPreferncesManager.setLong("LAST_CRASH_DATE", System.currentTimeMillis() - 20000);

        try {
            CrashHandler.appCrashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process should have exited");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        }

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The app still closes: the activity finishes and the process exits, but no home activity
        // starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void javaCrashDuringTheStartDelayGoesToTheHandlerInstalledBefore() {
        Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // init takes the default handler in place at that moment as the one to pass crashes to. So
        // this recording handler is set first, and the earlier default is put back right after.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        try {
            CrashHandler.getInstance().init(new CrashHandlerConfiguration.Builder(RuntimeEnvironment.getApplication())
                    .setHomeActivity(HomeActivity.class).build());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An hour-long delay, set after init, makes the crash count as early. It reaches the
        // recording handler unchanged, and no exit happens because nothing is thrown here.
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "3600");
        IllegalStateException crash = new IllegalStateException("boom");

        CrashHandler.appCrashHandler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
