/*
 * Wraps setting one theme; configureDrawer applies the same theme as configure.
 */
package video.player.masp.photo.util;

import android.app.Activity;

import video.player.masp.photo.R;

/**
 * Applies, before super.onCreate, the no-action-bar theme that screens with their own Toolbar need.
 */
public class ActivityConfigurator {

    /**
     * The constructor keeps nothing, so each call passes the activity again.
     */
    public ActivityConfigurator(Activity activity) {
    }

    public void configure(Activity activity) {
        activity.setTheme(R.style.AppTheme_NoActionBar);
    }

    public void configureDrawer(Activity activity) {
        configure(activity);
    }
}
