// Stand-in for the push SDK's extender service base (com.onesignal): started with the payload JSON in
// the "payload" extra, it calls a(ag), then hands the notification to the receive handler. a(s.a)
// posts the notification with the given extender and returns its id.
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

public abstract class s extends Service {
    private static final String CHANNEL_ID = "push";
    private static int lastId;
    private ab notification;

    protected abstract boolean a(ag receivedResult);

    public b a(a settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.d.title)
                .setContentText(notification.d.body)
                .extend(settings.a);
        b result = new b();
        result.a = ++lastId;
        manager.notify(result.a, builder.build());
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            notification = new ab(new JSONObject(intent.getStringExtra("payload")));
            a(new ag(notification));
            if (am.receiveHandler != null) {
                am.receiveHandler.a(notification);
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

    public static class a {
        public NotificationCompat.Extender a;
    }

    public static class b {
        public int a;
    }
}
