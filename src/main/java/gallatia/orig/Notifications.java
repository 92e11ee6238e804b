/*
 * Schedules local notifications as exact AlarmManager broadcasts to NotificationPublisher, cancels
 * posted ones and records whether the app was launched from a notification. Notification ids carry
 * a type in their hundreds: getNotificationType computes id / 100, so type 5 covers ids 500 to
 * 599, and ClearNotifications cancels ids counted up from type*100. InitNotificationData copies
 * the launch intent's extras into static fields that the game reads later, the plain flag only
 * once through getIfFromNotificationOnce.
 */
package gallatia.orig;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.nortarix.global_module.Logger;

import java.util.Locale;

public class Notifications {

    public static final long INTERVAL_MINUTE = 1000 * 60;

    /**
     * Width of each type's id block; ClearNotifications multiplies the type by it, which matches
     * the division by 100 in getNotificationType.
     */
    private static final int MAX_NOTIFICATION_COUNT = 100;

    /**
     * Both fields are set by InitNotificationData; the welcome-back value is the day count from
     * the welcomeBackGift extra, or 0 when it is absent.
     */
    private static boolean isFromNotification = false;
    private static int isFromWelcomeBackNotification = 0;


    /**
     * Sets an exact RTC alarm Days, Hours and Minutes from now, only on API 19 or newer.
     * NotificationID is the request code and FLAG_UPDATE_CURRENT is used, so scheduling the same
     * id again replaces the earlier alarm's time and extras instead of adding a second alarm.
     */
    public static void ScheduleNotification(int NotificationID, int Days, int Hours, int Minutes, String title, String msg) {
        Log.d("misha", "100 start ScheduleNotification");
        if (Build.VERSION.SDK_INT >= 19) {
            try{
                Log.d("misha", "101 ScheduleNotification");
                Context context = GallaTiaOriginal._activity.getApplicationContext();
                if (context == null) {
                    return;
                }

                long now = System.currentTimeMillis();
                // The L suffixes make each product a long; in int arithmetic Days*86400000 would
                // overflow from 25 days on. For example, 1 day, 2 hours and 30 minutes gives
                // 86400000+7200000+1800000 = 95400000 ms.
                long notification_time = Days*86400000L + Hours*3600000L + Minutes*60000L;
                long end_time = now + notification_time;

                {
                    Logger.logmsg("Notifications", String.format(Locale.getDefault(), "Scheduling broadcast notification with id %d to %d hours from now", NotificationID, millisToHours(notification_time)));
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent notificationIntent = getNotificationReceiverIntent(NotificationID, context, msg, title);


                    //NotificationType is of 100s (100,200..)
                    if (getNotificationType(NotificationID) == 5) //welcome back gift
                    {
                        // Type-5 ids carry Days under the same welcomeBackGift key that
                        // InitNotificationData reads.
                        notificationIntent.putExtra("welcomeBackGift", Days);
                    }

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // if AlarmManager is successfully initiated, set pendingIntent
                    if (alarmManager != null && pendingIntent != null) {
                        // RTC alarms don't wake a sleeping device; the broadcast is delivered when
                        // the device next wakes.
                        alarmManager.setExact(AlarmManager.RTC, end_time, pendingIntent);
                    }
                }

            }catch( java.lang.NullPointerException e){
            }

        }
        Log.d("misha", "102 end ScheduleNotification");

    }


    /**
     * Truncates toward zero, so 95400000 ms is logged as 26 hours.
     */
    private static int millisToHours(long aMilis) {
        return (int) (aMilis/1000/60/60);
    }

    // get notification type by id
    private static int getNotificationType(int id) {
        // Uses integer division, so id 512 gives type 5.
        return id/100;
    }

    // initiate intent
    private static Intent getNotificationReceiverIntent( int notificationId, Context ctx, String text, String title) {
        Intent notificationIntent = new Intent();

        notificationIntent.setClass(ctx, NotificationPublisher.class);
        notificationIntent.setAction("com.example.helloandroid.alarms");
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_MSG, text);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title);
        return notificationIntent;
    }


    /**
     * Reads fromNotification and welcomeBackGift from the launch intent; with no extras, both
     * fields keep their previous values.
     */
    public static void InitNotificationData(Intent intentFromNotification) {
        if (intentFromNotification.getExtras() != null) {
            Bundle intentFromNotificationExtras = intentFromNotification.getExtras();
            isFromNotification = intentFromNotificationExtras.getBoolean("fromNotification");
            if (isFromNotification) {
                Logger.logmsg("welcome back gift", "isFrom is true");
            } else {
                Logger.logmsg("welcome back gift", "isFrom is false");
            }

            // isFrom string for Welcome Back Gift
            isFromWelcomeBackNotification = intentFromNotificationExtras.getInt("welcomeBackGift", 0);
            Logger.logmsg("welcome back gift", "isFrom welcome gift days number is: " + isFromWelcomeBackNotification);

        } else {
            Logger.logmsg("welcome back gift", "isFrom no extras");
        }
    }

    // returns true only once, then resets the flag
    public static boolean getIfFromNotificationOnce() {
        if (isFromNotification) {
            isFromNotification = false;
            return true;
        }
        return isFromNotification;
    }

    public static int getIsFromWelcomeBackNotification() {
        return isFromWelcomeBackNotification;
    }

    /**
     * Cancels every notification this app has posted, but only when isGooglePlayServicesAvailable
     * reports true.
     */
    public static void ClearAllNotifications() {
        Log.i("misha", "start ClearAllNotifications");
        if (GallaTiaOriginal._activity.isGooglePlayServicesAvailable()) {
            NotificationManagerCompat.from(GallaTiaOriginal._activity.getApplicationContext()).cancelAll();
        }
        Log.i("misha", "end ClearAllNotifications");
    }

    //clear specific notifications type !
    public static void ClearNotifications(int NotificationType,int count) {
        Log.i("misha", "start ClearNotifications");
        Log.i("misha", "NotificationType" + NotificationType);
        Context context = GallaTiaOriginal._activity.getApplicationContext();
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19 && GallaTiaOriginal._activity.isGooglePlayServicesAvailable()) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);


            // Cancels count ids starting at type*100, so type 3 with count 4 cancels 300 to 303,
            // and a count of 0 or less cancels nothing. This removes posted notifications only,
            // not alarms still pending in AlarmManager.
            int first_NotificationID = NotificationType * MAX_NOTIFICATION_COUNT;
            int lastNotificationID = first_NotificationID + count;

            Log.i("misha", "firstNotification" + first_NotificationID);
            Log.i("misha", "lastNotificationID" + lastNotificationID);

            for (int i = first_NotificationID; i < lastNotificationID; i++) {
                notificationManager.cancel(i);
            }
        }
        Log.i("misha", "end ClearNotifications");
    }


    public static void AskPermission() {
    }

}
