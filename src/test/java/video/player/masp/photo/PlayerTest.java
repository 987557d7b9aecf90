/*
 * Exercises MainActivity's VideoPlayer using Robolectric's MediaPlayer shadow as the media source.
 * video() registers a duration for a file's uri. start() builds the activity from an intent and
 * fires the texture listener by hand so the player gets a surface. idle() advances time. Tests
 * then click controls or send synthetic touches to the player's overlay. They read back titles,
 * durations, icons, visibility, stream volume, window brightness and started services. Each start
 * replaces controller, activity and player, so a test can destroy one activity and start another
 * mid-way.
 */
package video.player.masp.photo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import video.player.masp.photo.activity.MainActivity;
import video.player.masp.photo.player.VideoPlayer;
import video.player.masp.photo.service.OsmFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.player.masp.photo.RobolectricHost.idle;

/** The player: MainActivity with its VideoPlayer, fed by Robolectric's MediaPlayer shadow. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can call destroy() and check what onDestroy starts or leaves alone.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VideoPlayer player;

    private String video(String name, int duration) {
        File file = new File(app.getFilesDir(), name);
        // Only the file's uri is registered, and nothing is written to disk; a player given this
        // uri prepares with the given duration in milliseconds, with a second argument of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file), null),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file.getPath();
    }

    private void start(Intent intent) {
        // setClass changes the caller's intent in place, so the extras built by the test travel
        // with it.
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_player);
        TextureView texture = activity.findViewById(R.id.textureview);
        // No surface arrives under Robolectric, so the listener is called directly with the
        // player's size to let playback begin.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), player.getWidth(), player.getHeight());
        idle(0);
    }

    /** The services started since the last call, as "class action". */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Each call pops one started service until none remain, so a later call sees only services
        // started since this one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The short class name is relative to the app package, which is why expected entries
            // begin with a dot.
            started.add(intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        return started;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void showControls() {
        // A tap counts only when down and up come within 150 ms of real time: retry a slow one.
        for (int i = 0; i < 5 && !player.controlsVisible(); i++) {
            swipe(100, 100);
            // Half a second between attempts lets the tap be handled before visibility is checked
            // again.
            idle(500);
        }
    }

    private void assertIcons(int drawable, int id) {
        // The same id can appear in the player and in the portrait, rotation and linear layouts;
        // each group that has the button must show the drawable, and groups without it are
        // skipped.
        for (View group : new View[]{player, view(R.id.include_portrait), view(R.id.screen_rot_layout), view(R.id.linear_layout)}) {
            ImageView button = group.findViewById(id);
            if (button != null) {
                // Constant states are compared because each getDrawable call returns a new
                // Drawable object.
                assertSame(app.getDrawable(drawable).getConstantState(), button.getDrawable().getConstantState());
            }
        }
    }

    private void swipe(float... points) {
        // Touches go straight to the player's third child, the overlay that handles gestures.
        View overlay = player.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // Points are x,y pairs. The first pair is DOWN, every later pair is a MOVE and the
            // last is repeated as UP, so swipe(20,350,130,350,290,350) sends DOWN at 20, MOVE at
            // 130 and 290, then UP at 290.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, points[i], points[i + 1], 0));
        }
        int n = points.length;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[n - 2], points[n - 1], 0));
        idle(0);
    }

    @Test
    public void givenPathPreparesAndPlaysShowingItsDurationAndPlayPauseToggles() {
        start(new Intent().putExtra("path", video("clip.mp4", 65000)));

        assertTrue(player.isPlaying());
        assertEquals("clip.mp4", text(R.id.toolbar_title));
        // 65000 ms is shown as minutes and seconds, 01:05.
        assertEquals("01:05", text(R.id.duration));
        assertIcons(R.drawable.ic_pause, R.id.play_pause);
        // A tap on the duration switches it to remaining time. After 100 ms, 64900 ms remain,
        // which shows as -01:04, so seconds are cut off rather than rounded.
        view(R.id.duration).performClick();
        idle(100);
        assertEquals("-01:04", text(R.id.duration));

        view(R.id.play_pause).performClick();
        assertFalse(player.isPlaying());
        assertIcons(R.drawable.ic_play, R.id.play_pause);
        view(R.id.play_pause).performClick();
        assertTrue(player.isPlaying());
        assertIcons(R.drawable.ic_pause, R.id.play_pause);
    }

    @Test
    public void nextAndPreviousPlayTheNeighbouringPathsAndHideAtTheEnds() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("path", video(i + ".mp4", i * 10000));
            list.add(row);
        }
        // Starting on the middle entry, at position 1, gives the player a neighbour on each side.
        start(new Intent().putExtra("path", list.get(1).get("path")).putExtra("position", 1).putExtra("pathList", list));
        showControls();
        assertEquals(View.VISIBLE, view(R.id.play_next).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.play_prev).getVisibility());

        // From position 1, next plays the third entry; being last, it hides the next button.
        view(R.id.play_next).performClick();
        idle(0);
        assertEquals("3.mp4", text(R.id.toolbar_title));
        assertEquals("00:30", text(R.id.duration));
        assertEquals(View.GONE, view(R.id.play_next).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.play_prev).getVisibility());

        // Two taps step from index 2 back to 0, where the previous button hides.
        view(R.id.play_prev).performClick();
        view(R.id.play_prev).performClick();
        idle(0);
        assertEquals("1.mp4", text(R.id.toolbar_title));
        assertEquals("00:10", text(R.id.duration));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view(R.id.play_prev).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.play_next).getVisibility());
    }

    @Test
    public void aspectButtonCyclesItsFiveModesAndRelaysTheVideo() {
        start(new Intent().putExtra("path", video("clip.mp4", 30000)));
        TextureView texture = activity.findViewById(R.id.textureview);
        float[] matrix = new float[9];
        // Seven taps run through the five modes and wrap once, ending on 18 : 9, which the
        // transform check below relies on.
        for (String label : new String[]{" 16 : 9 ", " 18 : 9 ", " 19 : 9 ", " 5 : 3 ", "Default", " 16 : 9 ", " 18 : 9 "}) {
            view(R.id.aspect_ratio).performClick();
            assertEquals(label, text(R.id.position_textview));
            assertEquals(View.VISIBLE, view(R.id.position_textview).getVisibility());
        }
        // 18:9 across the 320 px width: 160 px of 470 high.
        texture.getTransform(null).getValues(matrix);
        // matrix[4] is the vertical scale, so 160/470 is about 0.340.
        assertEquals(160f / 470f, matrix[4], 0.001f);
    }

    @Test
    public void repeatNightModeAndRotationLockToggleTheirStateAndIcons() {
        start(new Intent().putExtra("path", video("clip.mp4", 30000)));

        view(R.id.repeat).performClick();
        // Only turning repeat on is checked for its toast; turning it off is checked by its icon
        // alone.
        assertEquals("Repeat ON", ShadowToast.getTextOfLatestToast());
        assertIcons(R.drawable.ic_repet_hover, R.id.repeat);
        view(R.id.repeat).performClick();
        assertIcons(R.drawable.ic_repet_normal, R.id.repeat);

        view(R.id.night_mode_toggler).performClick();
        assertEquals(View.VISIBLE, view(R.id.night_view).getVisibility());
        assertIcons(R.drawable.ic_nightmode_hover, R.id.night_mode_toggler);
        view(R.id.night_mode_toggler).performClick();
        assertEquals(View.GONE, view(R.id.night_view).getVisibility());
        assertIcons(R.drawable.ic_nightmode_normal, R.id.night_mode_toggler);

        view(R.id.screen_rotn).performClick();
        // The lock pins the current orientation, and a second tap hands orientation back as
        // unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        assertIcons(R.drawable.ic_rotatelock_hover, R.id.screen_rotn);
        view(R.id.screen_rotn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertIcons(R.drawable.ic_rotatelock_normal, R.id.screen_rotn);
    }

    @Test
    public void completionReplaysWithRepeatElseStopsAndShowsTheControls() {
        start(new Intent().putExtra("path", video("clip.mp4", 5000)));
        view(R.id.repeat).performClick();
        // Six seconds runs past the end of the 5 s clip; with repeat on, playback restarts and the
        // controls stay hidden.
        idle(6000);
        assertTrue(player.isPlaying());
        assertFalse(player.controlsVisible());

        view(R.id.repeat).performClick();
        // With repeat off, another six seconds reaches the end again; playback stops, and the
        // controls appear with the play icon.
        idle(6000);
        assertFalse(player.isPlaying());
        assertTrue(player.controlsVisible());
        assertIcons(R.drawable.ic_play, R.id.play_pause);
    }

    @Test
    public void swipesSeekAndSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        start(new Intent().putExtra("path", video("clip.mp4", 60000)));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int position = player.getCurrentPosition();
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Bottom half: a full width is 60 s; the 160 px after the mode locks are half of it.
        swipe(20, 350, 130, 350, 290, 350);
        // The seek must not leave playback paused.
        assertEquals(position + 30000, player.getCurrentPosition());
        assertTrue(player.isPlaying());

        // Half the height is the whole range of 15 steps: 50 px up is 3.
        swipe(250, 400, 250, 250, 250, 200);
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // -1 is the window's no-override brightness, so the volume swipe must not touch
        // brightness.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Left half: 150 px up of 235 is 10 of 16 brightness steps.
        swipe(50, 400, 50, 250, 50, 100);
        assertEquals(10 / 16f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The left-side swipe changes brightness only, leaving the volume set by the previous
        // swipe.
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aPrepareErrorShowsThePlayersMessage() {
        // The array lets the lambda hand the created shadow back, since it cannot assign a local
        // variable.
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        File file = new File(app.getFilesDir(), "broken.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file), null),
                new ShadowMediaPlayer.MediaInfo(30000, -1));
        start(new Intent().putExtra("path", file.getPath()));

        // MEDIA_ERROR_UNSUPPORTED is -1010, which the expected message shows with its name; the
        // activity must stay open afterwards.
        created[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
        assertEquals("Preparation/playback error (-1010): Unsupported", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatStartsTheBubbleWithThePathAudioOnlyMovesBackAndBackFinishes() {
        String path = video("clip.mp4", 30000);
        start(new Intent().putExtra("FloatVidPath", path));
        // Opening with a FloatVidPath extra starts the foreground notification service as soon as
        // the activity is up.
        assertEquals(Arrays.asList(".service.DummyNotification action.mainstartforeground"), startedServices());
        // The float button hands the same path to the bubble service and finishes the player.
        view(R.id.video_float).performClick();
        Intent bubble = shadowOf(app).getNextStartedService();
        assertEquals(OsmFloatViewService.class.getName(), bubble.getComponent().getClassName());
        assertEquals("action.osmfloatstart2", bubble.getAction());
        assertEquals(path, bubble.getStringExtra("VideoPath"));
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying after a float stops the foreground service and then asks the bubble service
        // to show itself.
        assertEquals(Arrays.asList(".service.DummyNotification action.mainstopforeground",
                ".service.OsmFloatViewService action.osmfloatvissible"), startedServices());

        start(new Intent().putExtra("path", path));
        // Audio-only sends the task to the back while playback continues and the activity stays
        // alive.
        view(R.id.audio_only).performClick();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(player.isPlaying());
        assertFalse(activity.isFinishing());
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which reaches its navigation button without
        // knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        controller.destroy();
        // With no float this time, destroy only stops the foreground service; the bubble service
        // is not started.
        assertEquals(Arrays.asList(".service.DummyNotification action.mainstartforeground",
                ".service.DummyNotification action.mainstopforeground"), startedServices());
    }

    @Test
    public void stopShowsPlayAPlainPathPausedWhilePreparingStillPlaysAndAReleasedPlayerIsLeftAlone() {
        // Calls in a wrong state fail as on a device.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        start(new Intent().putExtra("path", video("clip.mp4", 30000)));
        player.stop();
        assertIcons(R.drawable.ic_play, R.id.play_pause);

        String plain = new File(app.getFilesDir(), "plain.mp4").getPath();
        // The media is registered under the bare path string, not a file uri, to match the
        // scheme-less Uri.parse source below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plain), new ShadowMediaPlayer.MediaInfo(20000, 0));
        player.reset();
        player.setSource(Uri.parse(plain));
        // Pausing while the new source is still preparing must not stop it: once prepared, it
        // plays with its own 20 s duration.
        player.pause();
        idle(0);
        assertTrue(player.isPlaying());
        assertEquals("00:20", text(R.id.duration));

        controller.destroy();
        // After destroy, setting a source on the released player must neither start playback nor
        // show an error toast.
        player.setSource(Uri.parse(plain));
        assertFalse(player.isPlaying());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void layoutAttributesKeepTheSubtitleLookAndTheDefaultLoadingStyle() {
        start(new Intent().putExtra("path", video("clip.mp4", 30000)));
        // A layout that sets a plain source and autoPlay, inflated as LayoutInflater would.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.source, "clip.mp4")
                .addAttribute(R.attr.autoPlay, "true").build();
        // The anonymous subclass calls the protected onFinishInflate from its initializer, as
        // inflation does right after construction.
        VideoPlayer inflated = new VideoPlayer(activity, attrs) {{ onFinishInflate(); }};
        TextView subtitles = inflated.findViewById(R.id.subs_box);
        // Setting only source and autoPlay must keep the default subtitle size and colour and the
        // DoubleBounce loading spinner.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.subtitle_size), subtitles.getTextSize(), 0f);
        assertEquals(app.getColor(R.color.subtitle_color), subtitles.getCurrentTextColor());
        assertTrue(((ProgressBar) inflated.findViewById(R.id.spin_kit)).getIndeterminateDrawable() instanceof DoubleBounce);
    }

    @Test
    public void smallMovesDoNotSeekAndVolumeSwipesWithoutAWindowAddUp() {
        start(new Intent().putExtra("path", video("clip.mp4", 60000)));
        idle(20000);
        // Twenty seconds of play and then a pause fix the position, so any seek would show.
        view(R.id.play_pause).performClick();
        int position = player.getCurrentPosition();
        float[] small = new float[32];
        // Sixteen pairs: DOWN at x 100, then fifteen MOVEs and the UP all at x 150, a 50 px drift
        // in the bottom half that must leave the position unchanged.
        for (int i = 0; i < small.length; i += 2) {
            small[i] = i == 0 ? 100 : 150;
            small[i + 1] = 350;
        }
        swipe(small);
        assertEquals(position, player.getCurrentPosition());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With no window the swipes still change volume: each adds 3 steps, so two add 6.
        player.setWindow(null);
        swipe(250, 400, 250, 250, 250, 200);
        swipe(250, 400, 250, 250, 250, 200);
        assertEquals(volume + 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
