/*
 * Posts a local notification whenever a broadcast arrives, and manages the runtime notification
 * permission. onReceive makes sure the channel exists and builds the title and message from intent
 * extras, falling back to string resources. It then attaches an intent that opens the main
 * activity with a notification flag and a welcome-back gift day count, and posts the notification
 * under the id carried in the intent. The permission check counts its calls in shared preferences
 * and asks for the permission only on Android 13 and above, when that count is a multiple of
 * fifteen. Several helpers read the static activity reference, so that activity must exist when
 * they run.
 */
package gallatia.orig.outsource.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import gallatia.orig.R;
import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.IllegalFormatException;
import java.util.Locale;

public class NotificationPublisher extends BroadcastReceiver
{

    /**
     * Used both when creating the channel and when building each notification, so one value ties
     * them together; the channel is created only if it is absent.
     */
    public static final String CHANNEL_ID = "channel_id";
    /**
     * Extra keys read from the incoming broadcast intent; whoever sends the broadcast must use the
     * same strings.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_TITLE = "notification-title";
    public static String NOTIFICATION_MSG = "notification-msg";
	/**
	 * Key for a counter that each permission check call raises by one, whatever the permission
	 * outcome.
	 */
	public static final String SHARED_PREFERENCE_KEY_HAS_DENIED_NOTIFICATION_PERMISSION = "has_denied_notification_permission";
	/**
	 * Divisor for that counter: a prompt is considered when the value stored before the increment
	 * is a multiple of 15.
	 */
	public static final int HAS_DENIED_NOTIFICATION_PERMISSION_SESSION_COOLDOWN = 15;
	private static final boolean isNotificationProgressBarEnabled = false;
	private static NotificationManager notificationManager;
	private static NotificationCompat.Builder notificationCompatBuilder;
    public static final String WELCOME_BACK_GIFT = "welcomeBackGift";
	/**
	 * Highest gift-day count seen in this process; it only grows while the process lives and
	 * restarts at zero with a new process.
	 */
	private static int welcomeBackGiftDays = 0;

    /**
     * Reads the counter, then increments it, then tests the old value: the first call sees 0,
     * writes 1 and checks; the sixteenth sees 15, writes 16 and checks again; calls in between
     * only increment.
     */
    public static void checkNotificationPermissionAndAskIfNeeded()
	{
		int sessionTimesAppOpened = SharedPreferncesManager.getInt(SHARED_PREFERENCE_KEY_HAS_DENIED_NOTIFICATION_PERMISSION,0);
		SharedPreferncesManager.setInt(SHARED_PREFERENCE_KEY_HAS_DENIED_NOTIFICATION_PERMISSION,sessionTimesAppOpened +1);
		// Ask for notification permission every few sessions
		if( sessionTimesAppOpened % HAS_DENIED_NOTIFICATION_PERMISSION_SESSION_COOLDOWN == 0)
		{
			// hasNotificationPermission returns true below Android 13, so this block is entered
			// only on 13 and above.
			if(!NotificationPublisher.hasNotificationPermission())
			{
				Logger.logmsg("offline_ads","The game does not have a notification permission");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				{
					// Runs the launch on the UI thread through runOnUiThread; if the activity has
					// no launcher, the request quietly does nothing.
					Runnable requestPermissionRunnable = new Runnable() {
						@Override public void run() {
							ActivityResultLauncher<String> requestPermissionLauncher = GallaTiaOriginal._activity.getRequestPermissionLauncher();
							if(requestPermissionLauncher != null) {
								requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
							}
						}
					};
					getActivity().runOnUiThread(requestPermissionRunnable);
				}
				else
				{
					Logger.logmsg("offline_ads","The game has a notification permission");
				}
			}
		}
	}

    @Override
    public void onReceive(Context context, Intent intent)
	{
		Logger.logmsg("qa_notifications", "Broadcast received");
        // Switches to the application context, which is used for resources, the channel and the
        // notification manager.
        context = context.getApplicationContext();
		if(intent == null)
		{
            Logger.logmsg("qa_notifications", "context ot intent are null....ABORTING notification");
            return;
		}

        // From Android 8 on, a notification posted to a channel that doesn't exist is not shown,
        // so the channel is ensured first.
        createNotificationChannelIfNeeded(context);
        String title = getTitleFromIntent(context,intent);
		NotificationCompat.Builder builder = getNotificationCompatBuilder(title, getMessageFromIntent(context,intent), context);

		// A null builder means the launcher icon couldn't be resolved, and the broadcast ends
		// without posting anything.
		if(builder== null)
		{
			return;
		}

		Intent intentResult = getResultActivityIntent(context,intent);

		TaskStackBuilder stackBuilder	= TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intentResult);

