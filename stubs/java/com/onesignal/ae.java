// Stand-in for the push SDK's opened result (com.onesignal): a is the notification, b the action.
package com.onesignal;

public class ae {
    public ab a;
    public ad b;

    public ae(ab notification, ad action) {
        a = notification;
        b = action;
    }
}
