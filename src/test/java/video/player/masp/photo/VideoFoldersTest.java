/*
 * Drives the VideoFolders activity against a media store set up by MediaStoreHost and the loopback
 * ad server. The tests cover folder listing and ordering, the reload after a folder returns, query
 * failure, the permission flow, background choice from preferences, and the drawer items. Videos
 * and permissions are added before start() so the first query sees them. Anything loaded off the
 * UI thread is awaited with RobolectricHost.waitFor.
 */
package video.player.masp.photo;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import video.player.masp.photo.BackgroundModual.PrefsUtils;
import video.player.masp.photo.BackgroundModual.SetWallpaperActivity;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AdItem;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import video.player.masp.photo.activity.VideoFolders;
import video.player.masp.photo.activity.VideosGridView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest {
    /**
     * The permission whose rationale flag the permission test sets. It is granted together with
     * write access wherever folders must load.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void noAdsLoaded() {
        // AdItem.allItems is static, so ads loaded in hotAppOpensTheFirstLoadedAdsStorePage would
        // otherwise leak into drawerItemsDoWhatTheySay, where Hot App must find no ads.
        AdItem.allItems = new ArrayList<>();
    }

    private static VideoFolders start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(VideoFolders.class).setup().get();
    }

    private static String text(View row, int index) {
        // Reads child index of the row's second child group. In folder tiles, index 0 is the title
        // and index 1 the video count.
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index)).getText().toString();
    }

    /**
     * The drawer is opened first so its rows are laid out. The label is found by its text and its
     * parent row is clicked. found.get(0) throws if no item has that title.
     */
    private static void tapDrawer(VideoFolders screen, String title) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.nav_view).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap background(VideoFolders screen) {
        // The cast fails if layout_bg's background is not a BitmapDrawable.
        return ((BitmapDrawable) screen.findViewById(R.id.layout_bg).getBackground()).getBitmap();
    }

    @Test
    public void foldersAreListedNewestFirstWithTheirCountsAndATapOpensTheFolder() {
        shadowOf(app).grantPermissions(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        MediaStoreHost store = MediaStoreHost.install();
        // Newest dates per folder: Movies 1000, Camera 905, WhatsApp Video at most 82, which gives
        // the expected order. tiny.mp4 is exactly 20 KB and is left out, so Camera counts 2, not
        // 3.
        store.addVideo("/storage/emulated/0/DCIM/Camera/a.mp4", "Camera", 900, 50000);
        store.addVideo("/storage/emulated/0/DCIM/Camera/b.mp4", "Camera", 905, 50000);
        store.addVideo("/storage/emulated/0/DCIM/Camera/tiny.mp4", "Camera", 901, 20 * 1024);
        store.addVideo("/storage/emulated/0/Movies/c.mp4", "Movies", 1000, 50000);
        for (int i = 0; i < 3; i++) {
            store.addVideo("/storage/emulated/0/WhatsApp/v" + i + ".mp4", "WhatsApp Video", 80 + i, 50000);
        }
        VideoFolders screen = start();
        GridView grid = screen.findViewById(R.id.galleryFolderGridView);
        // Three tiles means the background query has finished and the grid is laid out.
        RobolectricHost.waitFor(() -> grid.getChildCount() == 3);

        String[] titles = new String[3];
        String[] counts = new String[3];
        for (int i = 0; i < 3; i++) {
            titles[i] = text(grid.getChildAt(i), 0);
            counts[i] = text(grid.getChildAt(i), 1);
        }
        assertArrayEquals(new String[]{"Movies", "Camera", "WhatsApp Video"}, titles);
        assertArrayEquals(new String[]{"1", "2", "3"}, counts);

        // Position 1 is Camera, and the folder is opened for a result with request code 200.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VideosGridView.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Camera", opened.intent.getStringExtra("name"));
        assertEquals(200, opened.requestCode);
    }

    @Test
    public void aReloadDetachesTheGridFromTheListAndADestroyedScreenDismissesItsDialog() {
        shadowOf(app).grantPermissions(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        MediaStoreHost store = MediaStoreHost.install();
        store.addVideo("/storage/emulated/0/Movies/c.mp4", "Movies", 1000, 50000);
        store.addVideo("/storage/emulated/0/DCIM/Camera/a.mp4", "Camera", 900, 50000);
        // The controller is kept so the test can destroy the activity while the reload is blocked.
        ActivityController<VideoFolders> controller = Robolectric.buildActivity(VideoFolders.class).setup();
        VideoFolders screen = controller.get();
        GridView grid = screen.findViewById(R.id.galleryFolderGridView);
        RobolectricHost.waitFor(() -> grid.getChildCount() == 2);
        // Opening Camera leaves a started-for-result intent that the test answers below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // The open transaction holds the reload's folder query until it ends.
        store.db.beginTransaction();
        // -1 is RESULT_OK. Returning this result makes the screen reload its folders.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, -1, null);
        // While the list is refilled off the UI thread, no adapter reads it.
        assertNull(grid.getAdapter());
        // The progress dialog stays up while the query is held. Destroying the screen must dismiss
        // it even though the load has not finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Ending the transaction lets the held query complete, after which the grid gets an
        // adapter again.
        store.db.endTransaction();
        RobolectricHost.waitFor(() -> grid.getAdapter() != null);
    }

    @Test
    public void aFailedFolderQueryIsShown() {
        shadowOf(app).grantPermissions(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Dropping the video table makes the folder query fail. The screen must report this with
        // the toast instead of crashing.
        MediaStoreHost.install().db.execSQL("DROP TABLE video");
        start();
        RobolectricHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void permissionIsAskedAndADenialShowsTheRationaleOrTheToast() {
        // No permission is granted here, so start() leads to a request with code 1.
        VideoFolders screen = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // -1 is PERMISSION_DENIED for both permissions. Without the rationale flag, the denial
        // gives the toast pointing to settings.
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("Permission not granted. Kindly grant permission from settings.", ShadowToast.getTextOfLatestToast());

        // With the rationale flag set for READ, the same denial shows the explanation dialog
        // instead. Its positive button asks again for READ alone.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Storage permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{READ}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void savedPresetBlurRadiusAndGalleryPhotoSetTheBackground() throws Exception {
        // Preset position 2 with no blur radius gives a bitmap 160 pixels high with this colour at
        // (45, 80).
        PrefsUtils.writeInt("pref_bg_selected_position", 2, app);
        Bitmap preset = background(start());
        assertEquals(0xFF4A148C, preset.getPixel(45, 80));
        assertEquals(160, preset.getHeight());

        // With a blur radius of 10 the same preset comes out 200 pixels high, so the radius
        // changes the bitmap size.
        PrefsUtils.writeInt("prf_set_blur_radious", 10, app);
        assertEquals(200, background(start()).getHeight());

        File photo = temp.newFile("photo.png");
        // The photo is one uniform colour, and (15, 20) is the centre of its 30 x 40 pixels, so
        // the check holds whatever scaling the background applies.
        Bitmap green = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uri and the gallery flag are both written before start() reads the preferences.
        PrefsUtils.writeString(app, "prf_selected_gallery_img_uri", photo.getPath());
        PrefsUtils.writeBoolean(app, "prf_is_set_gallery", true);
        assertEquals(0xFF2E7D32, background(start()).getPixel(15, 20));
    }

    @Test
    public void drawerItemsDoWhatTheySay() {
        shadowOf(app).grantPermissions(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        VideoFolders screen = start();
        // The Hot App title is a Spanned. Its "(Ads)" part has a red ForegroundColorSpan, and the
        // mask drops alpha before comparing with 0xEE0000. The title also carries at least one
        // FakeStyleTypefaceSpan.
        Spanned hot = (Spanned) screen.<NavigationView>findViewById(R.id.nav_view)
                .getMenu().findItem(R.id.nav_hot_apps).getTitle();
        ForegroundColorSpan red = hot.getSpans(0, hot.length(), ForegroundColorSpan.class)[0];
        assertEquals("(Ads)", hot.subSequence(hot.getSpanStart(red), hot.getSpanEnd(red)).toString());
        assertEquals(0xEE0000, red.getForegroundColor() & 0xFFFFFF);
        assertTrue(hot.getSpans(0, hot.length(), FakeStyleTypefaceSpan.class).length > 0);

        // noAdsLoaded left the ads list empty, so Hot App only shows the toast and starts nothing.
        tapDrawer(screen, "Hot App");
        assertEquals("Hot App not available now", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        tapDrawer(screen, "Trending App");
        assertEquals(TrendingAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Share starts a chooser, and the send intent is read from the chooser's EXTRA_INTENT.
        tapDrawer(screen, "Share");
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PlayerConstants.appShareText, share.getStringExtra(Intent.EXTRA_TEXT));

        tapDrawer(screen, "Rate us");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        // My Theme opens the wallpaper screen and also finishes this one.
        tapDrawer(screen, "My Theme");
        assertEquals(SetWallpaperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hotAppOpensTheFirstLoadedAdsStorePage() {
        // The server starts and the ads URL is set before LauncherActivity is built. waitFor then
        // covers the reply arriving on another thread, and Hot App opens the store page of the
        // first loaded ad.
        RobolectricHost.adServer();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        RobolectricHost.waitFor(() -> !AdItem.allItems.isEmpty());
        VideoFolders screen = start();
        tapDrawer(screen, "Hot App");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gridcamera",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheHomeScreen() {
        VideoFolders screen = start();
        // Back launches LauncherActivity and finishes this screen.
        screen.onBackPressed();
        assertEquals(LauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
