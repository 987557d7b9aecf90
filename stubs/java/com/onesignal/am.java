// Stand-in for the push SDK's entry class (com.onesignal, in the short names the app uses): init keeps
// the open and receive handlers; the host delivers opened notifications through notificationOpened.
package com.onesignal;

import android.content.Context;

public class am {
    static j openHandler;
    static k receiveHandler;

    public interface j {
        void a(ae result);
    }

    public interface k {
        void a(ab notification);
    }

    public static a b(Context context) {
        return new a();
    }

    public static void notificationOpened(ae result) {
        if (openHandler != null) {
            openHandler.a(result);
        }
    }

    public static class a {
        private j open;
        private k receive;

        public a a(j handler) {
            open = handler;
            return this;
        }

        public a a(k handler) {
            receive = handler;
            return this;
        }

        public void a() {
            openHandler = open;
            receiveHandler = receive;
        }
    }
}
