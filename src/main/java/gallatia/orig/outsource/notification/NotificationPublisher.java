/*
 * Posts a notification when a scheduled broadcast arrives, built from the title, message and id
 * extras on that broadcast. onReceive ensures the channel exists, builds the notification from the
 * extras, and attaches a tap intent that opens the main activity. Missing or empty text falls back
 * to string resources. The tap intent carries a fromNotification flag and the welcome back gift
 * day count, which Notifications.InitNotificationData reads when the activity starts. Nothing is
 * posted below API 19, or when the launcher drawable cannot be found.
 */
package gallatia.orig.outsource.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.i;
import androidx.core.app.l;

import gallatia.orig.R;
import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;

import java.util.Locale;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys written by Notifications.getNotificationReceiverIntent and read back here; both
     * sides must use these same fields.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_MSG = "notification-msg";
    public static String NOTIFICATION_TITLE = "notification-title";

    /**
     * Used both to create the channel and to construct the builder, so a notification always
     * targets the channel this class creates.
     */
    public static final String CHANNEL_ID = "channel_id";
    /**
     * Key used twice: on the alarm broadcast from Notifications, and on the activity intent built
     * in getResultActivityIntent.
     */
    public static final String WELCOME_BACK_GIFT = "welcomeBackGift";

    /**
     * Yields -1 when the extra is absent, and onReceive passes that value on as the notification
     * id.
     */
    private int getIdFromIntent(Intent intent) {
        int id = -1;
        if (intent != null) {
            id = intent.getIntExtra(NOTIFICATION_ID, -1);
            Logger.logmsg("qa_notifications", "Notification id from intent is " + id, Boolean.FALSE);
        }

        return id;
    }

    /**
     * Returns null only for a null intent, which onReceive never passes because it returns early
     * on null; a missing or empty extra gives R.string.notification_msg.
     */
    private String getMessageFromIntent(Context context, Intent intent) {
        String message = null;

        if (intent != null) {
            message = intent.getStringExtra(NOTIFICATION_MSG);

            if (TextUtils.isEmpty(message)) {
                Logger.logmsg("qa_notifications", "Notification msg from intent is null..switching to default title", Boolean.FALSE);
                message = context.getString(R.string.notification_msg);
            } else {
                Logger.logmsg("qa_notifications", "Notification msg from intent is " + message);
            }
        }

        return message;
    }

    /**
     * Same fallback rule as the message, with R.string.app_name as the default title.
     */
    private String getTitleFromIntent(Context context, Intent intent) {
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra(NOTIFICATION_TITLE);

            if (TextUtils.isEmpty(title)) {
                Logger.logmsg("qa_notifications", "Notification title from intent is null..switching to default title", Boolean.FALSE);
                title = context.getString(R.string.app_name);
            } else {
                Logger.logmsg("qa_notifications", "Notification title from intent is " + title, Boolean.FALSE);
            }
        }

        return title;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logmsg("qa_notifications", "Broadcast received", Boolean.FALSE);

        // Every later step uses the application context, not the context the broadcast arrived
        // with.
        Context appContext = context.getApplicationContext();

        if (null == intent) {
            Logger.logmsg("qa_notifications", "context ot intent are null....ABORTING notification", Boolean.FALSE);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Runs before the builder is made, because on API 26 and above a notification needs
            // its channel to exist.
            createNotificationChannelIfNeeded(appContext);
            i.e_2 builder = getNotificationCompatBuilder(
                    getTitleFromIntent(appContext, intent),
                    getMessageFromIntent(appContext, intent),
                    appContext);

            // Null means the launcher drawable was not found, so the broadcast is dropped without
            // posting.
            if (null == builder) {
                return;
            }

            Intent resultIntent =  getResultActivityIntent(appContext, intent);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
            stackBuilder.addNextIntent(resultIntent);

            // Request code 0 is shared by every notification, and the target intent matches each
            // time, so FLAG_UPDATE_CURRENT gives back the same PendingIntent with its extras
            // replaced. Tapping an older notification therefore opens the activity with the gift
            // days of the most recent one.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            appContext,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            builder.i(resultPendingIntent);
            Notification notification = builder.b();

            l notificationManager = l.e(appContext);

            // The id comes from the broadcast extra, or -1 when absent; the same id is what
            // Notifications.ClearNotifications later iterates over.
            notificationManager.g(getIdFromIntent(intent), notification);
        }
    }

    /**
     * Returns null when getIdentifier yields 0, meaning no drawable named ic_launcher exists in
     * this package, or when the drawable lookup gives null.
     */
    private static i.e_2 getNotificationCompatBuilder(String title, String message, Context appContext) {
        i.e_2 builder = new i.e_2(appContext, CHANNEL_ID);

        builder.k(title);
        builder.j(message);

        String iconName = "ic_launcher";
        int iconId = appContext.getResources().getIdentifier(iconName, "drawable", appContext.getPackageName());

        if (0 == iconId) {
            return null;
        }

        Drawable dLargeIcon = appContext.getResources().getDrawable(iconId);

        if (null == dLargeIcon) {
            return null;
        }

        // One drawable id feeds both the bitmap passed to o and the id passed to u.
        builder.o(((BitmapDrawable) dLargeIcon).getBitmap());
        builder.u(iconId);
        builder.f(true);

        return builder;
    }

    /**
     * Creates the channel only when none exists with CHANNEL_ID. Once created, later changes to
     * the channel name or description resources are not applied, because this branch is skipped.
     */
    private static void createNotificationChannelIfNeeded(Context appContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.logmsg("qa_notifications", String.format(Locale.getDefault(), "Android api level is %d or higher creating notification channel", Build.VERSION_CODES.O), Boolean.FALSE);
            NotificationManager notificationManager = appContext.getApplicationContext().getSystemService(NotificationManager.class);

            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {

                Logger.logmsg("qa_notifications", "Notification channel is null trying to create", Boolean.FALSE);

                CharSequence name = appContext.getString(R.string.channel_name);
                String description = appContext.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);

                notificationManager.createNotificationChannel(channel);

                Logger.logmsg("qa_notifications", String.format(Locale.getDefault(), "Notification channel created successfuly with name=%s, description=%s, channel id=%s",
                        notificationManager.getNotificationChannel(CHANNEL_ID).getName(),
                        notificationManager.getNotificationChannel(CHANNEL_ID).getDescription(),
                        CHANNEL_ID), Boolean.FALSE);

            } else {
                Logger.logmsg("qa_notifications", "Notification channel already exists ", Boolean.FALSE);
            }
        } else {
            Logger.logmsg("qa_notifications", String.format(Locale.getDefault(), "Scheduling stage - Android api level is below %d, not creating notification channel", Build.VERSION_CODES.O), Boolean.FALSE);
        }
    }

    /**
     * Builds the activity intent with the launcher action and category and FLAG_ACTIVITY_NEW_TASK,
     * and copies the gift day count across from the broadcast.
     */
    private static Intent getResultActivityIntent(Context appContext, Intent intent) {
        int wellComeBackGiftDays = getWelcomeBackGiftDays(intent);

        Logger.logmsg("qa_notifications", "Wellcome back gift isFrom get result activity days from notif: " + wellComeBackGiftDays, Boolean.FALSE);

        Intent resultIntent = new Intent(appContext, GallaTiaOriginal.class);
        resultIntent.putExtra("fromNotification", true);
        resultIntent.putExtra(WELCOME_BACK_GIFT, wellComeBackGiftDays);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return resultIntent;
    }

    /**
     * Defaults to 0 when the key is absent; only type-5 ids get the key from
     * Notifications.ScheduleNotification.
     */
    private static int getWelcomeBackGiftDays(Intent intent) {
        int welcomeBackGiftDays = intent.getExtras().getInt(WELCOME_BACK_GIFT, 0);

        Logger.logmsg("qa_notifications", "Wellcome back gift isFrom notification publisher days number is: " + welcomeBackGiftDays, Boolean.FALSE);

        return welcomeBackGiftDays;
    }
}
