// Stand-in for the push SDK's displayed result (com.onesignal): the id the notification was posted under.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
