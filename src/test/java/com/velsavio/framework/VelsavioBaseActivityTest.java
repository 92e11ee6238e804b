/*
 * Checks three things about a set-up VelsavioBaseActivity subclass. It becomes the activity that
 * Velsavio.getActivity returns, and its start logs a successful Cronet provider install. A task
 * queued with the GlThread context from another thread runs on the main looper's thread. The
 * caller thread is joined before the looper idles, so the task is already posted when the looper
 * runs it.
 */
package com.velsavio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VelsavioBaseActivityTest {

    public static class AppActivity extends VelsavioBaseActivity {
    }

    @Test
    public void becomesTheFacilitatorAndRunsEveryContextOnTheUiThread() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, Velsavio.getActivity());
        assertTrue(ShadowLog.getLogsForTag("CronetProviderInstaller").stream()
                .anyMatch(log -> log.msg.equals("CronetProviderInstaller installed successfully")));

        AtomicReference<Thread> ran = new AtomicReference<>();
        Thread caller = new Thread(() -> Velsavio.queueEvent(ThreadingContext.GlThread,
                () -> ran.set(Thread.currentThread())));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The task ran on the main thread, not on the caller thread that queued it.
        assertEquals(Looper.getMainLooper().getThread(), ran.get());
    }
}
