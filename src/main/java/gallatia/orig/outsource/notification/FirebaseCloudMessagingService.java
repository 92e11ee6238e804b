/*
 * Receives FCM events, logging each new registration token and passing non-empty data payloads to
 * FireBaseUpdateMessagesHandler.handleUpdate, which stores any "update" threshold.
 */
package gallatia.orig.outsource.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortarix.global_module.Logger;

import java.util.Map;

public class FirebaseCloudMessagingService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        Logger.logmsg("ILYNFCM", "Got a new toke from FCM---> %s", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // Data payload of the message
        Map<String, String> message = remoteMessage.getData();

        // A message with no data payload yields an empty map, so it is logged and dropped.
        if (message.isEmpty())
        {
            Logger.logmsg("ILYNFCM", "Map received on notification payload is empty");
            return;
        }

        FireBaseUpdateMessagesHandler.handleUpdate(this, message);
    }
}
