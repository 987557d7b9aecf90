/*
 * Overrides the window transition with platform animations: forward slides in from the left, back
 * slides out to the right. Call right after startActivity or finish.
 */
package video.player.masp.photo.util;

import android.app.Activity;

public class AnimationUtils {

    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
