/*
 * Detects a stalled main thread by having a background thread repeatedly post a tiny runnable to
 * the main looper and checking whether it has run. The loop in run sleeps for the interval, and
 * each pass either reposts the probe, if the main thread has run it, or compares the time since
 * the last post with the timeout. Once the timeout is passed, the app restart in AppCrashHandler
 * is tried; monitoring is paused meanwhile and resumed if the restart is refused. The state lives
 * in static atomics, so stopMonitoring and resumeMonitoring act on whichever instance is running.
 */
package com.nortarix.global_module.ANRhandler;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.utils.Interval;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ANRWatchdog extends Thread {

    private static final String LOG_TAG = "anr_and_crash_handler";
    /**
     * Static gate read by the loop; it is true from class load, so monitoring starts as soon as
     * the thread is started.
     */
    private static final AtomicBoolean running = new AtomicBoolean(true);

    private static ANRWatchdog instance;

    /**
     * Milliseconds slept between checks; with the defaults, a probe posted at 0 ms and never run
     * is still within the timeout at 4400 ms and is reported at the 4800 ms check.
     */
    private static int anrInterval = 400;
    private static int anrTimeout = 4500;
    /**
     * Time of the last post to the main thread or of the last refused restart, not of the last
     * reply.
     */
    private final static AtomicLong lastUIUpdateTime = new AtomicLong(0);
    /**
     * Set by the probe on the main thread and consumed in the watchdog thread; true means the last
     * posted probe has run.
     */
    private static final AtomicBoolean isMainThreadResponsed = new AtomicBoolean(false);
    boolean testingLogsEnabled = false;
    private Handler mainHandler;
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            isMainThreadResponsed.set(true);

        }
    };

    static ViewGroup coco2dView;

    public ANRWatchdog() {
        super("ANRWatchdog");
        Logger.logmsg(LOG_TAG, "java AnrHandler initialized");
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The latest constructed instance is kept for Instance(), which returns null before any
        // construction.
        instance = this;
    }

    public static ANRWatchdog Instance() {
        return instance;
    }

    public static int getInterval(){
        return ANRWatchdog.anrInterval;
    }

    public static int getTimeout() {
        return ANRWatchdog.anrTimeout;
    }

    private void handleANRDetected() {
        if (ANRWatchdog.running.get()) {

            Logger.logmsg(LOG_TAG, "java ANRhandler Anr was detected trying to restart the app");
            // Monitoring is stopped first so the loop does not report the same stall again while
            // the restart is being tried.
            stopMonitoring();

            if (!AppCrashHandler.restartTheAppJavaANR()) { // if app failed to restart
                Logger.logmsg(LOG_TAG, "java ANRhandler Anr was detected  did not restart resumeMonitoring");

                resumeMonitoring(); // resume monitoring if the app did not restart
                // Restamping gives the main thread a fresh full timeout before the next report,
                // since the flag stays false until the still-pending probe runs.
                lastUIUpdateTime.set(System.currentTimeMillis());
            }
        }
    }

    private void isMainThreadResponsive() {
        // compareAndSet reads and clears the flag in one step, so a probe that runs between the
        // read and the reset is not lost.
        if (isMainThreadResponsed.compareAndSet(true, false)) {
            if(testingLogsEnabled) {
                Logger.logmsg(LOG_TAG, "ANRWatchdog isResponsive = true 1");
            }
            postRunnable();
        }

        else{
            if (System.currentTimeMillis() - lastUIUpdateTime.get() >= anrTimeout) {
                if(testingLogsEnabled) {
                    Logger.logmsg(LOG_TAG, "ANRWatchdog isResponsive = false");
                }
                handleANRDetected();
            }
            else{
                if(testingLogsEnabled) {
                    Logger.logmsg(LOG_TAG, "ANRWatchdog isResponsive = true 2");
                }
            }

        }

    }

    private void postRunnable() {
        // The time is stamped before posting, so elapsed time is measured from when the probe was
        // queued, not from when it ran.
        lastUIUpdateTime.set(System.currentTimeMillis());
        mainHandler.post(r);
    }

    public static void resumeMonitoring(){
        Logger.logmsg(LOG_TAG, "java ANRhandler resumeMonitoring");
        ANRWatchdog.running.set(true);
    }

    public static void setInterval(int interval) {
        ANRWatchdog.anrInterval = interval;
    }

    public static void setTimeout(int timeout) {
        ANRWatchdog.anrTimeout = timeout;
    }

    public static void setViewGroup(ViewGroup view) {
        ANRWatchdog.coco2dView = view;
    }

    public static void stopMonitoring(){
        Logger.logmsg(LOG_TAG, "java ANRhandler stopMonitoring");
        ANRWatchdog.running.set(false);
    }

    public static void triggerANR() {
        Logger.logmsg(LOG_TAG, "java AnrHandler triggerANR");
        // Blocks the view's thread for ten seconds, longer than the default timeout, to simulate a
        // stall; setViewGroup must have been called first or coco2dView is null.
        coco2dView.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {}
            }
        }, Interval.getMillisecondsFromSeconds(1));
    }

    @Override
    public void run() {
        boolean wasRunning = false;
        while (true) {
            try {
                Thread.sleep(ANRWatchdog.anrInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean isRunning = running.get();
            if (isRunning) {
                // On a switch from stopped to running the flag is forced true, so the first pass
                // posts a fresh probe instead of timing out against a stale timestamp.
                if (isRunning != wasRunning) {
                    if(testingLogsEnabled) {
                        Logger.logmsg(LOG_TAG, "ANRWatchdog isResponsive = true");
                    }
                    isMainThreadResponsed.set(true);
                }
                isMainThreadResponsive();
            }
            wasRunning = isRunning;
        }
    }
}
