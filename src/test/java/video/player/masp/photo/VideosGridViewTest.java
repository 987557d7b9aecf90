/*
 * Opens VideosGridView for the Movies folder after each test has created empty files on external
 * storage. Each file is registered in the MediaStoreHost store with a date and size and given a
 * duration in Robolectric's metadata retriever. open() waits until every adapter item has a
 * laid-out child before rows are read or clicked. The directory holding the files decides which
 * selection actions appear, as the last test shows.
 */
package video.player.masp.photo;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Predicate;

import video.player.masp.photo.activity.MainActivity;
import video.player.masp.photo.activity.VideosGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos of one folder (list, play, select, delete, share). */
@RunWith(RobolectricTestRunner.class)
public class VideosGridViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh store is installed by setUp before any video is added.
     */
    private MediaStoreHost store;
    /**
     * A test may replace this before calling addVideo, as the share test does.
     */
    private File dir;
    /**
     * This is set only by open(), which findAction and clickAction depend on.
     */
    private VideosGridView activity;

    @Before
    public void setUp() {
        store = MediaStoreHost.install();
        // On the emulated storage, so Delete is offered; the FileProvider's external-path covers it.
        dir = new File(Environment.getExternalStorageDirectory(), "storage/emulated/0/Movies");
        // The directories must exist because addVideo creates real files in them.
        dir.mkdirs();
    }

    /**
     * The duration is keyed to a data source built from the file path parsed as a Uri. The path is
     * returned so the play and share tests can compare against it.
     */
    private String addVideo(String name, long dateModified, long size, long durationMs) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        store.addVideo(file.getPath(), "Movies", dateModified, size);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file.getPath();
    }

    private GridView open() {
        activity = Robolectric.buildActivity(VideosGridView.class,
                new Intent(app, VideosGridView.class).putExtra("name", "Movies")).setup().get();
        GridView grid = activity.findViewById(R.id.galleryGridView);
        // The adapter is set after a background load. Matching the child count to the item count
        // ensures every row exists before text() or thumbnail() reads it.
        RobolectricHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    private static String text(GridView grid, int row, int id) {
        return ((TextView) grid.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static View thumbnail(GridView grid, int row) {
        // Child 0 of a tile is the view the tests click and long-click.
        return ((ViewGroup) grid.getChildAt(row)).getChildAt(0);
    }

    /**
     * Depth-first, pre-order search that returns the first match or null. The loop condition ends
     * at once for a view that is not a group.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Action items are ActionMenuItemViews inside the window. A null result means the item is not
     * shown, which the share test uses to prove Delete is absent.
     */
    private View findAction(int id) {
        return find(activity.getWindow().getDecorView(), v -> v instanceof ActionMenuItemView
                && ((ActionMenuItemView) v).getItemData().getItemId() == id);
    }

    private void clickAction(int id) {
        findAction(id).performClick();
        // Idling runs whatever the click posted, such as a dialog or a started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsVideosOver20KbNewestFirstWithNameAndDuration() throws Exception {
        // tiny.mp4 is exactly 20 KB and is dropped. no-duration.mp4 has no metadata, shows 00:00
        // and is still listed. Three rows remain by date: new 200, old 100, no-duration 50.
        addVideo("old.mp4", 100, 30000, 95000);
        addVideo("tiny.mp4", 300, 20 * 1024, 1000);
        addVideo("new.mp4", 200, 40000, 3725000);
        store.addVideo(new File(dir, "no-duration.mp4").getPath(), "Movies", 50, 30000);

        GridView grid = open();

        assertEquals(3, grid.getChildCount());
        assertEquals("00:00", text(grid, 2, R.id.video_duration_txt));
        assertEquals("new.mp4", text(grid, 0, R.id.gallery_title));
        // 3725000 ms is 1 h 2 min 5 s, shown with hours. 95000 ms is 1 min 35 s, shown as minutes
        // and seconds.
        assertEquals("01:02:05", text(grid, 0, R.id.video_duration_txt));
        assertEquals("old.mp4", text(grid, 1, R.id.gallery_title));
        assertEquals("01:35", text(grid, 1, R.id.video_duration_txt));
    }

    @Test
    public void tapPlaysTheVideoWithItsPositionAndTheList() throws Exception {
        addVideo("a.mp4", 200, 30000, 1000);
        String b = addVideo("b.mp4", 100, 30000, 1000);
        GridView grid = open();

        // Row 1 is b.mp4, because its date 100 is older than a.mp4's 200.
        thumbnail(grid, 1).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b, play.getStringExtra("path"));
        assertEquals(1, play.getIntExtra("position", -1));
        // pathList carries the whole list as maps keyed by "path", in grid order.
        ArrayList<?> list = (ArrayList<?>) play.getSerializableExtra("pathList");
        assertEquals(b, ((HashMap<?, ?>) list.get(1)).get("path"));
    }

    @Test
    public void longPressSelectsAndDeleteYesRemovesAfterTheProgress() throws Exception {
        addVideo("a.mp4", 200, 30000, 1000);
        addVideo("b.mp4", 100, 30000, 1000);
        GridView grid = open();

        thumbnail(grid, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActionBarContextView bar = (ActionBarContextView) find(activity.getWindow().getDecorView(),
                v -> v instanceof ActionBarContextView);
        // The title has two spaces between the count and "item".
        assertEquals("1  item", bar.getTitle().toString());

        clickAction(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store row is gone at once, but the adapter still counts 2 while the progress dialog
        // shows. After 500 ms of looper time the dialog closes and only b.mp4 remains.
        assertEquals(1, store.count());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(progress.isShowing());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("b.mp4", text(grid, 0, R.id.gallery_title));
    }

    @Test
    public void deleteNoKeepsTheVideosAndEndsSelection() throws Exception {
        addVideo("a.mp4", 200, 30000, 1000);
        GridView grid = open();
        thumbnail(grid, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        clickAction(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Two seconds of looper time bring no new dialog and no removal. The video icon being
        // visible again shows selection mode has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(1, store.count());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void outsideEmulatedStorageOnlyShareIsOfferedAndItSendsProviderUris() throws Exception {
        // Movies directly under external storage lies outside storage/emulated/0, so only Share
        // should appear.
        dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        String a = addVideo("a.mp4", 200, 30000, 1000);
        String b = addVideo("b.mp4", 100, 30000, 1000);
        GridView grid = open();
        thumbnail(grid, 0).performLongClick();
        // The long press starts selection on a.mp4, and a plain click then adds b.mp4 instead of
        // playing it.
        thumbnail(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(findAction(R.id.action_delete));
        clickAction(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        // The provider uri replaces the external storage root with "external" and keeps the
        // relative path Movies/a.mp4.
        assertEquals(Arrays.asList(Uri.parse("content://video.player.masp.photo.provider/external/Movies/a.mp4"),
                Uri.parse("content://video.player.masp.photo.provider/external/Movies/b.mp4")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.video_icon).getVisibility());
    }
}
