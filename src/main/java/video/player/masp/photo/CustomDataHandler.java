/*
 * Logs custom data carried by a received push notification: the whole additional-data object is
 * logged first, even when it is null, then the "customkey" string if it is present.
 */
package video.player.masp.photo;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class CustomDataHandler implements OneSignal.NotificationReceivedHandler {

	@Override
	public void notificationReceived(OSNotification notification) {
		JSONObject jsonObject = notification.payload.additionalData;
		Log.i("OneSignalExample", "customkey set with value: " + jsonObject);
		if(jsonObject!=null) {
			// optString with a null fallback turns a missing key into null, so the second log line
			// is written only when the key exists.
			String customkey = jsonObject.optString("customkey", null);
			if (customkey != null)
				Log.i("OneSignalExample", "customkey set with value: " + customkey);
		}
	}
}
