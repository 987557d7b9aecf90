// Stand-in for the push SDK's entry class (com.onesignal): init keeps the open and receive
// handlers; the host delivers opened notifications through notificationOpened.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static NotificationOpenedHandler openHandler;
    static NotificationReceivedHandler receiveHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void notificationOpened(OSNotificationOpenResult result) {
        if (openHandler != null) {
            openHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler open;
        private NotificationReceivedHandler receive;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            open = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receive = handler;
            return this;
        }

        public void init() {
            // Only stores the handlers here; OneSignal's init also starts the SDK and registers
            // the device for push.
            openHandler = open;
            receiveHandler = receive;
        }
    }
}