		PendingIntent resultPendingIntent;
		// Android 12 and above require PendingIntents to declare mutability, so FLAG_IMMUTABLE is
		// added there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			// Every notification uses request code 0 and the same target intent, so all of them
			// share one PendingIntent whose extras FLAG_UPDATE_CURRENT replaces; older
			// notifications therefore open with the newest gift-day value.
			resultPendingIntent = PendingIntent.getActivity(context, 0, intentResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		else
		{
			resultPendingIntent = PendingIntent.getActivity(context,0,intentResult,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setContentIntent(resultPendingIntent);
		Notification n  = builder.build();

        // A formatting error only skips this log line, never the notification.
        try{
            Logger.logmsg("qa_notifications", String.format(Locale.getDefault(),"-----Presenting notification with title %s and id %d--------", title,getIdFromIntent(intent)));
        }
        catch (IllegalFormatException ex){
            ;
        }

		// Without an id extra the id is -1, so notifications missing an id replace one another.
		NotificationManagerCompat.from(context).notify(getIdFromIntent(intent), n);
    }

	private int getIdFromIntent(Intent intent) {

		int id = -1;
		if(intent != null)
		{
			id = intent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1);
			Logger.logmsg("qa_notifications", "Notification id from intent is " + id);
		}
		return id;
	}

	/**
	 * An empty or missing title falls back to the app name; null comes back only for a null
	 * intent, which onReceive has already ruled out.
	 */
	@Nullable
	private String getTitleFromIntent(Context context, Intent intent) {

		if(intent!=null)
		{
			String title = intent.getStringExtra(NotificationPublisher.NOTIFICATION_TITLE);
			if(TextUtils.isEmpty(title))
			{
				Logger.logmsg("qa_notifications", "Notification title from intent is null..switching to default title");
				return  context.getString(R.string.app_name);
			}
			Logger.logmsg("qa_notifications", "Notification title from intent is " + title);
			return title;
		}
		return null;
	}

	/**
	 * An empty or missing message falls back to the notification_msg string resource.
	 */
	private String getMessageFromIntent(Context context,Intent intent) {

		if(intent!=null)
		{
			String msg = intent.getStringExtra(NotificationPublisher.NOTIFICATION_MSG);
			if(TextUtils.isEmpty(msg))
			{
				Logger.logmsg("qa_notifications", "Notification msg from intent is null..switching to default title");
				msg=  context.getString(R.string.notification_msg);
			}
			else
			{
				Logger.logmsg("qa_notifications", "Notification msg from intent is " + msg);
			}
			return msg;
		}
		return null;
	}

	/**
	 * Returns null when no drawable named ic_launcher exists. The large-icon cast requires that
	 * drawable to be a BitmapDrawable, and any other drawable type throws ClassCastException.
	 */
	private static NotificationCompat.Builder getNotificationCompatBuilder(String title, String msg, Context context) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setContentTitle(title);
		builder.setContentText(msg);
		int iconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());

		if(iconId == 0)
		{
			return null;
		}
		Drawable iconDrawable = context.getResources().getDrawable(iconId);
		if(iconDrawable== null)
		{
			return null;
		}
		builder.setLargeIcon(((BitmapDrawable)iconDrawable).getBitmap());
		builder.setSmallIcon(iconId);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		return builder;
	}

	/**
	 * The extras carry a fromNotification flag and the gift-day count to the activity that gets
	 * launched.
	 */
	private static Intent getResultActivityIntent(Context context, Intent intent){

        int daysCounter = getWelcomeBackGiftDays(intent);
        Logger.logmsg("welcome back gift", "isFrom get result activity days from notif: " + daysCounter);
		Intent intentResult  = new Intent(context, GallaTiaOriginal.class);
		intentResult.putExtra("fromNotification", true);
        intentResult.putExtra(WELCOME_BACK_GIFT, daysCounter);
        intentResult.setAction(Intent.ACTION_MAIN);
		intentResult.addCategory(Intent.CATEGORY_LAUNCHER);
		intentResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intentResult;
	}

    /**
     * Returns the running maximum, not this intent's own value: with 5 stored, an intent carrying
     * 3 still yields 5, and one carrying 7 raises the maximum and yields 7. A missing extra counts
     * as 0.
     */
    private static int getWelcomeBackGiftDays(Intent intent){

        int daysCounter = 0;
        BaseBundle extras = intent.getExtras();
        if (extras != null)
        {
            daysCounter= extras.getInt(WELCOME_BACK_GIFT, 0);
            if (daysCounter > welcomeBackGiftDays)
            {
                welcomeBackGiftDays = daysCounter;
                Logger.logmsg("welcome back gift", "isFrom notification publisher days number is: " + welcomeBackGiftDays);
            }
        }

        return welcomeBackGiftDays;
    }

    /**
     * Called on every broadcast but creates the channel only when it is absent, so the name,
     * description and importance of an existing channel are left as they are.
     */
    private static void createNotificationChannelIfNeeded(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
            Logger.logmsg("qa_notifications", String.format(Locale.getDefault(),"Android api level is %d or higher creating notification channel", Build.VERSION_CODES.O) );
			NotificationManager notificationManager = context.getApplicationContext().getSystemService(NotificationManager.class);
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                Logger.logmsg("qa_notifications","Notification channel is null trying to create");
				CharSequence name = context.getString(R.string.channel_name);
				String description = context.getString(R.string.channel_description);
				// The channel keeps this importance only from creation; users can change it later,
				// and this code never updates it.
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
				channel.setDescription(description);
				notificationManager.createNotificationChannel(channel);
                Logger.logmsg("qa_notifications",String.format(Locale.getDefault(), "Notification channel created successfuly with name=%s, description=%s, channel id=%s", notificationManager.getNotificationChannel(CHANNEL_ID).getName(), notificationManager.getNotificationChannel(CHANNEL_ID).getDescription(), CHANNEL_ID));
			}
            else
            {
                Logger.logmsg("qa_notifications", "Notification channel already exists " );
            }
		}
		else
		{
            Logger.logmsg("qa_notifications", String.format(Locale.getDefault(),"Scheduling stage - Android api level is below %d, not creating notification channel", Build.VERSION_CODES.O) );
		}
	}

	/**
	 * Below Android 13 the permission isn't granted at runtime, so true comes back without
	 * touching the activity; from 13 on, the static activity must be set for the check.
	 */
	public static boolean hasNotificationPermission()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
				ContextCompat.checkSelfPermission(
						getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	private static Activity getActivity(){
		return GallaTiaOriginal._activity;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public static void initProgressBar(String gameShortName, String periodShortname){
		Context context	= GallaTiaOriginal._activity.getApplicationContext();
	}

	public static void updateProgressBar(int progress,String title, String message, int requiredScore,boolean isSuccess) {
	}

}
