/*
 * Reacts to a tapped push notification. A "weblink" value in its additional data opens that URL in
 * a viewer, and an "openapp" value starts the splash screen; both can fire for one notification,
 * in that order. When an action button was pressed, its id is logged and two ids show a toast.
 */
package video.player.masp.photo;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AppController;
import video.player.masp.photo.activity.Splashscreen;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

	@Override
	public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
		if(data!=null)
		{
			String openApp = data.optString("openapp",null);
			String webLink = data.optString("weblink",null);
			if(webLink!=null)
			{
				Log.e("TAG", "notificationOpened: " + webLink );
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
				// Activities are started from the application context rather than from an
				// activity, which requires FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				AppController.getContext().startActivity(intent);
			}
			if(openApp!=null)
			{
				Log.e("TAG", "notificationOpened: " + openApp );
				Intent intent = new Intent(AppController.getContext(),Splashscreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				AppController.getContext().startActivity(intent);

			}
		}
		// This check runs whether or not additional data exists; a plain tap on the body has
		// another action type and skips it.
		if (actionType == OSNotificationAction.ActionType.ActionTaken) {
			Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

			if (result.action.actionID.equals(" ")) {

				Toast.makeText(AppController.getContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
			} else if (result.action.actionID.equals("ActionTwo")) {

				Toast.makeText(AppController.getContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
			}
		}
	}
}
