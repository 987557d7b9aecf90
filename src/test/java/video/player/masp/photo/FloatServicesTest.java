/*
 * Robolectric tests for the floating bubble, OsmFloatViewService, and the player notification,
 * DummyNotification. The helpers keep one controller per service across calls, send each action as
 * a new start command and read the bubble's overlay from the shadow window manager; relay passes
 * on every service intent the app started, so both services see the sequence the system would
 * deliver. Tests cover the recent-video grid, the new-video badge and the 60-second auto-hide,
 * repeated starts, dragging, and the rule that the notification needs both the player and the
 * bubble.
 */
package video.player.masp.photo;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.player.masp.photo.activity.MainActivity;
import video.player.masp.photo.service.DummyNotification;
import video.player.masp.photo.service.OsmFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.player.masp.photo.RobolectricHost.idle;

@RunWith(RobolectricTestRunner.class)
public class FloatServicesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the app's window manager lists the views added as overlays.
     */
    private final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    private ServiceController<OsmFloatViewService> bubble;
    private ServiceController<DummyNotification> notification;
    /**
     * The bubble's root view, the first window the service added.
     */
    private View overlay;

    private void floatStart(String action, String path) {
        Intent intent = new Intent(app, OsmFloatViewService.class).setAction(action).putExtra("VideoPath", path);
        // The first call creates the service; later calls reuse it with the new intent, so every
        // action reaches one running instance as a further onStartCommand.
        bubble = bubble == null ? Robolectric.buildService(OsmFloatViewService.class, intent).create()
                : bubble.withIntent(intent);
        bubble.startCommand(0, 1);
        overlay = windows.getViews().get(0);
    }

    /** Hands each service intent the app started to its service, as the system does. */
    private void relay() {
        // Drains the app's started-service queue in order; bubble intents go to the existing
        // bubble controller, so floatStart must have run first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(OsmFloatViewService.class.getName())) {
                bubble.withIntent(intent).startCommand(0, 1);
            } else {
                // Any other service intent goes to DummyNotification, created on first use.
                notification = notification == null ? Robolectric.buildService(DummyNotification.class, intent).create()
                        : notification.withIntent(intent);
                notification.startCommand(0, 1);
            }
        }
    }

    private void touch(int action, float y) {
        // Touches land on collapse_view at x 10 with both times 0; a DOWN then UP makes a tap.
        overlay.findViewById(R.id.collapse_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private boolean stopped() {
        // True once the service has called stopSelf.
        return shadowOf(bubble.get()).isStoppedBySelf();
    }

    private int windowY() {
        return ((WindowManager.LayoutParams) overlay.getLayoutParams()).y;
    }

    @Test
    public void tapOpensRecentWhatsAppVideosWithPendingPathNewestFirstAndARowOpensThePlayerUntilItCloses() throws Exception {
        // ages leave a minute's slack for a slow machine
        long now = System.currentTimeMillis() / 1000;
        // The MediaStore helper answers video queries with the rows added here.
        MediaStoreHost media = MediaStoreHost.install();
        media.addVideo("/w/old.mp4", "WhatsApp Video", now - 180000, 50000);
        media.addVideo("/w/new.mp4", "WhatsApp Video", now - 125, 50000);
        // tiny.mp4 is exactly 20480 bytes and camera.mp4 sits in another folder; the grid below
        // must leave both out.
        media.addVideo("/w/tiny.mp4", "WhatsApp Video", now - 10, 20480);
        media.addVideo("/c/camera.mp4", "Camera", now - 5, 50000);
        File pending = temp.newFile("saved.mp4");
        // Dated 7300 seconds back, the pending file falls between new.mp4 at 125 s and old.mp4 at
        // 180000 s, so newest first it is the second row.
        pending.setLastModified((now - 7300) * 1000);

        floatStart("action.osmfloatstart2", pending.getPath());
        assertEquals(1, windows.getViews().size());
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        GridView grid = overlay.findViewById(R.id.galleryGridView);
        // Rows load in the background, so the test polls until all three are bound.
        RobolectricHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);

        // 125 s reads as 2 mints, 7300 s as 2 hours and 180000 s as 2 days.
        String[] ages = {"2 mints ago", "2 hours ago", "2 days ago"};
        for (int i = 0; i < 3; i++) {
            assertEquals(ages[i], ((TextView) grid.getChildAt(i).findViewById(R.id.mints_ago)).getText().toString());
        }
        // With the grid open, running past 60 seconds must not stop the service.
        idle(61000);
        assertFalse(stopped());
        // Tapping the second row opens MainActivity with the pending file as FloatVidPath and
        // hides the overlay.
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(pending.getPath(), play.getStringExtra("FloatVidPath"));
        assertEquals(View.GONE, overlay.getVisibility());

        // With the bubble and the player both up, the player notification shows until the player closes.
        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class, play).setup();
        // relay delivers every service start made so far, the player's included, so
        // DummyNotification can post notification 102 with the dummy_notification_bar layout.
        relay();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.dummy_notification_bar, shadowOf(manager).getNotification(102).contentView.getLayoutId());
        // Destroying the player sends mainstopforeground and, because it came with FloatVidPath,
        // osmfloatvissible; relaying them clears the notification, stops DummyNotification and
        // shows the overlay again.
        player.destroy();
        relay();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(shadowOf(notification.get()).isStoppedBySelf());
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void newVideoRaisesTheBadgeAndRestartsAutoHideWhichStopsAfterSixtySeconds() {
        floatStart("action.osmfloatstart", null);
        TextView badge = overlay.findViewById(R.id.new_video_count);
        // At 50 s a new-video action restarts the auto-hide timer, so the service must outlive the
        // first start's 60 seconds.
        idle(50000);
        floatStart("action.osmnewvideoaded", null);
        int count = Integer.parseInt(badge.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper has run, the window sits at y 170; each new-video action then
        // raises the badge by one.
        assertEquals(170, windowY());
        floatStart("action.osmnewvideoaded", null);
        assertEquals(String.valueOf(count + 1), badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        idle(59000);
        // 59 s after the last new video the window is at y 160 and the service still runs; one
        // more second reaches 60 s and it stops itself.
        assertEquals(160, windowY());
        assertFalse(stopped());
        idle(1000);
        assertTrue(stopped());
        bubble.destroy();
        // Destroying removes the overlay window and sends floatstopforeground as its last service
        // start.
        assertTrue(windows.getViews().isEmpty());
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals("action.floatstopforeground", started.get(started.size() - 1).getAction());
    }

    @Test
    public void everyActionShowsOneWorkingBubbleAndAReloadLeavesTheShownRowsUntilItBinds() {
        MediaStoreHost.install().addVideo("/w/a.mp4", "WhatsApp Video", 1, 50000);
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected in held instead of run, so the test decides when each grid
        // load finishes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        floatStart("action.osmnewvideoaded", null);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.new_video_count).getVisibility());
        idle(50000);
        floatStart("action.osmfloatstart", null);
        assertEquals(1, windows.getViews().size());
        // 70 s after the first start the service still runs because the second start restarted the
        // timer, and still only one window exists.
        idle(20000);
        assertFalse(stopped());

        GridView grid = overlay.findViewById(R.id.galleryGridView);
        for (int tap = 0; tap < 3; tap++) {
            touch(MotionEvent.ACTION_DOWN, 0);
            touch(MotionEvent.ACTION_UP, 0);
            // On the second tap the load is left unfinished, and the grid must still show the one
            // row from the earlier load.
            if (tap != 1) {
                held.forEach(Runnable::run);
                held.clear();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, grid.getAdapter().getCount());
            // Tapping outside closes the grid before the next round.
            overlay.findViewById(R.id.outside_view).performClick();
        }
        // a start while the grid is open leaves a bubble that opens it again
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        floatStart("action.osmfloatstart", null);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // The second tap after the extra start opens the grid again.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.expanded_container).getVisibility());

        bubble.destroy();
        // Clearing the controller makes floatStart create a new service instance for the next
        // action.
        bubble = null;
        // A new service started with osmfloatvissible alone shows the collapsed bubble.
        floatStart("action.osmfloatvissible", null);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.collapse_view).getVisibility());
    }

    @Test
    public void longPressDragsTheBubbleWithoutAutoHideAndHideStopsTheService() {
        floatStart("action.osmfloatstart", null);
        idle(1000);
        // DOWN at y 100 held for 300 ms turns into a long press that shows long_press_view.
        touch(MotionEvent.ACTION_DOWN, 100);
        idle(300);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.long_press_view).getVisibility());
        touch(MotionEvent.ACTION_MOVE, 140);
        // Moving the finger 40 pixels down must leave the window at y 200.
        assertEquals(200, windowY());
        touch(MotionEvent.ACTION_UP, 140);
        // Releasing after a drag doesn't open the grid.
        assertEquals(View.GONE, overlay.findViewById(R.id.expanded_container).getVisibility());

        // After a drag the 60-second auto-hide no longer stops the service; only hide does.
        idle(61000);
        assertFalse(stopped());
        overlay.findViewById(R.id.hide).performClick();
        assertTrue(stopped());
    }

    @Test
    public void playerNotificationShowsOnlyWhileBothSidesAskAndEitherStopEndsIt() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each round starts a new DummyNotification and ends it with one of the two stop actions.
        for (String stop : new String[]{"action.mainstopforeground", "action.floatstopforeground"}) {
            ServiceController<DummyNotification> service = Robolectric.buildService(DummyNotification.class,
                    new Intent("action.mainstartforeground")).create().startCommand(0, 1);
            // The player's start alone posts nothing.
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            service.withIntent(new Intent("action.floatstartforeground")).startCommand(0, 2);
            // Once the bubble has also asked, one foreground notification with
            // dummy_notification_bar is shown.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            assertEquals(R.layout.dummy_notification_bar,
                    shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId());

            service.withIntent(new Intent(stop)).startCommand(0, 3);
            // Either stop action removes it and stops the service.
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        }
        // The bubble's start alone, on a new instance, also posts nothing.
        Robolectric.buildService(DummyNotification.class, new Intent("action.floatstartforeground")).create()
                .startCommand(0, 1);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
