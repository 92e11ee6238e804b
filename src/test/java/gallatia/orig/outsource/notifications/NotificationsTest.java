/*
 * Tests local notifications on a launched game. Scheduling sets an alarm. Firing that alarm
 * through the shadow AlarmManager and running the main looper posts the notification. A tap
 * relaunches the game with state that Notifications reports once. The Play services package is
 * installed before every launch. The remaining tests cover default texts, replacing a rescheduled
 * id, clearing by type or all at once, and the permission request and status.
 */
package gallatia.orig.outsource.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private NotificationManager notificationManager;
    private ActivityController<GallaTiaOriginal> game;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the Play services package with the package manager before launch, so it is
        // installed when the game starts.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        game = GameStart.launch(new Intent(app, GallaTiaOriginal.class));
        notificationManager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void close() {
        GameStart.close(game);
    }

    /**
     * Fires the earliest scheduled alarm and idles the looper so its notification gets posted.
     * Each call fires exactly one alarm.
     */
    private void fireNextAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedAndItsTapOpensTheLauncher() throws Exception {
        // The 2 passed here is also the value the relaunch reports below as the welcome-back
        // value.
        Notifications.ScheduleNotification(503, 2, 0, 0, "Gift", "Your gift is waiting");
        fireNextAlarm();

        Notification posted = shadowOf(notificationManager).getNotification(503);
        assertEquals("Gift", shadowOf(posted).getContentTitle());
        assertEquals("Your gift is waiting", shadowOf(posted).getContentText());
        assertEquals(NotificationPublisher.CHANNEL_ID, posted.getChannelId());
        assertEquals("Game reminders", notificationManager.getNotificationChannel(NotificationPublisher.CHANNEL_ID).getName());

        // The content intent's saved intent is what a tap sends, and it must target the game
        // activity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(GallaTiaOriginal.class.getName(), tap.getComponent().getClassName());
        // Closes the running game and starts it again from the tap's intent, as the OS would when
        // the notification is tapped.
        GameStart.close(game);
        game = GameStart.launch(tap);
        // Reads true once and false afterwards, so the first read consumes the from-notification
        // flag.
        assertTrue(Notifications.getIfFromNotificationOnce());
        assertFalse(Notifications.getIfFromNotificationOnce());
        assertEquals(2, Notifications.getIsFromWelcomeBackNotification());
    }

    @Test
    public void notificationWithoutTextGetsTheDefaults() {
        // An empty title and a null text both fall back to the defaults checked below.
        Notifications.ScheduleNotification(101, 0, 1, 0, "", null);
        fireNextAlarm();

        Notification posted = shadowOf(notificationManager).getNotification(101);
        assertEquals("Gallatia", shadowOf(posted).getContentTitle());
        assertEquals("Come back and play!", shadowOf(posted).getContentText());
    }

    @Test
    public void schedulingAnIdAgainShowsTheNewText() {
        Notifications.ScheduleNotification(102, 0, 1, 0, "Old", "old");
        // Only one alarm is fired, and the notification posted for 102 shows the second call's
        // text.
        Notifications.ScheduleNotification(102, 0, 1, 0, "New", "new");
        fireNextAlarm();

        assertEquals("New", shadowOf(shadowOf(notificationManager).getNotification(102)).getContentTitle());
    }

    @Test
    public void clearingOneTypeKeepsTheOthersAndClearAllRemovesEverything() {
        // Each id's alarm is fired right after it is scheduled, so the alarm fired is always the
        // one just set.
        for (int id : new int[] {500, 501, 600}) {
            Notifications.ScheduleNotification(id, 0, 0, 1, "t" + id, "m");
            fireNextAlarm();
        }
        assertEquals(3, shadowOf(notificationManager).size());
        // Clearing type 5 with 2 leaves one of the three notifications, while
        // ClearAllNotifications removes the rest.
        Notifications.ClearNotifications(5, 2);
        assertEquals(1, shadowOf(notificationManager).size());
        Notifications.ClearAllNotifications();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void permissionIsAskedAndItsStatusReported() {
        // The status reads 0 before POST_NOTIFICATIONS is granted and 1 after.
        assertEquals(0, Notifications.GetNotificationsStatus());
        // The request is posted to the main looper. Once idled, the game activity's last
        // permission request carries the notifications request code.
        Notifications.AskPermission();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Notifications.NOTIFICATIONS_REQUEST_CODE,
                shadowOf(GallaTiaOriginal._activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(1, Notifications.GetNotificationsStatus());
    }
}
