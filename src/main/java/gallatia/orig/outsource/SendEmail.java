/*
 * Opens the device's email composer for a support message. It posts to the UI thread, builds a
 * mailto URI carrying the recipient, subject and body, and adds the same data as extras. It
 * launches a chooser if some app can handle the intent. Failures are only logged.
 */
package gallatia.orig.outsource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import gallatia.orig.main.GallaTiaOriginal;

public class SendEmail {

    public static void sendEmailViaIntent(int emailType, final String messageToSend, final String to, final String appName) {
        try {
            final Activity currentActivity = GallaTiaOriginal._activity;
            // Without an activity there is nothing to post to, so the request is dropped with a
            // log entry.
            if (currentActivity == null) {
                Log.e("SendEmail-Error", "Activity is null, cannot send email via intent");
                return;
            }
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String packageId = GallaTiaOriginal._activity.getPackageName();
                        String message = messageToSend != null ? messageToSend : "";
                        // The subject embeds the package name so that support mail identifies
                        // which app sent it.
                        String subject = "Example Games Customer Support - Package ID: " + packageId;
                        
                        // Build mailto URI with proper encoding
                        StringBuilder mailtoBuilder = new StringBuilder();
                        // Each part is percent-encoded with Uri.encode, so an '@' becomes %40 and
                        // a space becomes %20. This keeps any '?' or '&' in the text from breaking
                        // the query.
                        mailtoBuilder.append("mailto:").append(Uri.encode(to));
                        mailtoBuilder.append("?subject=").append(Uri.encode(subject));
                        mailtoBuilder.append("&body=").append(Uri.encode(message));
                        
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoBuilder.toString()));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                        
                        // Check if there's an app that can handle this intent
                        if (emailIntent.resolveActivity(GallaTiaOriginal._activity.getPackageManager()) != null) {
                            Intent chooser = Intent.createChooser(emailIntent, "Send Email");
                            GallaTiaOriginal._activity.startActivity(chooser);
                            Log.i("SendEmail", "Email intent launched successfully");
                        } else {
                            Log.e("SendEmail-Error", "No email client found on device");
                        }
                    } catch (Exception ex) {
                        Log.e("SendEmail-Error", "Error in runOnUiThread: " + ex.toString());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("SendEmail-Error", "Error sending email via intent: " + ex.toString());
            ex.printStackTrace();
        }
    }
}
