/*
 * Drives the launcher screen and the ad-grid screens it opens, checking which activity each tile
 * or button starts and what the ad server records. setUp hooks a listener on the shared Volley
 * queue so that pending holds the number of requests queued but not yet finished. Tests use that
 * count to let network work drain, or to prove that none was ever made. The helpers build the
 * launcher, follow a click to the next activity and check a filled grid. Tests read the server's
 * counters before and after an action. The server's failing switch is shared state, so the test
 * that sets it restores it in finally.
 */
package video.player.masp.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AppController;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.SettingsActivity;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import video.player.masp.photo.activity.VideoFolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeAndAdsTest {
    /**
     * Prefix of a store page address; a tapped ad or the rate button must open this prefix
     * followed by a package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Goes up on each queued request and down on each finished one, so zero means no Volley
     * request is outstanding.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Taken from RobolectricHost in setUp; tests read its click and download counters and toggle
     * its failing mode.
     */
    private AdServer server;

    @Before
    public void setUp() {
        server = RobolectricHost.adServer();
        // The listener sits on the queue held by AppController's singleton, so it sees requests
        // from every activity built in a test, not just the launcher.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only QUEUED and FINISHED change the count, so each request adds one and later
            // removes one; other events leave it alone.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    // Waits until every Volley request made so far has been answered and delivered.
    private void settle() {
        RobolectricHost.waitFor(() -> pending.get() == 0);
    }

    /**
     * setup() takes the activity through create, start and resume, so the launcher's startup work,
     * including its requests, has already begun when this returns.
     */
    private LauncherActivity home() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    // Clicks the view and opens the activity it starts with the intent it sent.
    private <T extends Activity> T follow(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // getNextStartedActivity pops the most recent start, so the intent is consumed here and
        // later checks see only newer starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the click started a different activity; if nothing started, next is null and
        // the test throws instead.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with the captured intent hands the new activity the same extras a real start
        // would carry.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    // Waits for the ad grid, checks the names it shows, taps the first ad: counted click, store page.
    private void checkGridAndTap(Activity activity, String... names) {
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // The wait ends only when the grid is visible and holds exactly one child per expected
        // name, so an extra or missing ad keeps it waiting.
        RobolectricHost.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == names.length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_adstext).getVisibility());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_appname)).getText().toString());
        }
        // The package is derived from the first name: "Grid Camera" loses its space and is
        // lower-cased, giving "com.example.gridcamera".
        String pkg = "com.example." + names[0].replace(" ", "").toLowerCase();
        // Read before the tap, so the check below demands exactly one new click whatever earlier
        // tests recorded.
        int clicks = server.clickCount(pkg);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(STORE + pkg, shadowOf(activity).getNextStartedActivity().getDataString());
        // The click report arrives asynchronously, so the counter is polled until it rises by one
        // rather than read once.
        RobolectricHost.waitFor(() -> server.clickCount(pkg) == clicks + 1);
    }

    /**
     * Presses start on a fresh launcher, answers its permission request with the chosen outcome,
     * and returns the intent the launcher started afterwards.
     */
    private Intent start(boolean granted) {
        LauncherActivity home = home();
        home.findViewById(R.id.btn_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (granted) {
            // Granting or denying through the shadow changes what checkSelfPermission reports, so
            // the results built below match the chosen outcome.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = home.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Robolectric does not deliver the result on its own, so the callback is called by hand
        // with the request's own code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The launcher must finish itself after the answer whether or not permission was given.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startOpensFoldersWhenGrantedAndAfterAToastWhenDenied() {
        assertEquals(VideoFolders.class.getName(), start(true).getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A denial still opens VideoFolders; the only difference is the toast checked next.
        assertEquals(VideoFolders.class.getName(), start(false).getComponent().getClassName());
        assertEquals("Permission not granted. Kindly grant permission from settings.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShareTextThroughAChooserAndPrivacyOpensItsPage() {
        LauncherActivity home = home();
        home.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PlayerConstants.appShareText, send.getStringExtra(Intent.EXTRA_TEXT));

        // Both the privacy layout and its text must open the privacy_url page.
        for (int id : new int[]{R.id.layout_privacy, R.id.text_privacy}) {
            home.findViewById(id).performClick();
            assertEquals(app.getString(R.string.privacy_url), shadowOf(home).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void homeGridShowsType5AdsAndATappedAdIsCountedAndOpened() {
        checkGridAndTap(home(), "Grid Camera", "Grid Music", "Grid Clock");
    }

    @Test
    public void trendingTileOpensType4AdsWithClickReportAndBackFinishes() throws Exception {
        TrendingAppActivity trending = follow(home(), R.id.layout_trending, TrendingAppActivity.class);
        // With a network present, the no-internet layout stays hidden before the grid is checked.
        assertEquals(View.GONE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        checkGridAndTap(trending, "Trend Notes", "Trend Weather", "Trend Puzzle");

        trending.findViewById(R.id.text_privacy).performClick();
        assertEquals(app.getString(R.string.privacy_url), shadowOf(trending).getNextStartedActivity().getDataString());
        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void downloadIsCountedOnceAcrossHomeAndTrending() {
        // A baseline is read first so the check is relative to whatever the server already counted
        // for this package.
        int downloads = server.downloadCount(app.getPackageName());
        LauncherActivity home = home();
        // settle lets the launcher's requests finish before the counter is read.
        settle();
        assertEquals(downloads + 1, server.downloadCount(app.getPackageName()));

        follow(home, R.id.layout_trending, TrendingAppActivity.class);
        // Opening trending and draining its requests must leave the count where the launcher left
        // it, so the download is reported only once.
        settle();
        assertEquals(downloads + 1, server.downloadCount(app.getPackageName()));
    }

    @Test
    public void offlineMakesNoRequestAndTrendingShowsItsNoInternetLayout() {
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TrendingAppActivity trending = follow(home(), R.id.layout_trending, TrendingAppActivity.class);

        // Zero right after both activities are set up means no Volley request was queued at all,
        // not merely that they finished.
        assertEquals(0, pending.get());
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
    }

    @Test
    public void settingsTileRateNowAndMoreAppsOpenTheirPagesAndGridFills() throws Exception {
        SettingsActivity settings = follow(home(), R.id.layout_setting, SettingsActivity.class);
        settings.findViewById(R.id.btn_ratenowST).performClick();
        assertEquals(STORE + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btn_moreappsST).performClick();
        assertEquals(PlayerConstants.developerUrl, shadowOf(settings).getNextStartedActivity().getDataString());

        // The settings grid must show the same three entries as the home grid.
        checkGridAndTap(settings, "Grid Camera", "Grid Music", "Grid Clock");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_adsview_setting).getVisibility());
        settings.findViewById(R.id.btn_Back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backAndExitTileAskFirstNoStaysYesFinishes() {
        LauncherActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must close the dialog without finishing the launcher.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        RobolectricHost.waitFor(() -> !dialog.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.layout_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing is polled, since it may happen after the click's own handling returns.
        RobolectricHost.waitFor(home::isFinishing);
    }

    @Test
    public void answerWithSuccessZeroShowsNoGrid() {
        // Failing mode stays on only inside the try; finally turns it off so later tests get
        // normal answers.
        server.setFailing(true);
        try {
            LauncherActivity home = home();
            TrendingAppActivity trending = follow(home, R.id.layout_trending, TrendingAppActivity.class);
            // Both activities are built before settle, so both of their ad requests have been
            // answered before visibility is checked.
            settle();
            assertEquals(View.GONE, home.findViewById(R.id.ads_gridview).getVisibility());
            assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
            assertEquals(View.GONE, trending.findViewById(R.id.layout_adstext).getVisibility());
        } finally {
            server.setFailing(false);
        }
    }
}
