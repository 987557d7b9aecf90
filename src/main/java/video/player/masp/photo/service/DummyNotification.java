/*
 * Runs as a foreground service only while two flags, a main one and a float one, are both set by
 * start intents. Each action sets or clears its own flag and acts only if the other flag is
 * already on. The second start shows the ongoing notification, and a stop while the other flag is
 * on removes it and stops the service. Binding returns null.
 */
package video.player.masp.photo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import video.player.masp.photo.R;

public class DummyNotification extends Service {
    private boolean floatForeground=false;
    private boolean mainForeground=false;
    private Notification notification;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Switching on a null action throws NullPointerException, and an unknown action changes
        // neither flag.
        switch (intent.getAction()) {

            case "action.mainstartforeground":
                mainForeground=true;
                // Example: a float start followed by a main start shows the notification on the
                // second intent.
                if (floatForeground)
                    showForegroundNotification();
                break;

            case "action.mainstopforeground":
                mainForeground=false;
                // Hiding depends on the other flag, not on whether a notification is up, so a
                // repeated stop still calls stopForeground and stopSelf.
                if (floatForeground)
                    hideForegroundNotification();
                break;

            case "action.floatstartforeground":
                floatForeground = true;
                if (mainForeground)
                    showForegroundNotification();
                break;
            case "action.floatstopforeground":
                floatForeground=false;
                if (mainForeground)
                    hideForegroundNotification();
                break;
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so the
        // flags are not restored.
        return START_NOT_STICKY;
    }
    
    private void showForegroundNotification() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.dummy_notification_bar);
        Notification.Builder builder;
        // From Android O a notification needs a channel, so channel "102" is created without sound
        // or vibration before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("102", "Video Player State", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Needed to keep video player alive");
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "102");
        } else {
            builder = new Notification.Builder(this);
        }


        notification = builder.build();
        notification.contentView = contentView;
        // The layout, flags and icon are set on the built Notification itself, and
        // FLAG_ONGOING_EVENT marks it as ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.audio_icon;
        startForeground(102, notification);
    }

    private void hideForegroundNotification() {
        stopForeground(true);
        // Once the service is destroyed, a later start creates a new instance with both flags back
        // at false.
        stopSelf();
    }
}
