// Stand-in for the push SDK's notification (com.onesignal): d is the payload, read from the JSON
// {"title", "body", "additionalData"} the host sends.
package com.onesignal;

import org.json.JSONObject;

public class ab {
    public a d = new a();

    public ab(JSONObject json) {
        d.title = json.optString("title");
        d.body = json.optString("body");
        d.f = json.optJSONObject("additionalData");
    }

    public static class a {
        public String title;
        public String body;
        public JSONObject f;
    }
}
