/*
 * Robolectric tests for choosing the home screen background: a preset from assets with an
 * adjustable blur, or a gallery photo cropped to 9:16. Each test drives real activities, building
 * the next one from the intent the previous one sent, and checks the prefs PrefsUtils stores and
 * the bitmap VideoFolders finally shows. A last test checks BlurRenderer.scaleDown on its own.
 */
package video.player.masp.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import video.player.masp.photo.BackgroundModual.BackgroundActivity;
import video.player.masp.photo.BackgroundModual.BlurRenderer;
import video.player.masp.photo.BackgroundModual.PrefsUtils;
import video.player.masp.photo.BackgroundModual.SetBlurBackgroundActivity;
import video.player.masp.photo.BackgroundModual.SetWallpaperActivity;
import video.player.masp.photo.BackgroundModual.ImageCropper.CropImageActivity;
import video.player.masp.photo.activity.VideoFolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared application whose prefs the tests read and write directly through PrefsUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity the given one started last, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the activity started something else; with no started activity the intent is
        // null and the test fails with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Bitmap background(VideoFolders folders) {
        // VideoFolders must put its background on layout_bg as a BitmapDrawable; any other
        // drawable makes this cast throw.
        return ((BitmapDrawable) folders.findViewById(R.id.layout_bg).getBackground()).getBitmap();
    }

    /** Taps My photo, answers the gallery pick with the uri as the host would, runs the crop as started. */
    private SetWallpaperActivity pickAndCrop(Uri picked) {
        SetWallpaperActivity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class,
                new Intent(app, SetWallpaperActivity.class)).setup().get();
        wallpaper.findViewById(R.id.rel_setMyPhoto).performClick();
        ShadowActivity shadow = shadowOf(wallpaper);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result goes back through the activity's onActivityResult, which must then start the
        // cropper for result.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper sets its result while being set up, and that code and intent are replayed
        // into the wallpaper screen as the system would on return.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return wallpaper;
    }

    @Test
    public void presetTapOpensBlurAndDoneGivesVideoFoldersTheBlurredPreset() throws Exception {
        SetWallpaperActivity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class,
                new Intent(app, SetWallpaperActivity.class)).setup().get();
        wallpaper.findViewById(R.id.rel_setWall).performClick();
        // Tapping rel_setWall opens the preset grid.
        BackgroundActivity presets = next(wallpaper, BackgroundActivity.class);
        GridView grid = presets.findViewById(R.id.gvBackground);
        // The adapter may arrive after setup, so the test polls for it before counting.
        RobolectricHost.waitFor(() -> grid.getAdapter() != null);
        // One grid cell per file in assets/background.
        assertEquals(app.getAssets().list("background").length, grid.getAdapter().getCount());

        // Clicks the third preset, position 2, which must be saved before the blur screen opens.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, PrefsUtils.readInt("pref_bg_selected_position", app));
        SetBlurBackgroundActivity blur = next(presets, SetBlurBackgroundActivity.class);
        ImageView preview = blur.findViewById(R.id.imageview_Background);
        Bitmap original = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview first shows the unblurred preset, 90 pixels wide.
        assertEquals(90, original.getWidth());

        SeekBar seekBar = blur.findViewById(R.id.seekbar_blur);
        assertEquals(25, seekBar.getMax());
        seekBar.setProgress(10);
        // setProgress alone does not fire onStopTrackingTouch, so the test calls the listener as a
        // finger lift would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Bitmap blurred = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Radius 10 gives a 113 by 200 bitmap, a new size showing the preview now holds a blurred
        // copy.
        assertEquals(113, blurred.getWidth());
        assertEquals(200, blurred.getHeight());

        blur.findViewById(R.id.btn_Done).performClick();
        // Done stores the radius last applied, shows the success toast and opens VideoFolders,
        // which must show the same 113 by 200 image.
        assertEquals(10, PrefsUtils.readInt("prf_set_blur_radious", app));
        assertEquals("Set Background Successfully", ShadowToast.getTextOfLatestToast());
        Bitmap shown = background(next(blur, VideoFolders.class));
        assertEquals(113, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void radiusZeroRestoresTheOriginalAndVideoFoldersShowsTheChosenPresetUnblurred() throws Exception {
        // The blur screen below is built without extras, so it must pick its preset from this
        // saved position.
        PrefsUtils.writeInt("pref_bg_selected_position", 3, app);
        SetBlurBackgroundActivity blur = Robolectric.buildActivity(SetBlurBackgroundActivity.class).setup().get();
        ImageView preview = blur.findViewById(R.id.imageview_Background);
        Bitmap original = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        SeekBar seekBar = blur.findViewById(R.id.seekbar_blur);
        seekBar.setProgress(5);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // After blurring at 5, going back to 0 must restore the very same original bitmap object,
        // not a fresh decode.
        assertSame(original, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        blur.findViewById(R.id.btn_Done).performClick();
        assertEquals(0, PrefsUtils.readInt("prf_set_blur_radious", app));
        Bitmap shown = background(next(blur, VideoFolders.class));
        // bg4.png is decoded straight from assets as the reference for the preset at position 3.
        Bitmap preset = BitmapFactory.decodeStream(app.getAssets().open("background/bg4.png"));
        assertEquals(90, shown.getWidth());
        // Equal width and an equal pixel at 45,80 show VideoFolders drew the preset without blur.
        assertEquals(preset.getPixel(45, 80), shown.getPixel(45, 80));
    }

    @Test
    public void galleryPickIsCroppedTo9by16SavedAndShownInsteadOfTheBlurredPreset() throws Exception {
        // A stored radius of 10 would blur a preset; the gallery image must be shown in its place.
        PrefsUtils.writeInt("prf_set_blur_radious", 10, app);
        File photo = tmp.newFile("photo.png");
        // A 180 by 400 solid image: a 9:16 crop keeps the full 180 width and cuts the height to
        // 180 * 16 / 9 = 320.
        Bitmap source = Bitmap.createBitmap(180, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SetWallpaperActivity wallpaper = pickAndCrop(Uri.fromFile(photo));
        String saved = PrefsUtils.readString("prf_selected_gallery_img_uri", app);
        // The saved path is the fixed copy ImagePathUtils writes in the files directory, not the
        // picked file.
        assertEquals(new File(app.getFilesDir(), "gallery_background").getPath(), saved);
        assertTrue(PrefsUtils.readBoolean("prf_is_set_gallery", app));
        Bitmap cropped = BitmapFactory.decodeFile(saved);
        assertEquals(180, cropped.getWidth());
        assertEquals(320, cropped.getHeight());
        // After a good crop the gallery marker is hidden and the screen finishes itself.
        assertEquals(View.GONE, wallpaper.findViewById(R.id.ic_GalleryImg).getVisibility());
        assertTrue(wallpaper.isFinishing());

        // VideoFolders shows the 180 by 320 crop unblurred, and the blur screen previews the same
        // crop.
        Bitmap shown = background(next(wallpaper, VideoFolders.class));
        assertEquals(180, shown.getWidth());
        assertEquals(320, shown.getHeight());
        SetBlurBackgroundActivity blur = Robolectric.buildActivity(SetBlurBackgroundActivity.class).setup().get();
        ImageView preview = blur.findViewById(R.id.imageview_Background);
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void failedCropShowsItsToastAndKeepsTheScreen() throws Exception {
        // An empty file can't be decoded, so the crop fails.
        SetWallpaperActivity wallpaper = pickAndCrop(Uri.fromFile(tmp.newFile("not-an-image.png")));
        // Failure shows the toast, leaves prf_is_set_gallery false and keeps the wallpaper screen
        // open.
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsUtils.readBoolean("prf_is_set_gallery", app));
        assertFalse(wallpaper.isFinishing());
    }

    @Test
    public void scaleDownFitsEitherSideWithinMaxSizeKeepingTheRatio() {
        // With a maximum of 200 the longer side becomes 200 and the other shrinks by the same
        // factor: 800 by 200 divides by 4 to 200 by 50, and 100 by 400 to 50 by 200.
        BlurRenderer renderer = BlurRenderer.create(app).setMaxSize(200f);
        Bitmap wide = renderer.scaleDown(Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888));
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = renderer.scaleDown(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        assertEquals(50, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }
}
