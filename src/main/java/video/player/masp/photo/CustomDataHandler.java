package video.player.masp.photo;

import android.util.Log;

import com.onesignal.ab;
import com.onesignal.am;

import org.json.JSONObject;

public class CustomDataHandler implements am.k {

	@Override
	public void a(ab data) {
		JSONObject jsonObject = data.d.f;
		// This log runs before the null check; a null object prints as "null".
		Log.i("OneSignalExample", "customkey set with value: " + jsonObject);
		if(jsonObject!=null) {
			String customkey = jsonObject.optString("customkey", null);
			if (customkey != null)
				Log.i("OneSignalExample", "customkey set with value: " + customkey);
		}
	}
}
