/*
 * Keeps the Activity passed at construction in a private field.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

public class ActivityHolder {

	private Activity activity;

	public ActivityHolder(Activity activity){
		// assign it
		this.activity = activity;
	}
}
