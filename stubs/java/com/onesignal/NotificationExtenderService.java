// Stand-in for the push SDK's extender service base (com.onesignal): started with the payload JSON in
// the "payload" extra, it calls onNotificationProcessing, then hands the notification to the receive
// handler. displayNotification posts the notification with the given extender and returns its id.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    private static final String CHANNEL_ID = "push";
    private static int lastId;
    private OSNotification notification;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    public OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.payload.title)
                .setContentText(notification.payload.body)
                .extend(settings.extender);
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = ++lastId;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            notification = new OSNotification(new JSONObject(intent.getStringExtra("payload")));
            // The returned flag is ignored, so nothing shows unless displayNotification was
            // called; in OneSignal, returning false lets the SDK display the notification itself.
            onNotificationProcessing(new OSNotificationReceivedResult(notification.payload));
            if (OneSignal.receiveHandler != null) {
                OneSignal.receiveHandler.notificationReceived(notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }
}
