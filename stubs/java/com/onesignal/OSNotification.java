// Stand-in for the push SDK's notification (com.onesignal): its payload, read from the JSON
// {"title", "body", "additionalData"} the host sends.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();

    public OSNotification(JSONObject json) {
        payload.title = json.optString("title");
        payload.body = json.optString("body");
        payload.additionalData = json.optJSONObject("additionalData");
    }
}
