/*
 * Robolectric test of cold start: it resolves the launcher activity from the manifest, checks that
 * it hands off to LauncherActivity, and waits until the home screen's ad grid is shown.
 * RobolectricHost supplies the server setup, polling and screenshot helpers used along the way.
 */
package video.player.masp.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher activity with the ad server stand-in running,
 * follows into the home screen and writes a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreenWithItsAdGrid() throws Exception {
        RobolectricHost.adServer();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        // The launcher class is read from the package manager rather than named here, so the test
        // follows whatever the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RobolectricHost.screenshot(launcher, "1-launcher");

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher must have started LauncherActivity, and the test builds it from that same
        // intent.
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        View grid = home.findViewById(R.id.ads_gridview);
        // Visibility may come only after setup returns, so the test polls rather than asserting
        // once.
        RobolectricHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        RobolectricHost.screenshot(home, "2-home");
    }
}
