/*
 * Schedules, reads back and clears local notifications through static methods and shared static
 * state. ScheduleNotification sets an exact wake-up alarm that later delivers a broadcast to
 * NotificationPublisher. When the user taps, the activity receives flags that InitNotificationData
 * stores for the getters. An id encodes its type as id / 100, so each type owns a block of 100 ids
 * that ClearNotifications walks.
 */
package gallatia.orig.outsource.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.l;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.outsource.gamecenter.GooglePlayServices;

import com.nortarix.global_module.Logger;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class Notifications {

    /**
     * Block size per type: id 512 is type 5 and slot 12 within it.
     */
    private static final int MAX_NOTIFICATION_COUNT = 100;
    /**
     * Set by InitNotificationData and consumed by getIfFromNotificationOnce.
     */
    private static boolean isFromNotification = false;
    /**
     * Gift day count from the last launch intent, 0 when none was carried.
     */
    private static int isFromWelcomeBackNotification = 0;

    public final static long INTERVAL_MINUTE = 1000 * 60;

    /**
     * With no extras both fields keep their previous values; with extras, a missing flag reads as
     * false and missing days as 0.
     */
    public static void InitNotificationData(Intent intent) {
        if (intent.getExtras() == null) {
            Logger.logmsg("qa_notifications", " Welcome back gift isFrom no extras", Boolean.FALSE);
        } else {
            Bundle extras = intent.getExtras();
            isFromNotification = extras.getBoolean("fromNotification");

            Logger.logmsg("qa_notifications", isFromNotification ? "Welcome back gift isFrom is true" : "isFrom is false", Boolean.FALSE);

            isFromWelcomeBackNotification = extras.getInt(NotificationPublisher.WELCOME_BACK_GIFT, 0);

            Logger.logmsg("qa_notifications", " Welcome back gift isFrom welcome gift days number is: " + isFromWelcomeBackNotification, Boolean.FALSE);
        }
    }

    public static int getIsFromWelcomeBackNotification() {
        Logger.logmsg("qa_notifications", "WelcomeBack", Boolean.FALSE);
        return isFromWelcomeBackNotification;
    }

    /**
     * Returns true at most once per launch that carried the flag, because it clears the flag as it
     * reads it.
     */
    public static boolean getIfFromNotificationOnce() {
        if (isFromNotification) {
            Logger.logmsg("qa_notifications", "getIfFromNotificationOnce", Boolean.FALSE);
            isFromNotification = false;
            return true;
        }
        return false;
    }

    /**
     * Truncates through whole minutes, so 90 minutes gives 1 hour; the result is used only in the
     * log line.
     */
    private static int millisToHours(long timeDiffMillis) {
        return (int) (TimeUnit.MILLISECONDS.toMinutes(timeDiffMillis) / 60);
    }

    private static int getNotificationType(int id) {
        return id / MAX_NOTIFICATION_COUNT;
    }

    /**
     * A null or empty message or title is allowed; NotificationPublisher then substitutes its
     * defaults.
     */
    private static Intent getNotificationReceiverIntent(int pushNotificationId, Context appContext, String notificationMessage, String notificationTitle) {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(appContext, NotificationPublisher.class);
        notificationIntent.setAction("com.example.helloandroid.alarms");
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, pushNotificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_MSG, notificationMessage);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, notificationTitle);

        return notificationIntent;
    }

    public static void ScheduleNotification(int pushNotificationId, int days, int hours, int minutes, String notificationMessage, String notificationTitle) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            try {
                final GallaTiaOriginal act = GallaTiaOriginal._activity;
                Context appContext = act.getApplicationContext();
                if (null == appContext) {
                    return;
                }

                long currentTime = System.currentTimeMillis();

                // delay in milliseconds
                long delta = (days * 24L * 60 * 60 * 1000) + (hours * 60L * 60 * 1000) + (minutes * 60L * 1000);

                // RTC_WAKEUP reads the trigger as wall-clock time, so it is based on
                // currentTimeMillis.
                long trigger = currentTime + delta;

                Logger.logmsg("qa_notifications", String.format(Locale.getDefault(), "Scheduling broadcast notification with id %d to %d hours from now", pushNotificationId, millisToHours(delta)), true);

                AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

                // belongs to all notification types
                Intent notificationIntent = getNotificationReceiverIntent(pushNotificationId, appContext, notificationMessage, notificationTitle);

                // Type 5 covers ids 500 to 599; for these, the days argument also becomes the
                // welcome back gift count.
                if (getNotificationType(pushNotificationId) == 5) {
                    notificationIntent.putExtra(NotificationPublisher.WELCOME_BACK_GIFT, days);
                }

                // The notification id is the request code, so scheduling the same id again updates
                // the existing PendingIntent, and setExact replaces its earlier alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, pushNotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (pendingIntent != null && alarms != null) {
                    alarms.setExact(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
                } else {
                    Logger.logmsg("qa_notifications", "pendingIntent error 1", true);
                }

            } catch (NullPointerException npe) {
                // A NullPointerException, for example from an unset _activity, is logged, and no
                // alarm is set.
                Logger.logmsg("qa_notifications", "pendingIntent error 2", true);
            }
        }
    }

    /**
     * Calls d on the manager only when GooglePlayServices reports availability.
     */
    public static void ClearAllNotifications() {
        if (GooglePlayServices.isGooglePlayServicesAvailable()) {
            final GallaTiaOriginal act = GallaTiaOriginal._activity;
            Context appContext = act.getApplicationContext();
            l notificationManager = l.e(appContext);
            notificationManager.d();
        }
    }

    public static void ClearNotifications(int type, int cnt) {
        Logger.logmsg("qa_notifications", "ClearNotification type: " + type + " NotificationsCount: " + cnt, true);
        final GallaTiaOriginal act = GallaTiaOriginal._activity;

        Context appContext = act.getApplicationContext();

        if (null == appContext) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (GooglePlayServices.isGooglePlayServicesAvailable()) {
                l notificationManager = l.e(appContext);

                // Clears ids from type*100 up to, but not including, type*100+cnt: type 2 with cnt
                // 3 gives 200, 201 and 202, and cnt 0 or less clears nothing.
                int startId = type * MAX_NOTIFICATION_COUNT;
                int endId = startId + cnt;

                for (int id = startId; id < endId; id++) {
                    notificationManager.b(id);
                }
            }
        }
    }

    public static void AskPermission() {
    }
}
