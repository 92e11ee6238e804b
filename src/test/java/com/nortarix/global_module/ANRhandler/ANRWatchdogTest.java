/*
 * Tests the Java ANR watchdog by starting its thread with a short timeout and interval and then
 * blocking the main thread, so the looper never answers the watchdog's checks. setUp resets module
 * state, inits the crash handler with a home activity and makes System.exit throw; tearDown undoes
 * that. One test expects a restart into the home activity, a stored crash date and an analytics
 * event. The other expects that during the start delay a refused restart is not reported again
 * before a full timeout passes.
 */
package com.nortarix.global_module.ANRhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.TestBridge;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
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
public class ANRWatchdogTest {
    public static class HomeActivity extends Activity {
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestBridge bridge = TestBridge.start();
        // A start delay of zero lets a detected ANR restart the app at once.
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "0");
        CrashHandler.getInstance().init(new CrashHandlerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setHomeActivity(HomeActivity.class).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.activity = activity;
        TestBridge.throwOnExit(true);
    }

    @After
    public void tearDown() {
        // Any watchdog still running (the app's own, started by a game start) stops watching.
        ANRWatchdog.stopMonitoring();
        TestBridge.throwOnExit(false);
        Logger.setLoggingEnabled(false);
    }

    @Test
    public void mainThreadBlockedPastTheTimeoutRestartsTheApp() throws Exception {
        ANRWatchdog.setTimeout(300);
        ANRWatchdog.setInterval(50);
        ANRWatchdog.resumeMonitoring();

        // The test thread is the main thread and does not run the looper while it waits.
        ANRWatchdog watchdog = new ANRWatchdog();
        watchdog.start();
        // join keeps the main thread blocked until the watchdog thread ends, which the test
        // expects after the restart, or for 5000 ms at most.
        watchdog.join(5000);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(SharedPreferncesManager.getLong("LAST_CRASH_DATE", 0L) > 0);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event handler_type_ANR_JAVA")));
    }

    /**
     * Counts the QA log lines written each time an ANR is detected and a restart is tried.
     */
    private static long anrReports() {
        return ShadowLog.getLogsForTag("IlyonQaLogs>>>>anr_and_crash_handler").stream()
                .filter(log -> log.msg.startsWith("Java ANRhandler Anr was detected trying")).count();
    }

    @Test
    public void anrWhoseRestartIsRefusedIsReportedAgainOnlyAfterAnotherTimeout() throws Exception {
        // An hour-long start delay makes each restart be refused, so the watchdog keeps running
        // and its reports can be counted.
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "3600");
        Logger.setLoggingEnabled(true);
        ANRWatchdog.setTimeout(2000);
        ANRWatchdog.setInterval(50);
        ANRWatchdog.resumeMonitoring();

        ANRWatchdog watchdog = new ANRWatchdog();
        watchdog.start();
        // Polls up to 250 times, 20 ms apart (about 5 s), for the first report.
        for (int i = 0; i < 250 && anrReports() == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        long reports = anrReports();
        // One second is under the 2000 ms timeout, so no new report may appear during it.
        Thread.sleep(1000);

        assertTrue(reports > 0);
        assertEquals(reports, anrReports());
        // With the delay over, the next report restarts the app, which ends this watchdog.
        SharedPreferncesManager.setString("anr_handler_delay_on_start", "0");
        watchdog.join(5000);
    }
}
