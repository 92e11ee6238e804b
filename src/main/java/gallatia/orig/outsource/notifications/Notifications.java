/*
 * Posts, schedules and clears the app's local notifications through the static activity in
 * GallaTiaOriginal, and records whether the app was opened from one. ScheduleNotification builds a
 * broadcast intent for NotificationPublisher that carries the id, title and message. It wraps that
 * intent in a PendingIntent keyed by the id and hands it to AlarmManager for a wall-clock wake-up.
 * Ids are grouped by type in blocks of MAX_NOTIFICATION_COUNT, so a type is id / 100, and
 * ClearNotifications cancels a run of ids inside one block. InitNotificationData copies
 * launch-intent extras into two static fields that getIfFromNotificationOnce and
 * getIsFromWelcomeBackNotification later expose.
 */
package gallatia.orig.outsource.notifications;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.NortarixTimeUtils;
import com.velsavio.bubbles.authentication.GooglePlayUtils;

import java.util.IllegalFormatException;
import java.util.Locale;

@SuppressLint("NewApi")

public class Notifications
{

  /**
   * Request code sent with the POST_NOTIFICATIONS permission request, so the activity's permission
   * result for this request arrives under this code.
   */
  public static final int NOTIFICATIONS_REQUEST_CODE= 101010;

  private static final long INTERVAL_MINUTE=  1000l * 60l;

  /**
   * Set from the launch intent's fromNotification extra; getIfFromNotificationOnce returns it and
   * resets it to false.
   */
  private static boolean isFromNotification=  false;

  /**
   * Largest welcomeBackGift day count seen in any launch intent so far; stays 0 while no launch
   * has carried one.
   */
  private static   int isFromWelcomeBackNotification=  0;

  /**
   * Size of each id block: a notification's type is its id divided by this, so type 5 owns ids 500
   * to 599.
   */
  private static final int MAX_NOTIFICATION_COUNT= 100;

