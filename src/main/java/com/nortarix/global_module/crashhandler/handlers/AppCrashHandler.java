/*
 * Decides whether a crash or a stall may relaunch the app and, if so, reports it and starts the
 * configured home activity before ending the process. As an uncaught exception handler it receives
 * Java crashes, while the three static restartTheApp methods are the entry points for the other
 * trigger types, the Java ANR one being called by ANRWatchdog. The constructor's lifecycle
 * callbacks keep liveActivity pointing at the latest created or resumed activity, which both the
 * relaunch intent and the analytics context need. Every path goes through canRestartTheApp and
 * then restartTheAppAndReport, whose static flag lets only one restart proceed; refused Java
 * crashes go to the previous default handler.
 */
package com.nortarix.global_module.crashhandler.handlers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.cache.CrashHandlerCache;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    enum TriggerType {ANR_CPP,ANR_JAVA,CRASH_CPP,CRASH_JAVA}
    public static final String LOG_TAG = "anr_and_crash_handler";
    /**
     * Updated on create and resume only; restarts are refused while it is still null, that is,
     * before the first activity is created.
     */
    public static Activity liveActivity = null;

    /**
     * Counts started minus stopped activities; going from 0 to 1 marks foreground and falling back
     * to 0 marks background.
     */
    private int activityCount = 0;
    private boolean isAppInBackground = false;
    /**
     * Captured when this object is constructed, so it holds whatever default handler existed
     * before; refused crashes are passed on to it.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Volatile for the unlocked reads in canRestartTheApp; it is set under the class lock in
     * restartTheAppAndReport.
     */
    private static volatile boolean restartIsTriggering = false;
    private static final String FIREBASE_EVENT_NAME = "crash_handler";
    private static final String FIREBASE_EVENT_PRENAME = "handler_type_";

    /**
     * Set when the class is loaded, which is the reference point for the start-up delay in
     * canRestartTheApp.
     */
    private static long startTimestamp = System.currentTimeMillis();


    public AppCrashHandler(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.logmsg(LOG_TAG, "java ActivityLifecycleCallbacks  onActivityCreated");
                AppCrashHandler.liveActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

                if (activityCount == 0) {
                    isAppInBackground = false;
                    Logger.logmsg(LOG_TAG, "java ActivityLifecycleCallbacks  app is in foreground");
                }
                activityCount++;

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.logmsg(LOG_TAG, "java ActivityLifecycleCallbacks  onActivityResumed");
                AppCrashHandler.liveActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

                activityCount--;
                if (activityCount == 0) {
                    isAppInBackground = true;
                    Logger.logmsg(LOG_TAG, "java ActivityLifecycleCallbacks  app is in background");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.logmsg(LOG_TAG, "java ActivityLifecycleCallbacks  onActivityDestroyed");
            }
        });

    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

    /**
     * Checks run in a fixed order and the first failure returns false: the remote config switch
     * for the trigger type, an already running restart, the start-up delay, the live and home
     * activities, then the restart loop if checkLoop is set.
     */
    public static boolean canRestartTheApp(boolean checkLoop, TriggerType type){

        if (type == TriggerType.CRASH_JAVA && !RemoteConfigManger.getInstance().getIsJavaCrashHandlerEnabled()) {
            Logger.logmsg(LOG_TAG, "Ignore restarting CRASH_JAVA is not enabled");
            return false;
        }

        if (type == TriggerType.CRASH_CPP && !RemoteConfigManger.getInstance().getIsCppCrashHandlerEnabled()) {
            Logger.logmsg(LOG_TAG, "Ignore restarting CRASH_CPP is not enabled");
            return false;
        }

        if (type == TriggerType.ANR_JAVA && !RemoteConfigManger.getInstance().getIsJavaAnrHandlerEnabled()) {
            Logger.logmsg(LOG_TAG, "Ignore restarting ANR_JAVA is not enabled");
            return false;
        }

        if (type == TriggerType.ANR_CPP && !RemoteConfigManger.getInstance().getIsCppAnrHandlerEnabled()) {
            Logger.logmsg(LOG_TAG, "Ignore restarting ANR_CPP is not enabled");
            return false;
        }

        if(restartIsTriggering){
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport  will be ignored -> restartIsTriggering = true");
            return false;

        }

        // The delay is in seconds; with a value of 10, any trigger within 10,000 ms of class load
        // is refused.
        if(System.currentTimeMillis() - startTimestamp < RemoteConfigManger.getInstance().getANRHandlerDelayOnStart() * 1000L){
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport  will be ignored -> because of ANRHandlerDelayOnStart");
            return false;
        }

        if(AppCrashHandler.liveActivity == null) {
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport will be ignored -> liveActivity = null");
            return false;
        }
        if(CrashHandler.getInstance().getConfiguration().getHomeActivity() == null) {
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport will be ignored -> getHomeActivity = null");
            return false;
        }

        if(checkLoop){
            if(isInLoop()) return false;
        }

        Logger.logmsg(LOG_TAG, "canRestartTheApp = TRUE");
        return true;
    }
    public static String getTriggerTypeAsString(TriggerType type) {
        switch (type) {
            case ANR_CPP: return "ANR_CPP";
            case ANR_JAVA: return "ANR_JAVA";
            case CRASH_CPP: return "CRASH_CPP";
            case CRASH_JAVA: return "CRASH_JAVA";
        }
        return "ERROR";
    }

    /**
     * A loop means a previous restart date is stored and this trigger comes sooner than the crash
     * threshold after it; for example, a threshold of 60000 ms and a last date 20000 ms ago gives
     * true.
     */
    private static boolean isInLoop(){

        long time = System.currentTimeMillis();
        long lastTime = CrashHandlerCache.getLastCrashDate();
        long crashThreshold =  CrashHandler.getInstance().getConfiguration().getCrashThreshold();
        long timeDiff = time - lastTime;
        Logger.logmsg(LOG_TAG,"timeDiff " + timeDiff + " lastTime " + lastTime + " time " + time);
        if((int)lastTime != 0 && timeDiff < crashThreshold ){
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport will be ignored -> its restart in loop");
            return true;
        }
        return false;

    }

    public static void restartTheAppAndReport(Thread thread, Throwable ex, TriggerType type) {

        // The check and the set share the class lock, so when two triggers race only the first
        // proceeds and the others return at once.
        synchronized (AppCrashHandler.class) {
            if (restartIsTriggering) {
                Logger.logmsg(LOG_TAG, "restartTheAppAndReport  will be ignored -> restartIsTriggering = true");
                return;
            }
            restartIsTriggering = true; // to prevent restarting the app more then once
        }


        if(AppCrashHandler.liveActivity == null) {
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport liveActivity = null");
        }
        if(CrashHandler.getInstance().getConfiguration().getHomeActivity() == null) {
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport getHomeActivity = null");
        }

        //send analytics event
        if(AppCrashHandler.liveActivity != null){
            // The type event is sent on its own thread, and the sleep below gives it a head start
            // before the process may exit.
            new Thread(() -> {
                sendFirebaseEventByType(type);
            }).start();
        }

        try {
            Thread.sleep(300L); //let the event registration time to start the thread
        } catch (InterruptedException ignored) {}

        if(AppCrashHandler.liveActivity != null && CrashHandler.getInstance().getConfiguration().getHomeActivity() != null){
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport liveActivity != null");
        }

        else{
            // Clearing the flag lets a later trigger try again once both activities are available;
            // no restart date is recorded in this case.
            restartIsTriggering = false;
            Logger.logmsg(LOG_TAG, "restartTheAppAndReport end restartIsTriggering = " + restartIsTriggering);
            return;
        }

        // Recorded before relaunching so that isInLoop, on the next trigger, can measure the gap
        // from this restart.
        CrashHandlerCache.setLastCrashDate(System.currentTimeMillis());
        Logger.logmsg(LOG_TAG, "restartTheAppAndReport itsInLoop = false app should restart now");


        // The ANR paths pass a null throwable, so only Java crashes send the message and stack
        // trace events.
        if(ex != null && CrashHandler.getInstance().getConfiguration().isEnableFirebaseEventEnabled()){
            sendFirebaseEvent(ex);
        }

        if(ex != null && CrashHandler.getInstance().getConfiguration().isCrashlyticsEventEnabled()){
            sendCrashlyticsEvent(ex);
        }


        try {
            Thread.sleep(100L); //let the event registration time to start the thread
        } catch (InterruptedException ignored) {}


        // start the app activity
        Intent intent = new Intent(AppCrashHandler.liveActivity, CrashHandler.getInstance().getConfiguration().getHomeActivity());
        // NEW_TASK allows starting the activity as a new task, and CLEAR_TOP removes activities
        // above the home activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


        // Close your current activity
        AppCrashHandler.liveActivity.finish();
        // The old activity is finished and the home activity started before System.exit ends this
        // process.
        AppCrashHandler.liveActivity.startActivity(intent);

        // Exit from the old process
        System.exit(0);


        Logger.logmsg(LOG_TAG, "restartTheAppAndReport end restartIsTriggering = " + restartIsTriggering);
    }

    /**
     * Returns false when canRestartTheApp refuses; a restart that goes through ends the process
     * before this method returns.
     */
    public static boolean restartTheAppCppANR(){
        Logger.logmsg(LOG_TAG, "restartTheApp called from c++ ANR handler");
        TriggerType type = TriggerType.ANR_CPP;
        if(canRestartTheApp(true, type)){
            restartTheAppAndReport(null,null,type);
            return true;
        }
        else{
            return false;
        }
    }

    public static boolean restartTheAppCppCrash(){
        Logger.logmsg(LOG_TAG, "restartTheApp called from c++ crash handler");
        TriggerType type = TriggerType.CRASH_CPP;
        if(canRestartTheApp(true, type)){
            restartTheAppAndReport(null,null,type);
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * ANRWatchdog resumes monitoring only when this returns false.
     */
    public static boolean restartTheAppJavaANR() {
        Logger.logmsg(LOG_TAG, "restartTheApp called from java anr handler");
        TriggerType type = TriggerType.ANR_JAVA;
        if(canRestartTheApp(true, type)){
            restartTheAppAndReport(null,null,type);
            return true;
        }
        else{
            return false;
        }
    }

    private static void sendCrashlyticsEvent(Throwable e){
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception exception) {
            Logger.logmsg(LOG_TAG, "sendCrashlyticsEvent Exception");
        }
    }

    private static void sendFirebaseEvent(Throwable ex) {
        try {
            new Thread(() -> {
                try {
                    Bundle bundle = new Bundle(3);
                    // The event carries the throwable's text and its full stack trace, one frame
                    // per line, and is logged from a new thread with liveActivity as context;
                    // failures are only logged.
                    String messageValue = ex.toString() !=null ? ex.toString(): "null";
                    bundle.putString("message", messageValue);

                    StringBuilder stackTraceBuilder = new StringBuilder();
                    StackTraceElement[] stackTrace = ex.getStackTrace();
                    for (StackTraceElement element : stackTrace) {
                        stackTraceBuilder.append(element.toString()).append("\n");
                    }
                    String stackTraceString = stackTraceBuilder.toString();
                    bundle.putString("stacktrace", stackTraceString);

                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppCrashHandler.liveActivity);
                    analytics.logEvent(FIREBASE_EVENT_NAME, bundle);
                } catch (Exception e) {
                    Logger.logmsg(LOG_TAG, "sendFirebaseEvent Exception: " + e.getMessage());
                }
            }).start();
        } catch (Exception e) {
            Logger.logmsg(LOG_TAG, "sendFirebaseEvent Exception");
        }
    }

    private static void sendFirebaseEventByType(TriggerType type) {
        try {
            Bundle bundle = new Bundle(1);

            String typeString = getTriggerTypeAsString(type);
            bundle.putString("type", typeString);

            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppCrashHandler.liveActivity);
            // The event name joins the prefix and the type, such as handler_type_ANR_JAVA; any
            // failure is swallowed so reporting cannot stop the restart.
            analytics.logEvent(FIREBASE_EVENT_PRENAME + typeString, bundle);
        } catch (Exception ignored) {}
    }

    /**
     * Dereferencing null throws NullPointerException on the calling thread, which, if uncaught,
     * reaches uncaughtException.
     */
    public static void triggerCrash(){
        Logger.logmsg(LOG_TAG, "CrashHandler triggerCrash");

        String nullString = null;
        nullString.length();
    }


    @Override
    public void uncaughtException(Thread t, Throwable ex) {


        Logger.logmsg(LOG_TAG, "uncaughtException triggered by java crash Handler trying to restart the app");

        TriggerType type = TriggerType.CRASH_JAVA;
        // The loop is checked here rather than in canRestartTheApp, so a Java crash in a loop
        // closes the app instead of restarting it.
        if(canRestartTheApp(false, type)){

            //check if it's restart in loop and close the app instead is yes
            if(isInLoop()){
                //last time is not 0 -> its restarting right now in a loop
                CrashHandlerCache.setLastCrashDate(System.currentTimeMillis());

                // In the loop case the app is closed instead: the restamped date keeps the next
                // crash measured against this one, then the live activity is finished and the
                // process exits without a relaunch.
                try {
                    Thread.sleep(100L); //let the event registration time to start the thread
                } catch (InterruptedException ignored) {}

                Logger.logmsg(LOG_TAG, "restartTheAppAndReport itsInLoop = true && is from uncaughtException app should close now");
                AppCrashHandler.liveActivity.finish();
                System.exit(0);
            }

            // Not a loop, so the shared restart path is taken with the throwable, which lets the
            // crash events be sent.
            restartTheAppAndReport(t, ex, type);
            return;
        }
        // Refused crashes get the previous handler's normal behaviour; with none set, nothing more
        // is done here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, ex);
        }
    }

    /**
     * Prints a line each second for five rounds and then a closing line, on whatever thread runs
     * it.
     */
    class MyRunnable implements Runnable {
        public void run() {
            for(int i=0; i<5; i++) {
                System.out.println("New thread is running...");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("New thread finished.");
        }
    }
}
