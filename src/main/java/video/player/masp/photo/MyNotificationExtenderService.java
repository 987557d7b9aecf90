package video.player.masp.photo;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.ag;
import com.onesignal.s;

import java.math.BigInteger;

public class MyNotificationExtenderService extends s {

    @Override
    protected boolean a(ag receivedResult) {

        s.a overrideSettings = new s.a();
        overrideSettings.a = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                // The hex string is read in base 16, and intValue passes the result on as an int.
                return builder.setColor(new BigInteger("0097A7", 16).intValue());
            }
        };

        Log.d("OneSignalExample", "Notification displayed with id: " + a(overrideSettings).a);

        return true;
    }

}