  public static void AskPermission()
  {


    try{
      // The permission request is posted to the UI thread; the catch covers only the posting, not
      // what the runnable later does.
      GallaTiaOriginal._activity.runOnUiThread(() ->
      {
        // Runtime notification permission exists only from API 33, so older devices skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

          if (GallaTiaOriginal._activity.getApplicationContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
              != PackageManager.PERMISSION_GRANTED) {

            GallaTiaOriginal._activity.requestPermissions(
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                NOTIFICATIONS_REQUEST_CODE);
          }
        }
      });
    }catch(
        ActivityNotFoundException e){
    }
  }

  public static void ClearAllNotifications()
  {

    // Nothing is cancelled when GooglePlayUtils.isSupported returns false for the activity.
    if(!GooglePlayUtils.isSupported(GallaTiaOriginal._activity))
      return;

    Logger.logmsg("qa_notifications","ClearAllNotifications");
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GallaTiaOriginal._activity.getApplicationContext());
    notificationManager.cancelAll();
  }

  public static void  ClearNotifications(int pStartNotificationID, int pMaxNotifications )
  {
    Logger.logmsg("qa_notifications", "Clearing All Notification Start\n-------------------------------",true);
		   /*
		   delete the notifications of one type: from the first id of that type
		   up to the given number of ids
		    */

    int n;

    if(GooglePlayUtils.isSupported(GallaTiaOriginal._activity))
    {
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GallaTiaOriginal._activity.getApplicationContext());

      // Cancels ids from start*100 up to start*100 + count - 1; e.g. type 5 with count 3 cancels
      // 500, 501 and 502, and a count of zero or less cancels nothing.
      n = pStartNotificationID * MAX_NOTIFICATION_COUNT;
      int max_search_id   = pMaxNotifications + n;
      while(n < max_search_id)
      {

        Logger.logmsg("qa_notifications", "Clearing n notification number = %d", n);
        notificationManager.cancel(n);
        n++;
      }
    }

    Logger.logmsg("qa_notifications", "Clearing All Notification End\n-------------------------------",true);
  }

  public static int GetNotificationsStatus(){

    // Returns 2 below API 33, where no runtime permission exists, 0 when the permission is not
    // granted, and 1 when it is.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if(GallaTiaOriginal._activity.getApplicationContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
              != PackageManager.PERMISSION_GRANTED) {
        return 0;
      }
    }
    else
    {return 2;}
    return 1;
  }

  public static void InitNotificationData(Intent pIntent)
  {
    String lgTxt;

    // An intent without extras leaves both static fields at their previous values.
    if (pIntent.getExtras() != null)
    {
      BaseBundle lData;

      lData = pIntent.getExtras();

      // getBoolean yields false when the key is absent, so a launch with extras but no flag clears
      // an earlier true.
      isFromNotification = lData.getBoolean("fromNotification");

      lgTxt = isFromNotification? "fromNotification is true":"fromNotification is false";

      Logger.logmsg("qa_notifications",  lgTxt, true);


      int daysNr = lData.getInt("welcomeBackGift", 0);

      // Only a larger day count replaces the stored one, so a later launch with a smaller or
      // missing gift (default 0) never lowers it.
      if(isFromWelcomeBackNotification < daysNr)
      {
        isFromWelcomeBackNotification = daysNr;
        Logger.logmsg("qa_notifications", " Welcome back gift isFrom welcome gift days number is: " + isFromWelcomeBackNotification, true);
      }
    }
    else
    {
      Logger.logmsg("qa_notifications", " Welcome back gift isFrom no extras", true);

    }
  }

  //--------------------------------------------------------------------------------------------------
  //
  // Scheduled Notifications Related methods
  //
  // -------------------------------------------------------------------------------------------------
  public static void ScheduleNotification(int notificationID, int pDays, int pHours, int pMinutes, String title, String message)
  {

    /*
    * call API to set up a broadcast call delayed from now with notificationID id, title and msg
     */

    Context lContext;
    Intent  lNotificationIntent;

    AlarmManager alarmManager;
    PendingIntent lPendingIntent;
    long futureTimeInMillis;
    long delay_msec;

    lContext = GallaTiaOriginal._activity.getApplicationContext();

    // Without an application context nothing is scheduled and nothing is logged.
    if(lContext == null)
      return;
		
		/*
		convert time to millisec from now
		 */

    delay_msec = (pDays * 24l * 60l * 60l * 1000l) + (pHours * 60l * 60 * 1000l) + (pMinutes * 60l * 1000l);
    // The delay is built in long arithmetic; e.g. 1 day, 2 hours, 30 minutes gives 86,400,000 +
    // 7,200,000 + 1,800,000 = 95,400,000 ms, added to the current wall-clock time.
    futureTimeInMillis = System.currentTimeMillis() + delay_msec;

    try {
      String lTxt;
      // The logged duration is in whole hours, truncated, so 95,400,000 ms logs as 26; a format
      // error only skips this log line.
      int lScheduledTime = millisToHours(delay_msec);
      lTxt = String.format(Locale.getDefault(),"Scheduling notification with title {--%s--}, id %d, to %s from now", title, notificationID, NortarixTimeUtils.formatDuration(lScheduledTime));
      Logger.logmsg("qa_notifications", lTxt);
    } catch (IllegalFormatException e) {
    }

		
		/*
		Set PendingIntent
		 */

    alarmManager = (AlarmManager) lContext.getSystemService(Context.ALARM_SERVICE);

    lNotificationIntent = getNotificationReceiverIntent(notificationID, lContext, message, title);


    // Only ids in the 500 block carry the welcomeBackGift extra, set to pDays, which
    // InitNotificationData reads back when such a notification opens the app.
    if(getNotificationType(notificationID) == 5)
    {
      lNotificationIntent.putExtra("welcomeBackGift", pDays);
    }


    // The request code is the notification id and FLAG_UPDATE_CURRENT replaces the extras of a
    // matching PendingIntent, so scheduling the same id again overwrites its title, message and
    // alarm instead of adding a second one. API 31+ requires a mutability flag, hence
    // FLAG_IMMUTABLE there.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

      lPendingIntent = PendingIntent.getBroadcast(lContext, notificationID, lNotificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
    else
    {
      lPendingIntent = PendingIntent.getBroadcast(lContext, notificationID, lNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    if(lPendingIntent != null && alarmManager != null)
    {
      try{

        // From API 31 the inexact set is used, so delivery may come later than futureTimeInMillis;
        // older versions use setExact. RTC_WAKEUP wakes the device at that wall-clock time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

          alarmManager.set(AlarmManager.RTC_WAKEUP, futureTimeInMillis, lPendingIntent);

        }
        else
        {
          alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureTimeInMillis, lPendingIntent);
        }
       } catch (Exception e) {
              // Scheduling failures are only logged; the caller gets no signal.
              Logger.logmsg("qa_notifications", "Exception while trying to set wake_up, %s",e.getMessage());
        }

    }
  }

  public static  int getIsFromWelcomeBackNotification()
  {

    return   isFromWelcomeBackNotification;
  }

  public static void  clearAll()
  {

    // Unlike ClearAllNotifications, this uses the framework NotificationManager and makes no
    // GooglePlayUtils check.
    NotificationManager lNotificationManager  = (NotificationManager) GallaTiaOriginal._activity.getSystemService(Context.NOTIFICATION_SERVICE);
    if (lNotificationManager != null) {
      lNotificationManager.cancelAll();
      Logger.logmsg("qa_notifications", "Clearing all");
    }
  }


  /**
   * Read-once flag: true is returned at most once per launch from a notification, because the
   * field is cleared on the first read.
   */
  public static  boolean getIfFromNotificationOnce()
  {

    boolean lRet = false;

    if(isFromNotification)
    {
      lRet = true;
      isFromNotification = false;
    }

    return lRet;
  }

  private static  Intent getNotificationReceiverIntent(int pNotificationID, Context pContext, String pNotificationMsg, String pNotificationTitle) {

    Intent lIntent = new Intent();

    lIntent.setClass(pContext, NotificationPublisher.class);
    // The receiver is targeted by explicit class and every id shares this action, so the
    // PendingIntents of different ids differ only by request code.
    lIntent.setAction("com.example.helloandroid.alarms");
    lIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, pNotificationID);
    lIntent.putExtra(NotificationPublisher.NOTIFICATION_MSG, pNotificationMsg);
    lIntent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, pNotificationTitle);


    return lIntent;
  }


  private static int  getNotificationType(int pNotificationID)
  {
    // Integer division: id 512 gives type 5, and id 99 gives type 0.
    return  pNotificationID / Notifications.MAX_NOTIFICATION_COUNT;
  }

  private static int millisToHours(long millis) {
    // Truncates toward zero; e.g. 5,399,999 ms gives 1 hour.
    return (int) ((millis / 1000) / 60 / 60);
  }
}
