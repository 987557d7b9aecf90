// Stand-in for the push SDK's received result (com.onesignal): a is the notification.
package com.onesignal;

public class ag {
    public ab a;

    public ag(ab notification) {
        a = notification;
    }
}
