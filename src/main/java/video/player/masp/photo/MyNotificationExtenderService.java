/*
 * Intercepts each incoming push notification, sets its accent colour through an extender, shows it
 * with that override and logs the Android notification id the display returns.
 */
package video.player.masp.photo;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                // The hex string is parsed in base 16, and its int value is passed to setColor.
                return builder.setColor(new BigInteger("0097A7", 16).intValue());
            }
        };

        Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(overrideSettings).androidNotificationId);

        // Returning true reports the notification as handled, because displayNotification has
        // already shown it.
        return true;
    }

}
