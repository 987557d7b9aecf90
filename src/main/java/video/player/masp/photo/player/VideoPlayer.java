/*
 * A RelativeLayout that plays a video through its own MediaPlayer onto a TextureView and draws its
 * own controls, seek bar, subtitles and touch gestures on top. onFinishInflate builds the child
 * views and the player. openSource starts asynchronous preparation only once a surface, a source
 * URI and an unprepared player all exist, so inflation, onSurfaceTextureAvailable and setSource
 * each try it. After onPrepared, progressUpdater reposts itself on the shared Handler every 100 ms
 * until pause, stop, completion or release removes it. layoutVideo fits the picture through one
 * shared Matrix, which the pinch and pan gestures edit in place; events go out through a
 * VideoPlayerListener.
 */
package video.player.masp.photo.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.ybq.android.spinkit.style.Pulse;
import com.github.ybq.android.spinkit.style.RotatingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.github.ybq.android.spinkit.style.WanderingCubes;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.Map;

import video.player.masp.photo.R;
import video.player.masp.photo.Styleables;
import video.player.masp.photo.player.subtitle.CaptionsView;
import video.player.masp.photo.player.util.DefaultPlayerListener;
import video.player.masp.photo.player.util.PlayerUtils;

public class VideoPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private boolean alignRight;
    private boolean alignToEnd;
    /**
     * Index 0 to 4 into the switch in layoutVideo; 0 keeps the video's own ratio, and the aspect
     * button steps 1, 2, 3, 4 and back to 0.
     */
    private int aspectMode;
    private ImageButton aspectRatioButton, aspectRatioButtonSide;
    private LinearLayout actionLayout;
    private ImageView actionImage;
    private AudioManager audioManager;
    private ImageButton audioOnlyButton, audioOnlyButtonSide;
    private ProgressBar bottomProgressBar;
    private VideoPlayerListener callback;
    private CaptionsView captionsView;
    private Context context;
    private View containerView;
    private View controlsView;
    private View touchOverlay;
    private Window window;
    private float maxZoom;
    private float minZoom;
    private int maxVolume;
    /**
     * Counts gesture events within one touch: it throttles real seeks during a horizontal swipe,
     * delays the brightness and volume overlay, and shows the zoom overlay on the first scale
     * event.
     */
    private int gestureCount;
    private ImageButton nightModeButton, nightModeButtonSide;
    private View nightView;
    private View portraitView;
    private float videoDisplayWidth;
    private float videoDisplayHeight;
    private ImageView nextButton, playPauseButton, prevButton;
    private ImageButton repeatButton, repeatButtonSide;
    private ImageButton screenRotButton, screenRotButtonSide;
    private Handler handler;
    private Map<String, String> headers;
    private ImageButton alignSwitch;
    /**
     * Position in ms that a horizontal swipe aims at; -1 means no pending seek, and onSwipeEnd
     * seeks only when it is 0 or more.
     */
    private float seekTarget;
    private float scaledHeight;
    private float scaledWidth;
    private float seekStartPosition;
    private boolean resumeAfterSeek;
    private int hideDelay;
    private boolean hideOnPlay;
    private int initialPosition;
    private int loadingStyle;
    private boolean loop;
    private boolean nextHidden;
    private boolean prevHidden;
    private boolean seeking;
    private boolean showAspect;
    private boolean showTotalDuration;
    private TextView positionText;
    private TextView durationText;
    private ImageButton videoFloatButton, videoFloatButtonSide;
    private boolean autoPlay;
    private boolean nightMode;
    private boolean autoRotateLocked;
    private boolean bottomProgressBarVisible;
    private boolean controlsLocked;
    private boolean gesturesEnabled;
    private boolean showToolbar;
    private int maxBrightness;
    private LinearLayout sideControlsLeft, sideControlsRight, switchLayout;
    private float volumeDelta;
    private float brightnessDelta;
    private View progressLayout;
    /**
     * Swipe direction set in onTouch: 1 right, 2 left, 3 down, 4 up; the swipe handlers read it to
     * choose seeking or level changes and their sign.
     */
    private int playbackDirection;
    /**
     * True from onPrepared until reset or release; it gates openSource, setVolume, the progress
     * loop and the surface rebinding.
     */
    private boolean prepared;
    /**
     * Absolute distance in pixels of the current swipe along its chosen axis, measured from where
     * the axis was decided.
     */
    private float swipeDistance;
    private DimensionListener progressCallback;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private int startBrightness;
    private int startVolume;
    private boolean skipButtonsVisible;
    private boolean surfaceAvailable;
    private TextureView textureView;
    /**
     * When true, layoutVideo only adds the stored pan to the current matrix and returns, so the
     * user's zoom is kept; setZoomed and several button clicks change it.
     */
    private boolean transformLocked;
    private Uri sourceUri;
    private SpinKitView loadingView;
    private String title;
    private int volumeLevel;
    private int brightnessLevel;
    private TextView overlayText;
    private TextView titleText;
    private Toolbar toolbar;
    private PointF touchPoint;
    private float touchDownX;
    private float touchDownY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Axis of the current one-finger swipe: 0 undecided, 1 horizontal, 2 vertical; reset on every
     * ACTION_DOWN.
     */
    private int gestureMode;
    private View topBar;
    private boolean zoomed;
    private float seekDelta;
    private float maxOffsetX;
    private float maxOffsetY;
    private boolean horizontalSeeking;
    private float panX;
    private float panY;
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * The single Matrix applied to textureView; layoutVideo rebuilds it and the gesture code
     * scales and translates it.
     */
    private Matrix transform;
    private float zoomScale;
    private PointF lastTouchPoint;
    /**
     * Touch state: 0 none, 1 one-finger drag, 2 pinch zoom.
     */
    private int touchState;
    private ScaleGestureDetector scaleDetector;
    private float pivotX;
    private float pivotY;
    private boolean landscape;
    private long touchDownTime;
    /**
     * Letterbox offsets in pixels that centre the fitted video in the surface, set by layoutVideo.
     */
    private int offsetX, offsetY;
    private float[] matrixValues;
    private int subtitleSize;
    private int subtitleColor;
    private Surface surface;

    /**
     * Values set here stand when no attributes are given; when attr is non-null readAttributes
     * replaces several of them with its own defaults, so loadingStyle becomes 0 rather than 5 if
     * the attribute is absent.
     */
    public VideoPlayer(Context context, AttributeSet attr) {
        super(context, attr);
        aspectMode = 0;
        swipeDistance = 0.0f;
        seekDelta = -1.0f;
        playbackDirection = 0;
        seekTarget = -1;
        gestureCount = 0;
        showAspect = false;
        alignRight = true;
        seeking = false;
        skipButtonsVisible = false;
        landscape = false;
        alignToEnd = false;
        nightMode = false;
        nextHidden = false;
        prevHidden = false;
        zoomed = false;
        autoRotateLocked = false;
        horizontalSeeking = false;
        transformLocked = false;
        touchPoint = new PointF();
        autoPlay = true;
        bottomProgressBarVisible = false;
        controlsLocked = false;
        hideDelay = 2000;
        hideOnPlay = false;
        initialPosition = -1;
        loadingStyle = 5;
        loop = false;
        showToolbar = true;
        showTotalDuration = true;
        gesturesEnabled = false;
        transform = new Matrix();
        // 16 brightness steps; the swipe code divides by 16.0f to get the window's
        // screenBrightness, so changing this alone does not change the scale.
        maxBrightness = 16;

        maxZoom = 5f;
        minZoom = 1.0f;
        touchState = 0;//STATE NONE

        zoomScale = 1f;
        lastTouchPoint = new PointF();
        startBrightness = 0;
        touchDownTime = 0;
        offsetX = 0;
        offsetY = 0;

        panX = 0f;
        panY = 0f;
        this.context = context;
        this.readAttributes(context, attr);
    }

    /**
     * 适配视频宽度高度
     * @param width 视图的宽度
     * @param height 视图的高度
     * @param videoWidth 视频宽度
     * @param videoHeight 视频高度
     */
    private void layoutVideo(int width, int height, int videoWidth, int videoHeight) {
        // layoutVideo fits the video into a width by height surface, resets zoom, and reports
        // pivot values to the callback.
        double aspectRatio;
        String ratioText = "";
        // With transformLocked set the current matrix is kept; only the pending pan correction is
        // added and applied, so no refit happens.
        if (this.transformLocked) {
            this.transform.postTranslate(this.panX, this.panY);// order matters
            this.textureView.setTransform(this.transform);
            return;
        }
        // aspectRatio is height divided by width of the shown picture; for a portrait video the
        // 16:9 case gives 16/9, a tall picture, and a landscape video gives 9/16.
        switch (this.aspectMode) {
            case 1: {
                //调整显示宽高比例
                aspectRatio = videoHeight > videoWidth ? (16d / 9d) :(9d / 16d);
                ratioText = " 16 : 9 ";
                break;
            }
            case 2: {
                aspectRatio = videoHeight > videoWidth ? (18d / 9d) :(9d / 18d);
                ratioText = " 18 : 9 ";
                break;
            }
            case 3: {
                aspectRatio = videoHeight > videoWidth ? (19d / 9d) :(9d / 19d);
                ratioText = " 19 : 9 ";
                break;
            }
            case 4: {
                aspectRatio = videoHeight > videoWidth ? (5d / 3d) :(3d / 5d);
                ratioText = " 5 : 3 ";
                break;
            }
            default: {
                // Default case uses the video's real ratio; any out-of-range mode also lands here
                // and is put back to 0.
                aspectRatio = ((double) videoHeight / videoWidth);
                ratioText = "Default";
                aspectMode = 0;
            }
        }
        // showAspect is set only by the aspect button, so the ratio label appears once per click
        // and hideOverlayRunnable removes it after 2000 ms.
        if (this.showAspect) {
            this.overlayText.setText(ratioText);
            this.actionLayout.setVisibility(View.VISIBLE);
            this.overlayText.setVisibility(View.VISIBLE);
            this.hidePlaybackButtons();
            this.handler.removeCallbacks(this.hideOverlayRunnable);
            this.handler.postDelayed(this.hideOverlayRunnable, 2000L);
            this.showAspect = false;
        }
        // A full relayout while not zoomed drops any rotation lock that a tap without a swipe set
        // in onTouch, and resets both rotation icons.
        if (this.autoRotateLocked && !this.zoomed) {
            this.callback.onRotationLockChanged(this, false);
            this.autoRotateLocked = false;
            this.screenRotButtonSide.setImageResource(R.drawable.ic_rotatelock_normal);
            this.screenRotButton.setImageResource(R.drawable.ic_rotatelock_normal);
        }
        // Fit by width first, then by height if too tall. Surface 1080x1920, video 1920x1080:
        // ratio 0.5625, layoutHeight 607, which fits, so 1080x607 with offsetY (1920-607)/2 = 656.
        // Surface 1920x1080: layoutHeight 1080 is not below 1080, so layoutWidth 1080/0.5625 =
        // 1920 and both offsets are 0.
        int layoutHeight = (int) (width * aspectRatio);
        int layoutWidth;
        if (height > layoutHeight) {
            layoutWidth = width;
        } else {
            layoutWidth = (int) (height / aspectRatio);
            layoutHeight = height;
        }
        // landscape decides which side control groups showSideControls displays.
        this.landscape = width > height;
        this.offsetX = (width - layoutWidth) / 2;
        this.offsetY = (height - layoutHeight) / 2;
        this.videoDisplayWidth = layoutWidth;
        this.videoDisplayHeight = layoutHeight;
        // Any earlier pinch zoom is discarded here, because setScale below replaces the whole
        // matrix.
        this.zoomScale = 1.0f;
        //设置变换
        this.textureView.getTransform(transform);
        //第一步缩小或者放大始终发生在左上角
        transform.setScale(videoDisplayWidth / width, videoDisplayHeight / height);
        // The content is stretched to the view size by default, so scaling by display size over
        // view size and then translating by the offsets leaves the fitted, centred rectangle;
        // scale must come before translate.
        transform.postTranslate(this.offsetX, this.offsetY);
        this.textureView.setTransform(this.transform);
        // Each full relayout reports mute as false; the tap without a swipe in onTouch reports it
        // as true.
        this.callback.onMuteChanged(this, false);
        // 当视频宽度大于高度时
        if (videoWidth > videoHeight) {
            //当视图宽度小于高度时
            if (width <= height) {
                this.pivotX = width;
                this.pivotY = (float) (width * aspectRatio);
            } else {
                //当视图宽度大于高度时
                this.pivotX = height;
                this.pivotY = (float) (height * aspectRatio);
            }
        } else if (width <= height) {
            this.pivotX = 0.6f * width;
            this.pivotY = (float) (width * aspectRatio * 0.6f);
        } else {
            this.pivotX = 0.6f * height;
            this.pivotY = (float) (height * aspectRatio * 0.6f);
        }
        //视频大小变化监听
        this.callback.onVideoSizeChanged(this, this.pivotX, this.pivotY, width, height, videoWidth);
    }

    private void readAttributes(Context context, AttributeSet attr) {
        this.setBackgroundColor(Color.BLACK);
        this.context = context;
        // 解析attr
        if (attr != null) {
            // The array is recycled in finally, even when reading throws.
            TypedArray arr = context.getTheme().obtainStyledAttributes(attr, Styleables.VideoPlayerStyleable.VideoPlayer, 0, 0);
            try {
                // Blank or whitespace-only strings leave sourceUri and title unset.
                String value = arr.getString(R.styleable.VideoPlayer_source);
                if (value != null && !value.trim().isEmpty()) {
                    this.sourceUri = Uri.parse(value);
                }
                value = arr.getString(R.styleable.VideoPlayer_videoTitle);
                if (value != null && !value.trim().isEmpty()) {
                    this.title = value;
                }
                // Default 0 selects DoubleBounce in setLoadingStyle; onFinishInflate applies the
                // value.
                this.loadingStyle = arr.getInt(R.styleable.VideoPlayer_loadingStyle, 0);
                // hideDelay in ms for scheduleHideControls; the constructor's 2000 stays when the
                // attribute is absent.
                this.hideDelay = arr.getInteger(R.styleable.VideoPlayer_hideControlsDuration, this.hideDelay);
                this.hideOnPlay = arr.getBoolean(R.styleable.VideoPlayer_hideControlsOnPlay, false);
                this.autoPlay = arr.getBoolean(R.styleable.VideoPlayer_autoPlay, true);
                this.loop = arr.getBoolean(R.styleable.VideoPlayer_loop, false);
                this.showTotalDuration = arr.getBoolean(R.styleable.VideoPlayer_showTotalDuration, true);
                this.bottomProgressBarVisible = arr.getBoolean(R.styleable.VideoPlayer_showBottomProgressBar, false);
                this.gesturesEnabled = arr.getBoolean(R.styleable.VideoPlayer_swipeGestures, false);
                this.showToolbar = arr.getBoolean(R.styleable.VideoPlayer_showToolbar, true);
                this.controlsLocked = arr.getBoolean(R.styleable.VideoPlayer_disableControls, false);
                // Size falls back to the R.dimen.subtitle_size resource, in pixels, matching the
                // COMPLEX_UNIT_PX used when it is applied to captionsView.
                this.subtitleSize = arr.getDimensionPixelSize(R.styleable.VideoPlayer_subtitleSize, this.getResources().getDimensionPixelSize(R.dimen.subtitle_size));
                this.subtitleColor = arr.getColor(R.styleable.VideoPlayer_subtitleColor, ContextCompat.getColor(context, R.color.subtitle_color));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                arr.recycle();
            }
        } else {
            this.subtitleSize = this.getResources().getDimensionPixelSize(R.dimen.subtitle_size);
            this.subtitleColor = ContextCompat.getColor(context, R.color.subtitle_color);
        }
        // The callback is replaced here on every construction, so it is non-null unless
        // setCallback(null) is called later.
        this.callback = new DefaultPlayerListener();
    }

    /**
     * 播放出错时回调，没有回调时抛出异常
     */
    private void reportError(Exception exception) {
        // Errors become a RuntimeException only when the callback was set to null; otherwise they
        // go to onError.
        if (this.callback == null) {
            throw new RuntimeException(exception);
        } else {
            this.callback.onError(this, exception);
        }
    }

    /**
     * 启用或禁用进度控制
     */
    private void setControlsEnabled(boolean enabled) {
        // seekBar is null before inflation and after detach, so the whole update is skipped then.
        // Called with false at inflation and true in onPrepared.
        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
            this.positionText.setEnabled(enabled);
            this.positionText.setAlpha(enabled ? 1.0f : 0.4f);
            this.touchOverlay.setEnabled(enabled);
        }
    }

    private void openSource() {
        // All four conditions are needed; whichever of inflation, surface availability or
        // setSource comes last starts loading. The prepared check means a new URI given after
        // preparation is only stored until reset clears the flag.
        if (this.surfaceAvailable && this.sourceUri != null && this.mediaPlayer != null && !this.prepared) {
            try {
                this.hideControls();
                this.callback.onPause(this);
                // The surface is attached before preparing so decoded frames go to the
                // TextureView.
                this.mediaPlayer.setSurface(surface);
                //判断是否是网络上的资源
                if ("http".equals(this.sourceUri.getScheme()) ||
                        "https".equals(this.sourceUri.getScheme())) {
                    this.mediaPlayer.setDataSource(this.getContext(), this.sourceUri, this.headers);
                } else {
                    //设置视频播放源
                    this.mediaPlayer.setDataSource(this.getContext(), this.sourceUri, this.headers);
                }
                //异步准备
                this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // A failure is passed to reportError, and the volume reads below still run.
                this.reportError(e);
            }
            // 设置视频音量
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量
            this.startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 隐藏顶部栏
     */
    private void hideToolbar() {
        // Fades the bar from full opacity to transparent and sets it GONE when the animation ends;
        // showControls reverses this.
        if (this.topBar.getVisibility() == View.VISIBLE) {
            this.topBar.animate().cancel();
            this.topBar.setAlpha(1.0f);
            this.topBar.setVisibility(View.VISIBLE);
            this.topBar.animate().alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (VideoPlayer.this.topBar != null) {
                        VideoPlayer.this.topBar.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    /**
     * 隐藏控制面板
     */
    private Runnable hideControlsRunnable = new Runnable() {
        // Posted by scheduleHideControls, the play click and onPrepared; it simply calls
        // hideControls on the main Handler.
        @Override
        public void run() {
            // 隐藏视图控制面板
            VideoPlayer.this.hideControls();
        }
    };

    /**
     * Removing before posting keeps at most one pending hide, so each interaction restarts the
     * hideDelay countdown. After release or detach the handler is null and nothing is scheduled.
     */
    public void scheduleHideControls() {
        if (this.handler != null) {
            //执行操作
            this.handler.removeCallbacks(this.hideControlsRunnable);
            this.handler.postDelayed(this.hideControlsRunnable, this.hideDelay);
        }
    }

    /**
     * Throws when unprepared; errors from the player itself are swallowed.
     * onSurfaceTextureSizeChanged later sets the volume back to 1.0 on both channels.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (this.mediaPlayer != null && this.prepared) {
            try {
                this.mediaPlayer.setVolume(leftVolume, rightVolume);
            } catch (Exception ignored) {
            }
        } else {
            throw new IllegalStateException("You cannot use setVolume(float, float) until the player is prepared.");
        }
    }

    /**
     * Time is in ms and is passed through unclamped; the seek bar's max is the duration, so its
     * progress values fit directly.
     */
    public void seekTo(int time) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(time);
        }

    }

    /**
     * Supplying a window turns swipe gestures on; the brightness swipe needs the window to change
     * screenBrightness.
     */
    public void setWindow(Window window) {
        this.gesturesEnabled = true;
        this.window = window;
    }

    /**
     * 视频是否放大旋转
     *
     * @param zoomed
     */
    public void setZoomed(boolean zoomed) {
        // Zoomed true clears transformLocked, so layoutVideo refits and resets the matrix; false
        // sets it, so layoutVideo only reapplies the pan. mediaPlayer must not be null here.
        this.zoomed = zoomed;
        this.transformLocked = !zoomed;
        layoutVideo(surfaceWidth, surfaceHeight, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
    }

    /**
     * The hidden flag keeps showPlaybackButtons from bringing the button back; a next click clears
     * it again.
     */
    public void hidePrevButton() {
        this.prevButton.setVisibility(View.GONE);
        this.prevHidden = true;
    }

    public void setSkipButtonsVisible(boolean visible) {
        this.skipButtonsVisible = visible;
    }

    /**
     * The hidden flag keeps showPlaybackButtons from bringing the button back; a previous click
     * clears it again.
     */
    public void hideNextButton() {
        this.nextButton.setVisibility(View.GONE);
        this.nextHidden = true;
    }

    public void hidePlaybackButtons() {
        this.playPauseButton.setVisibility(View.GONE);
        this.nextButton.setVisibility(View.GONE);
        this.prevButton.setVisibility(View.GONE);
    }

    /**
     * Next and previous appear only when skipButtonsVisible is set and neither was hidden by
     * hidePrevButton or hideNextButton.
     */
    public void showPlaybackButtons() {
        this.playPauseButton.setVisibility(View.VISIBLE);
        if (this.skipButtonsVisible) {
            if (!this.nextHidden) {
                this.nextButton.setVisibility(View.VISIBLE);
            }

            if (!this.prevHidden) {
                this.prevButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * onPlayStateChanged(true) is sent even when the controls are locked or already shown; the
     * rest runs only when unlocked and hidden.
     */
    public void showControls() {
        this.callback.onPlayStateChanged(this, true);
        if (!this.controlsLocked) {
            if (!this.controlsVisible()) {
                if (this.seekBar != null) {
                    this.seekBar.setEnabled(true);
                    this.showSideControls();
                    //显示底部控制台控件
                    this.controlsView.animate().cancel();
                    // Starting from alpha 0 and animating translationY back to 0 undoes the fade
                    // and slide that hideControls left behind.
                    this.controlsView.setAlpha(0.0F);
                    this.controlsView.setVisibility(View.VISIBLE);
                    this.controlsView.animate().alpha(1.0F).translationY(0.0F).setListener(null).setInterpolator(new DecelerateInterpolator()).start();

                    // The subtitle container is first pushed down by the controls' height and
                    // slides up with them, so captions stay clear of the control bar.
                    final View parent = (View) this.captionsView.getParent();
                    parent.animate().cancel();
                    parent.setTranslationY(this.controlsView.getHeight());
                    parent.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator()).start();

                    //显示进度条
                    if (this.bottomProgressBarVisible) {
                        this.bottomProgressBar.animate().cancel();
                        this.bottomProgressBar.setAlpha(1.0F);
                        //设置透明度
                        this.bottomProgressBar.animate().alpha(0.0F).start();
                    }
                    //是否显示顶部控制面板
                    if (this.showToolbar) {
                        // The top bar's background is set here on each show; it is faded in from
                        // transparent.
                        this.topBar.setBackgroundResource(R.drawable.topbar_background);
                        this.topBar.animate().cancel();
                        this.topBar.setAlpha(0.0F);
                        this.topBar.setVisibility(View.VISIBLE);
                        this.topBar.animate().alpha(1.0F)
                                .setListener(null).setInterpolator(new DecelerateInterpolator()).start();
                    }
                }

            }
        }
    }

    public void hideControls() {
        if (!this.controlsLocked) {
            // Nothing happens while the user drags the seek bar, since seeking is true between
            // onStartTrackingTouch and onStopTrackingTouch.
            if (this.controlsVisible()) {
                if (this.seekBar != null)
                    if (!this.seeking) {
                        this.callback.onPlayStateChanged(this, false);
                        this.seekBar.setEnabled(false);
                        this.hideSideControls();
                        //隐藏底部控制面板
                        this.controlsView.animate().cancel();
                        // Forcing alpha 1, translation 0 and VISIBLE first gives a known start if
                        // a show animation was cut off; at the end the view becomes GONE.
                        this.controlsView.setAlpha(1.0F);
                        this.controlsView.setTranslationY(0.0F);
                        this.controlsView.setVisibility(View.VISIBLE);
                        this.controlsView.animate().alpha(0.0F).translationY(this.controlsView.getHeight()).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                if (VideoPlayer.this.controlsView != null) {
                                    VideoPlayer.this.controlsView.setVisibility(View.GONE);
                                }

                            }
                        }).start();

                        final View parent = (View) this.captionsView.getParent();
                        parent.animate().cancel();
                        // The subtitle container slides down with the controls and snaps back to
                        // translation 0 once the animation ends.
                        parent.animate().translationY(this.controlsView.getHeight()).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                parent.setTranslationY(0.0F);
                            }
                        }).start();

                        if (this.bottomProgressBarVisible) {
                            this.bottomProgressBar.animate().cancel();
                            this.bottomProgressBar.setAlpha(0.0F);
                            this.bottomProgressBar.animate().alpha(1.0F).start();
                        }

                        this.hideToolbar();
                    }
            }
        }
    }

    public int getCurrentPosition() {
        return this.mediaPlayer == null ? -1 : this.mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return this.mediaPlayer == null ? -1 : this.mediaPlayer.getDuration();
    }

    public int getHideControlsDuration() {
        return this.hideDelay;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public boolean controlsVisible() {
        // Alpha above 0.5 counts as visible, so during a fade the answer flips halfway through;
        // locked controls always count as hidden.
        return !this.controlsLocked && this.controlsView != null && this.controlsView.getAlpha() > 0.5f;
    }

    /**
     * Scheduling the hide before showing means controls opened by a tap fade out again after
     * hideDelay.
     */
    public void toggleControls() {
        if (!this.controlsLocked) {
            if (this.controlsVisible()) {
                this.hideControls();
            } else {
                this.scheduleHideControls();
                this.showControls();
            }
        }
    }

    /**
     * Each call creates a new GestureTouchListener, which makes a fresh ScaleGestureDetector and
     * matrixValues array.
     */
    public void enableTouch() {
        this.controlsLocked = false;
        this.touchOverlay.setClickable(true);
        this.touchOverlay.setOnTouchListener(new GestureTouchListener());
    }

    /**
     * controlsLocked turns showControls, hideControls and toggleControls into no-ops and makes
     * controlsVisible false until enableTouch.
     */
    public void disableTouch() {
        this.controlsLocked = true;
        this.controlsView.setVisibility(View.GONE);
        this.hidePlaybackButtons();
        this.topBar.setVisibility(View.GONE);
        this.touchOverlay.setOnTouchListener(null);
        this.touchOverlay.setClickable(false);
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * The handler is recreated if missing, and progressUpdater is posted so the position text and
     * bars start moving; its body does nothing until prepared is true.
     */
    public void play() {
        if (this.mediaPlayer != null) {
            this.playPauseButton.setImageResource(R.drawable.ic_pause);
            this.mediaPlayer.start();
            if (this.handler == null) {
                this.handler = new Handler();
            }

            //当前播放时间监听
            this.handler.post(this.progressUpdater);
            this.callback.onStart(this);
        }
    }

    /**
     * Only a playing player is paused; removing both callbacks freezes the time display and keeps
     * the controls from auto-hiding.
     */
    public void pause() {
        if (this.mediaPlayer != null && this.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.ic_play);
            this.mediaPlayer.pause();
            this.callback.onStop(this);
            if (this.handler != null) {
                this.handler.removeCallbacks(this.hideControlsRunnable);
                this.handler.removeCallbacks(this.progressUpdater);
            }
        }
    }

    /**
     * Any error from stop is ignored; callbacks are cleared and the play icon reset only when a
     * handler still exists.
     */
    public void stop() {
        //视频停止
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (Throwable e) {
            } finally {
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.hideControlsRunnable);
                    this.handler.removeCallbacks(this.progressUpdater);
                    this.playPauseButton.setImageResource(R.drawable.ic_play);
                }
            }
        }
    }

    /**
     * 视图添加到当前Window上
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Buffer percent is mapped onto the seek bar's max, which is the duration in ms: max 200000 at
     * 40 percent gives 80000. At 100 the secondary progress is cleared to 0.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        //当前缓冲进度
        if (this.callback != null) {
            this.callback.onBufferingUpdate(percent);
        }
        if (this.seekBar == null)
            return;
        if (percent == 100) {
            this.seekBar.setSecondaryProgress(0);
            this.bottomProgressBar.setSecondaryProgress(0);
        } else {
            int secondaryProgress = (int) (this.seekBar.getMax() * (percent / 100f));
            this.seekBar.setSecondaryProgress(secondaryProgress);
            this.bottomProgressBar.setSecondaryProgress(secondaryProgress);
        }
    }

    /**
     * One listener serves every button; most branches restart the hide countdown first so the
     * controls stay up after a press.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.duration) {
            this.scheduleHideControls();
            // Flips between total and remaining time; progressUpdater reads the flag on its next
            // tick.
            this.showTotalDuration ^= true;
        } else if (view.getId() == R.id.position) {

        } else if (view.getId() == R.id.play_pause) {
            this.scheduleHideControls();
            //视频播放中
            if (this.mediaPlayer.isPlaying()) {
                this.callback.onPlayPauseClicked(this, true);
                this.playPauseButton.setImageResource(R.drawable.ic_pause);
                this.pause();
            } else {
                this.playPauseButton.setImageResource(R.drawable.ic_play);
                // With hideOnPlay the controls hide after a fixed 2000 ms, not after hideDelay.
                if (this.hideOnPlay && !this.controlsLocked) {
                    this.handler.postDelayed(this.hideControlsRunnable, 2000L);
                }
                this.play();
            }
        } else if (view.getId() == R.id.play_next) {
            this.scheduleHideControls();
            // Moving forward re-shows the previous button, and the layout is refit with the
            // default ratio from the player's current video size.
            this.callback.onNextClicked(this);
            this.prevButton.setVisibility(View.VISIBLE);
            this.prevHidden = false;
            this.transformLocked = false;
            this.aspectMode = 0;

            this.layoutVideo(this.surfaceWidth, this.surfaceHeight, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        } else if (view.getId() == R.id.play_prev) {
            this.scheduleHideControls();
            // Moving back re-shows the next button, and the layout is refit with the default ratio
            // from the player's current video size.
            this.callback.onPreviousClicked(this);
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextHidden = false;
            this.transformLocked = false;
            this.aspectMode = 0;

            this.layoutVideo(this.surfaceWidth, this.surfaceHeight, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        } else if (view.getId() == R.id.repeat) {
            this.scheduleHideControls();
            // loop is read in onCompletion; both repeat buttons get the same icon.
            this.loop ^= true;
            this.repeatButtonSide.setImageResource(this.loop ? R.drawable.ic_repet_hover : R.drawable.ic_repet_normal);
            this.repeatButton.setImageResource(!this.loop ? R.drawable.ic_repet_normal : R.drawable.ic_repet_hover);
            Toast.makeText(this.context, this.loop ? "Repeat ON" : "Repeat OFF", Toast.LENGTH_LONG).show();
        } else if (view.getId() == R.id.aspect_ratio) {
            this.scheduleHideControls();
            this.transformLocked = false;
            this.showAspect = true;
            // Cycles 1, 2, 3, 4 and wraps 5 to 0; showAspect makes layoutVideo display the chosen
            // ratio label.
            ++this.aspectMode;
            if (this.aspectMode == 5) {
                this.aspectMode = 0;
            }

            this.layoutVideo(this.surfaceWidth, this.surfaceHeight, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        } else if (view.getId() == R.id.video_float) {
            this.callback.onFloatClicked(this, true);
        } else if (view.getId() == R.id.audio_only) {
            this.callback.onAudioOnlyClicked(this, true);
        } else if (view.getId() == R.id.screen_rotn) {
            this.scheduleHideControls();
            this.transformLocked = false;
            Toast rotate;
            // Both rotation icons follow the flag and the listener gets the new lock state.
            this.autoRotateLocked ^= true;
            if (this.autoRotateLocked) {
                this.screenRotButtonSide.setImageResource(R.drawable.ic_rotatelock_hover);
                this.screenRotButton.setImageResource(R.drawable.ic_rotatelock_hover);
                //回调给自定义视频播放器
                this.callback.onRotationLockChanged(this, true);
                rotate = Toast.makeText(this.context, "AutoRotation OFF", Toast.LENGTH_LONG);
            } else {
                this.screenRotButtonSide.setImageResource(R.drawable.ic_rotatelock_normal);
                this.screenRotButton.setImageResource(R.drawable.ic_rotatelock_normal);
                this.callback.onRotationLockChanged(this, false);
                rotate = Toast.makeText(this.context, "AutoRotation ON", Toast.LENGTH_LONG);
            }

            rotate.show();
        } else if (view.getId() == R.id.night_mode_toggler) {
            this.scheduleHideControls();
            // Night mode shows or hides nightView over the video; both buttons share the icon.
            this.nightMode ^= true;
            Toast night;
            if (this.nightMode) {
                this.nightModeButtonSide.setImageResource(R.drawable.ic_nightmode_hover);
                this.nightModeButton.setImageResource(R.drawable.ic_nightmode_hover);
                night = Toast.makeText(this.context, "Night Mode ON", Toast.LENGTH_LONG);
                this.nightView.setVisibility(View.VISIBLE);
            } else {
                this.nightModeButtonSide.setImageResource(R.drawable.ic_nightmode_normal);
                this.nightModeButton.setImageResource(R.drawable.ic_nightmode_normal);
                night = Toast.makeText(this.context, "Night Mode OFF", Toast.LENGTH_LONG);
                this.nightView.setVisibility(View.GONE);
            }

            night.show();
        } else if (view.getId() == R.id.align_switch) {
            //左右布局切换
            this.scheduleHideControls();
            // Swaps which screen edge each side control group sits on.
            this.alignRight ^= true;
            this.updateAlignment();
        }
    }

    /**
     * 播放器播放完成
     * @param player
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Stopping the progress loop first keeps a late tick from moving the bars; both are then
        // pinned to max so they show the end.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressUpdater);
        }

        int max = this.seekBar.getMax();
        this.seekBar.setProgress(max);
        this.bottomProgressBar.setProgress(max);
        // With loop set, play starts again; a MediaPlayer started after completion restarts from
        // the beginning. Otherwise the play icon returns and, unless zoomed, the controls show.
        if (this.loop) {
            this.play();
        } else {
            this.playPauseButton.setImageResource(R.drawable.ic_play);
            if (!this.zoomed) {
                this.showControls();
            }
        }

        //事件回调给监听器
        if (this.callback != null) {
            this.callback.onCompletion(this);
        }
    }

    /**
     * View从Window移除时调用
     */
    @Override
    protected void onDetachedFromWindow() {
        // release runs before the views are nulled; later callbacks then see seekBar null and stop
        // early in onBufferingUpdate, setControlsEnabled and progressUpdater.
        super.onDetachedFromWindow();
        this.release();
        this.seekBar = null;
        this.positionText = null;
        this.durationText = null;
        this.controlsView = null;
        this.touchOverlay = null;
        this.progressLayout = null;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressUpdater);
            this.handler = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int errorCode, int extra ) {
        // Error code -38 returns false without reporting; any other code builds a message and goes
        // to reportError.
        if (errorCode == -38) {
            return false;
        } else {
            String message = "Preparation/playback error (" + errorCode + "): ";
            if (errorCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                message = message + "Unsupported";
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                message = message + "Malformed";
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
                message = message + "I/O error";
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                message = message + "Timed out";
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                message = message + "Server died";
            } else if (errorCode == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                message = message + "Not valid for progressive playback";
            } else {
                message = message + "Unknown error";
            }

            this.reportError(new Exception(message));
            // Returning false lets MediaPlayer go on to call onCompletion after the error.
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children are added in drawing order: surface, loading and overlay layer, touch overlay,
        // controls container, subtitles; later views draw on top and get touches first.
        super.onFinishInflate();
        //设置屏幕常亮
        this.setKeepScreenOn(true);
        this.handler = new Handler();
        //创建媒体播放器
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        //设置音频流
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.include_surface, this, false);
        this.addView(view);
        this.textureView = view.findViewById(R.id.textureview);
        this.textureView.setSurfaceTextureListener(this);
        this.nightView = view.findViewById(R.id.night_view);
        this.progressLayout = inflater.inflate(R.layout.include_progress, this, false);
        //加载控件信息
        this.loadingView = this.progressLayout.findViewById(R.id.spin_kit);
        this.bottomProgressBar = this.progressLayout.findViewById(R.id.progressBarBottom);
        // The loading spinner takes the theme's accent colour.
        TypedValue tv = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.colorAccent, tv, true);
        this.loadingView.setColor(tv.data);
        this.setLoadingStyle(this.loadingStyle);
        this.overlayText = this.progressLayout.findViewById(R.id.position_textview);
        this.overlayText.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
        this.actionImage = this.progressLayout.findViewById(R.id.action_image);
        this.actionLayout = this.progressLayout.findViewById(R.id.action_layout);
        this.addView(this.progressLayout);
        //添加点击控件
        this.touchOverlay = new FrameLayout(this.getContext());
        // View.setForeground exists only from API 23, so older devices get the overlay without a
        // ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.touchOverlay.setForeground(PlayerUtils.getThemeDrawable(this.getContext(), R.attr.selectableItemBackground));
        }
        // The full-size overlay takes touches that the controls above it don't consume and feeds
        // them to GestureTouchListener.
        this.addView(this.touchOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //添加包裹VideoView的View
        this.containerView = inflater.inflate(R.layout.container_view, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(CENTER_HORIZONTAL);
        this.addView(this.containerView, params);
        //初始化中间控制
        this.controlsView = this.containerView.findViewById(R.id.seeek_controls);
        this.aspectRatioButton = this.controlsView.findViewById(R.id.aspect_ratio);
        this.aspectRatioButton.setOnClickListener(this);
        this.videoFloatButton = this.controlsView.findViewById(R.id.video_float);
        this.videoFloatButton.setOnClickListener(this);
        this.audioOnlyButton = this.controlsView.findViewById(R.id.audio_only);
        this.audioOnlyButton.setOnClickListener(this);
        this.screenRotButton = this.controlsView.findViewById(R.id.screen_rotn);
        this.screenRotButton.setOnClickListener(this);
        this.repeatButton = this.controlsView.findViewById(R.id.repeat);
        this.repeatButton.setOnClickListener(this);
        this.nightModeButton = this.controlsView.findViewById(R.id.night_mode_toggler);
        this.nightModeButton.setOnClickListener(this);
        this.portraitView = this.controlsView.findViewById(R.id.include_portrait);
        this.topBar = this.containerView.findViewById(R.id.toolbar);
        this.toolbar = this.topBar.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.titleText = this.topBar.findViewById(R.id.toolbar_title);
        this.titleText.setText(this.title);

        this.topBar.setVisibility(this.showToolbar ? View.VISIBLE : View.GONE);
        this.playPauseButton = this.containerView.findViewById(R.id.play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.nextButton = this.containerView.findViewById(R.id.play_next);
        this.nextButton.setOnClickListener(this);
        this.prevButton = this.containerView.findViewById(R.id.play_prev);
        this.prevButton.setOnClickListener(this);

        /*************************以下是标题下方左右切换*******************************/
        this.sideControlsLeft = this.containerView.findViewById(R.id.linear_layout);
        this.aspectRatioButtonSide = this.sideControlsLeft.findViewById(R.id.aspect_ratio);
        this.aspectRatioButtonSide.setOnClickListener(this);
        this.videoFloatButtonSide = this.sideControlsLeft.findViewById(R.id.video_float);
        this.videoFloatButtonSide.setOnClickListener(this);
        this.audioOnlyButtonSide = this.sideControlsLeft.findViewById(R.id.audio_only);
        this.audioOnlyButtonSide.setOnClickListener(this);
        this.sideControlsRight = this.containerView.findViewById(R.id.screen_rot_layout);
        this.screenRotButtonSide = this.sideControlsRight.findViewById(R.id.screen_rotn);
        this.screenRotButtonSide.setOnClickListener(this);
        this.repeatButtonSide = this.sideControlsRight.findViewById(R.id.repeat);
        this.repeatButtonSide.setOnClickListener(this);
        this.nightModeButtonSide = this.sideControlsRight.findViewById(R.id.night_mode_toggler);
        this.nightModeButtonSide.setOnClickListener(this);
        this.switchLayout = this.containerView.findViewById(R.id.switch_layout);
        this.alignSwitch = this.switchLayout.findViewById(R.id.align_switch);
        this.alignSwitch.setOnClickListener(this);
        /*******************************字幕*************************************/
        View includeSubtitle = inflater.inflate(R.layout.include_subtitle, this, false);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Subtitles sit above the include_relativelayout view; alignWithParent makes the rule fall
        // back to the parent edge when that view is absent.
        params.addRule(RelativeLayout.ABOVE, R.id.include_relativelayout);
        //align to parent e.g. move with parent view
        params.alignWithParent = true;
        // 这里存储字幕
        this.captionsView = includeSubtitle.findViewById(R.id.subs_box);
        //设置播放器
        this.captionsView.setPlayer(this.mediaPlayer);
        //设置字幕属性
        this.captionsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.subtitleSize);
        this.captionsView.setTextColor(this.subtitleColor);
        //添加字幕
        this.addView(includeSubtitle, params);
        /*******************以下是进度条部分*****************************/
        //初始化进度条
        this.seekBar = this.controlsView.findViewById(R.id.seeker);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.positionText = this.controlsView.findViewById(R.id.position);
        this.positionText.setText(PlayerUtils.formatTime(0, false));
        this.durationText = this.controlsView.findViewById(R.id.duration);
        this.durationText.setText(PlayerUtils.formatTime(0, true));
        this.durationText.setOnClickListener(this);

        // disableTouch and enableTouch need controlsView, topBar and touchOverlay, so they come
        // after those are found.
        if (this.controlsLocked) {
            this.disableTouch();
        } else {
            this.enableTouch();
        }

        this.setBottomProgressBarVisibility(this.bottomProgressBarVisible);
        // Seeking stays off until onPrepared enables it.
        this.setControlsEnabled(false);
        // When no surface exists yet this does nothing, and onSurfaceTextureAvailable calls
        // openSource again.
        this.openSource();
    }

    @TargetApi(16)
    @Override
    public void onPrepared(MediaPlayer player) {
        // The video size listener is registered again once preparation ends.
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.prepared = true;
        //视频准备完成
        if (this.callback != null) {
            this.callback.onPrepared(this);
        }

        this.positionText.setText(PlayerUtils.formatTime(0, false));
        this.durationText.setText(PlayerUtils.formatTime(player.getDuration(), false));
        this.seekBar.setProgress(0);
        // Max is the duration in ms, so seek bar progress equals a position and onProgressChanged
        // can pass it straight to seekTo.
        this.seekBar.setMax(player.getDuration());
        this.setControlsEnabled(true);
        if (this.autoPlay) {
            // With hideOnPlay the controls hide 500 ms after autoplay starts.
            if (!this.controlsLocked && this.hideOnPlay) {
                this.handler.postDelayed(this.hideControlsRunnable, 500L);
            }

            this.play();
            this.showControls();
            // initialPosition is used once and then set to -1; 0 or less means start from the
            // beginning.
            if (this.initialPosition > 0) {
                this.seekTo(this.initialPosition);
                this.initialPosition = -1;
            }
        } else {
            // Without autoplay the player is started and paused at once, leaving it paused at the
            // start.
            this.mediaPlayer.start();
            this.mediaPlayer.pause();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the progressUpdater's own setProgress calls arrive with
        // fromUser false and are ignored.
        if (fromUser) {
            this.seekTo(progress);
            this.overlayText.setText(PlayerUtils.formatTime(progress, false));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking blocks hideControls during the drag; the play state is saved so
        // onStopTrackingTouch can resume.
        this.seeking = true;
        this.resumeAfterSeek = this.isPlaying();
        if (this.resumeAfterSeek) {
            this.mediaPlayer.pause();
        }

        this.hidePlaybackButtons();
        this.actionLayout.setVisibility(View.VISIBLE);
        this.overlayText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
        // A video that was playing resumes; a paused one gets its play buttons back instead.
        if (this.resumeAfterSeek) {
            this.mediaPlayer.start();
        } else {
            this.showPlaybackButtons();
        }

        this.actionLayout.setVisibility(View.GONE);
        this.overlayText.setVisibility(View.GONE);
        this.scheduleHideControls();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        // Surface size is stored for later layoutVideo calls from clicks and gestures.
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.surfaceAvailable = true;
        this.surface = new Surface(surfaceTexture);
        // A prepared player only needs the new surface; otherwise this may be the last missing
        // condition for openSource.
        if (this.prepared) {
            this.mediaPlayer.setSurface(surface);
        } else {
            this.openSource();
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // surfaceAvailable false keeps openSource from running until a new texture arrives;
        // returning true lets the TextureView release the SurfaceTexture.
        this.surfaceAvailable = false;
        this.surface.release();
        this.surface = null;
        return true;
    }

    /**
     * SurfaceTexture size changed, the video is laid out again
     * @param st
     * @param width new surface width
     * @param height new surface height
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // New sizes are stored for later relayouts; the controls are hidden because the side
        // groups depend on orientation.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.hideControls();
        // A paused, prepared player is started and paused again with the sound muted. The volume
        // is then set to 1.0, not back to any level set through setVolume.
        if (!this.isPlaying() && this.prepared) {
            this.mediaPlayer.setVolume(0.0F, 0.0F);
            this.mediaPlayer.start();
            this.mediaPlayer.pause();
            this.playPauseButton.setImageResource(R.drawable.ic_play);
            this.mediaPlayer.setVolume(1.0F, 1.0F);
        }

        //调整视频大小
        this.layoutVideo(width, height, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Uses the last known surface size with the new video size.
        this.layoutVideo(this.surfaceWidth, this.surfaceHeight, width, height);
    }

    public void reset() {
        // Clearing prepared lets a later openSource, from setSource or a new surface, load a
        // source again.
        if (this.mediaPlayer != null) {
            this.prepared = false;
            this.mediaPlayer.reset();
            this.prepared = false;
        }

    }

    public void release() {
        // prepared false stops the progressUpdater body; with mediaPlayer null, play, setSource
        // and seekTo do nothing afterwards.
        this.prepared = false;
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.release();
            } catch (Throwable e) {
            }
            this.mediaPlayer = null;
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressUpdater);
            this.handler = null;
        }
    }

    public void hideSideControls() {
        // The play buttons are hidden along with both side groups, the switch and the portrait
        // controls.
        this.hidePlaybackButtons();
        this.sideControlsLeft.setVisibility(View.GONE);
        this.sideControlsRight.setVisibility(View.GONE);
        this.switchLayout.setVisibility(View.GONE);
        this.portraitView.setVisibility(View.GONE);
    }

    public void showSideControls() {
        this.showPlaybackButtons();
        // landscape comes from the last layoutVideo: side groups and switch in landscape, the
        // portrait panel otherwise.
        if (this.landscape) {
            this.sideControlsLeft.setVisibility(View.VISIBLE);
            this.sideControlsRight.setVisibility(View.VISIBLE);
            this.switchLayout.setVisibility(View.VISIBLE);
            this.portraitView.setVisibility(View.GONE);
        } else {
            this.portraitView.setVisibility(View.VISIBLE);
            this.sideControlsLeft.setVisibility(View.GONE);
            this.sideControlsRight.setVisibility(View.GONE);
            this.switchLayout.setVisibility(View.GONE);
        }

    }

    public  void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * bottomProgressBar exists only after inflation, so this must not be called before it.
     */
    public  void setBottomProgressBarVisibility(boolean visible) {
        this.bottomProgressBarVisible = visible;
        this.bottomProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCallback(VideoPlayerListener callback) {
        this.callback = callback;
    }

    public void setCaptionLoadListener(CaptionsView.CaptionsLoadListener listener) {
        this.captionsView.setCaptionsViewLoadListener(listener);
    }

    public void setHideControlsDuration(int duration) {
        this.hideDelay = duration;
    }

    public void setHideControlsOnPlay(boolean hide) {
        this.hideOnPlay = hide;
    }

    public void setInitialPosition(int pos) {
        this.initialPosition = pos;
    }

    /**
     * Styles 0 to 10 pick a SpinKit sprite; any other value falls back to ThreeBounce, the same as
     * 6.
     */
    public void setLoadingStyle(int style) {
        Sprite drawable;
        switch (style) {
            case 0: {
                drawable = new DoubleBounce();
                break;
            }
            case 1: {
                drawable = new RotatingPlane();
                break;
            }
            case 2: {
                drawable = new Wave();
                break;
            }
            case 3: {
                drawable = new WanderingCubes();
                break;
            }
            case 4: {
                drawable = new Pulse();
                break;
            }
            case 5: {
                drawable = new ChasingDots();
                break;
            }
            case 6: {
                drawable = new ThreeBounce();
                break;
            }
            case 7: {
                drawable = new Circle();
                break;
            }
            case 8: {
                drawable = new CubeGrid();
                break;
            }
            case 9: {
                drawable = new FadingCircle();
                break;
            }
            case 10: {
                drawable = new RotatingCircle();
                break;
            }
            default: {
                drawable = new ThreeBounce();
            }
        }
        this.loadingView.setIndeterminateDrawable(drawable);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The listener gets position and duration in ms on every 100 ms tick of progressUpdater.
     */
    public void setProgressCallback(DimensionListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    //设置视频源
    public void setSource(Uri source) {
        // Before inflation mediaPlayer is null, so the URI is only stored and onFinishInflate
        // opens it.
        this.sourceUri = source;
        if (this.mediaPlayer != null) {
            this.openSource();
        }

    }

    /**
     * Only the toolbar text changes; the title field stays as read from attributes.
     */
    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void updateAlignment() {
        // dleft positions sideControlsLeft and dright sideControlsRight. With alignRight the
        // aspect, float and audio group moves to the right edge and the rotation, repeat and night
        // group to the left, and each button's background is swapped to suit its edge.
        LayoutParams dleft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dleft.addRule(CENTER_VERTICAL);
        LayoutParams dright = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dright.addRule(CENTER_VERTICAL);
        if (this.alignRight) {
            dleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dright.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            aspectRatioButtonSide.setBackgroundResource(R.drawable.svg_rightup_background);
            audioOnlyButtonSide.setBackgroundResource(R.drawable.svg_contrl_back_mirrord);
            videoFloatButtonSide.setBackgroundResource(R.drawable.svg_rightdown_background);
            screenRotButtonSide.setBackgroundResource(R.drawable.svg_leftup_background);
            repeatButtonSide.setBackgroundResource(R.drawable.svg_control_back);
            nightModeButtonSide.setBackgroundResource(R.drawable.svg_leftdown_background);
        } else {
            dleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            aspectRatioButtonSide.setBackgroundResource(R.drawable.svg_leftup_background);
            audioOnlyButtonSide.setBackgroundResource(R.drawable.svg_control_back);
            videoFloatButtonSide.setBackgroundResource(R.drawable.svg_leftdown_background);
            screenRotButtonSide.setBackgroundResource(R.drawable.svg_rightup_background);
            repeatButtonSide.setBackgroundResource(R.drawable.svg_contrl_back_mirrord);
            nightModeButtonSide.setBackgroundResource(R.drawable.svg_rightdown_background);
        }

        this.sideControlsLeft.setLayoutParams(dleft);
        this.sideControlsRight.setLayoutParams(dright);
        // The switch position depends on which group is on which edge, so it is recomputed after
        // every swap.
        this.updateSwitchLayout();
    }

    public void updateSwitchLayout() {
        // With alignToEnd the switch sits right of the group on the left edge; otherwise left of
        // the group on the right edge. A tap on the left half sets alignToEnd, so the switch moves
        // next to the left-edge group.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        if (this.alignToEnd) {
            params.addRule(RelativeLayout.LEFT_OF, 0);
            if (this.alignRight) {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.screen_rot_layout);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.linear_layout);
            }
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            if (this.alignRight) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.linear_layout);
            } else {
                params.addRule(RelativeLayout.LEFT_OF, R.id.screen_rot_layout);
            }
        }

        this.switchLayout.setLayoutParams(params);
    }

    //消失提示气泡
    private Runnable hideOverlayRunnable = new Runnable() {
        // Posted by layoutVideo after the aspect label; it hides the overlay and brings the play
        // buttons back only while paused, and any exception is dropped.
        @Override
        public void run() {
            VideoPlayer.this.actionLayout.setVisibility(GONE);
            VideoPlayer.this.overlayText.setVisibility(GONE);
            try {
                // isPlaying is false once the player is released. The play buttons come back only
                // while paused.
                if (!VideoPlayer.this.isPlaying()) {
                    //显示播放控制
                    VideoPlayer.this.showPlaybackButtons();
                }
            } catch (Exception ignored) {

            }
        }
    };

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop stops without reposting once any of these is missing, such as after release
            // or detach, or before preparation.
            if (VideoPlayer.this.handler != null && VideoPlayer.this.prepared && VideoPlayer.this.seekBar != null && VideoPlayer.this.mediaPlayer != null) {
                long pos = VideoPlayer.this.mediaPlayer.getCurrentPosition();//获取当前播放的进度
                long dur = VideoPlayer.this.mediaPlayer.getDuration();//视频总时长
                // Position is capped at the duration so the text and bars never go past the end.
                if (pos > dur) {
                    pos = dur;
                }
                //格式化时间并设置给TextView
                VideoPlayer.this.positionText.setText(PlayerUtils.formatTime(pos, false));
                // showTotalDuration false shows the time left instead: 125000 ms total at 30000 ms
                // shows 95000.
                if (VideoPlayer.this.showTotalDuration) {
                    VideoPlayer.this.durationText.setText(PlayerUtils.formatTime(dur, false));
                } else {
                    VideoPlayer.this.durationText.setText(PlayerUtils.formatTime(dur - pos, true));
                }
                //进度条更新
                int progress = (int) pos;
                int max = (int) dur;
                //定位到当前播放时间
                VideoPlayer.this.seekBar.setProgress(progress);
                VideoPlayer.this.seekBar.setMax(max);
                VideoPlayer.this.bottomProgressBar.setProgress(progress);
                VideoPlayer.this.bottomProgressBar.setMax(max);
                if (VideoPlayer.this.progressCallback != null) {
                    VideoPlayer.this.progressCallback.onDimensionChanged(progress, max);
                }
                if (VideoPlayer.this.handler != null) {
                    // Reposting every 100 ms keeps the loop running until pause, stop, completion
                    // or release removes it.
                    VideoPlayer.this.handler.postDelayed(this, 100);
                }
            }
        }
    };

    /**
     * 视频手势
     */
    private class GestureTouchListener implements OnTouchListener {

        // 视频缩放手势
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the last event. zoomScale is clamped to 1
                // to 5 and scale is recomputed so the matrix lands on the bound: 4.5 times 1.2
                // would be 5.4, so zoomScale becomes 5 and scale 5/4.5, about 1.11.
                float scale = detector.getScaleFactor();
                float from = zoomScale;
                zoomScale *= scale;
                if (zoomScale > maxZoom) {
                    //当视频当前缩放大于最大缩放
                    zoomScale = maxZoom;
                    scale = maxZoom / from;
                } else if (zoomScale < minZoom) {
                    //当前缩放小于最小缩放
                    zoomScale = minZoom;
                    scale = minZoom / from;
                }

                // Shows zoom as a percent of the range above 1: zoomScale 3 with max 5 gives
                // (3-1)*100/4 = 50 %.
                overlayText.setText(Math.round((zoomScale - 1.0F) * 100.0F / (maxZoom - 1.0F)) + " %");
                gestureCount++;

                // The overlay appears on the first scale event; onTouchDown resets the count when
                // the second finger lands.
                if (gestureCount == 1) {
                    actionLayout.setVisibility(View.VISIBLE);
                    overlayText.setVisibility(View.VISIBLE);
                }

                // Pan limits come from scaledWidth and scaledHeight, which the last MOVE event
                // computed from zoomScale.
                maxOffsetX = scaledWidth - getWidth();
                maxOffsetY = scaledHeight - getHeight();

                // While either scaled side still fits the view, scaling is around the view centre;
                // zooming in then returns without a pan correction.
                if (videoDisplayWidth * zoomScale <= getWidth() || videoDisplayHeight * zoomScale <= getHeight()) {
                    transform.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

                    if (scale < 1) {
                        transform.getValues(matrixValues);
                        float x = matrixValues[Matrix.MTRANS_X];
                        float y = matrixValues[Matrix.MTRANS_Y];

                        // When zooming out, a picture narrower than the view is pulled back
                        // vertically into -maxOffsetY to 0; otherwise horizontally into
                        // -maxOffsetX to 0.
                        if (Math.round(videoDisplayWidth * zoomScale) < getWidth()) {
                            if (y < -maxOffsetY) {
                                panX = 0;
                                panY = -(y + maxOffsetY);
                            } else if (y > 0) {
                                panX = 0;
                                panY = -y;
                            }
                        } else {
                            if (x < -maxOffsetX) {
                                panX = -(x + maxOffsetX);
                                panY = 0;
                            } else if (x > 0) {
                                panX = -x;
                                panY = 0;
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    // Once both sides exceed the view, scaling follows the fingers' focus point.
                    transform.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());//
                    if (scale < 1) {
                        transform.getValues(matrixValues);
                        float x = matrixValues[Matrix.MTRANS_X];
                        float y = matrixValues[Matrix.MTRANS_Y];

                        if (x < -maxOffsetX) {
                            panX = -(x + maxOffsetX);
                            panY = 0;
                        } else if (x > 0) {
                            panX = -x;
                            panY = 0;
                        }

                        // The vertical check runs last, so when both axes are out of range only
                        // the vertical correction is kept.
                        if (y < -maxOffsetY) {
                            panX = 0;
                            panY = -(y + maxOffsetY);
                        } else if (y > 0) {
                            panX = 0;
                            panY = -y;
                        }
                    } else {
                        return true;
                    }
                }
                // The pan correction is applied after the scale.
                transform.postTranslate(panX, panY);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A pinch hides the controls and sets touchState to zoom, so onTouch pans instead
                // of swiping.
                if (controlsVisible()) {
                    hideControls();
                }

                touchState = 2; // STATE_ZOOM
                return true;
            }
        }

        /**
         * 单击
         */
        public void onSingleTap() {
            toggleControls();
            // alignToEnd is true for taps on the left half of the surface, which moves the switch
            // to the left-edge group.
            alignToEnd = !(touchDownX >= surfaceWidth / 2);
            updateSwitchLayout();
        }

        /**
         * 触碰
         */
        public void onTouchDown() {
            //当前视频播放器是显示状态时
            if (controlsVisible()) {
                // Runs when a second finger lands; resetting gestureCount lets the zoom overlay
                // show on the next scale event.
                hideControls();
            }

            gestureCount = 0;
        }

        void hideOverlay() {
            actionLayout.setVisibility(View.GONE);
            overlayText.setVisibility(View.GONE);
        }

        /**
         * 手势开始
         */
        public void onSwipeStart() {
            // A horizontal swipe pauses playback and saves the start position and play state; a
            // vertical one only clears horizontalSeeking.
            if (gesturesEnabled) {
                gestureCount = 0;
                if (playbackDirection == 2 || playbackDirection == 1) {
                    horizontalSeeking = true;
                    resumeAfterSeek = isPlaying();
                    mediaPlayer.pause();
                    seekStartPosition = mediaPlayer.getCurrentPosition();
                    actionLayout.setVisibility(View.VISIBLE);
                    overlayText.setVisibility(View.VISIBLE);
                } else {
                    horizontalSeeking = false;
                }
            }
        }

        /**
         * 手势移动
         */
        public void onSwipeMove() {
            String brightnessText;
            if (gesturesEnabled) {
                //视频滑动
                if (playbackDirection == 2 || playbackDirection == 1) {
                    // Seek scale: a clip of 6000 ms or less maps the full surface width to the
                    // whole duration; longer ones map one width to 120 s in the top half and 60 s
                    // in the bottom. Width 1080 and a 270 px swipe in the bottom half:
                    // 60000*270/1080 = 15000 ms.
                    if (mediaPlayer.getDuration() <= 6000) {
                        seekDelta = mediaPlayer.getDuration() * swipeDistance / surfaceWidth;
                    } else if (touchDownY <= surfaceHeight / 2) {
                        seekDelta = 120f * 1000 * swipeDistance / surfaceWidth;
                    } else if (touchDownY > surfaceHeight / 2){
                        seekDelta = 60f * 1000 * swipeDistance / surfaceWidth;
                    }
                    if (playbackDirection == 2) {
                        seekDelta *= -1;
                    }
                    // The target is clamped to 0 and the duration, then seekDelta is recomputed so
                    // the overlay shows the real shift.
                    seekTarget = seekStartPosition + seekDelta;
                    // 滑动后的视频位置
                    if (seekTarget < 0) {
                        seekTarget = 0;
                    } else if (seekTarget > mediaPlayer.getDuration()) {
                        seekTarget = mediaPlayer.getDuration();
                    }
                    seekDelta = seekTarget - seekStartPosition;
                    overlayText.setText(PlayerUtils.formatTime((long) seekTarget, false)+" [" + (playbackDirection == 2 ? "-" : "+") + PlayerUtils.formatTime((long) Math.abs(seekDelta), false) + "]");
                    gestureCount++;
                    // The player seeks only every 15th move event, while the seek bar follows
                    // every move; its setProgress is not from the user, so it triggers no seek.
                    if (gestureCount >= 15) {
                        VideoPlayer.this.seekTo((int) seekTarget);
                        gestureCount = 0;
                    }
                    seekBar.setProgress((int) seekTarget);
                } else {
                    // -1 tells onSwipeEnd not to seek after a vertical swipe.
                    seekTarget = -1.0F;
                    String volumeText;
                    // Left-half swipes change brightness only when a window is set; otherwise they
                    // fall to the volume branch.
                    if (!(touchDownX >= surfaceWidth / 2) && window != null) {
                        if (touchDownX < surfaceWidth / 2) {
                            // Half the surface height spans the whole range: height 1920 and a 480
                            // px swipe give 16*480/960 = 8 steps. Direction 3, down, lowers the
                            // level; it is clamped to 1 to 16 and shown as 0 to 15.
                            brightnessDelta = maxBrightness * swipeDistance / (surfaceHeight / 2.0F);
                            if (playbackDirection == 3) {
                                brightnessDelta = -brightnessDelta;
                            }

                            brightnessLevel = startBrightness + (int) brightnessDelta;
                            if (brightnessLevel < 1) {
                                brightnessLevel = 1;
                            } else if (brightnessLevel > maxBrightness) {
                                brightnessLevel = maxBrightness;
                            }

                            brightnessText = String.format(getResources().getString(R.string.brightness), brightnessLevel - 1);
                            ++gestureCount;
                            // The overlay and brightness change start on the second move, and the
                            // overlay is made visible once.
                            if (gestureCount >= 2) {
                                overlayText.setText(brightnessText);
                                if (brightnessLevel <= 7) {
                                    actionImage.setBackgroundResource(R.drawable.brightness_less);
                                } else {
                                    actionImage.setBackgroundResource(R.drawable.brightness_high);
                                }

                                if (gestureCount == 2) {
                                    actionLayout.setVisibility(View.VISIBLE);
                                    overlayText.setVisibility(View.VISIBLE);
                                    actionImage.setVisibility(View.VISIBLE);
                                }

                                WindowManager.LayoutParams lp = window.getAttributes();
                                // Level over 16 sets the window brightness: level 8 gives 0.5.
                                lp.screenBrightness = brightnessLevel / 16.0f;
                                window.setAttributes(lp);
                            }
                        }
                    } else {
                        // Same scale as brightness with maxVolume steps per half height, clamped
                        // to 0 to maxVolume; the icon marks 0 as mute and 7 or less as low.
                        volumeDelta = maxVolume * swipeDistance / (surfaceHeight / 2.0F);
                        if (playbackDirection == 3) {
                            volumeDelta = -volumeDelta;
                        }

                        volumeLevel = startVolume + (int) volumeDelta;
                        if (volumeLevel < 0) {
                            volumeLevel = 0;
                        } else if (volumeLevel > maxVolume) {
                            volumeLevel = maxVolume;
                        }

                        volumeText = String.format(getResources().getString(R.string.volume), volumeLevel);
                        ++gestureCount;
                        if (gestureCount >= 2) {
                            overlayText.setText(volumeText);
                            if (volumeLevel == 0) {
                                actionImage.setBackgroundResource(R.drawable.mute);
                            } else if (volumeLevel <= 7) {
                                actionImage.setBackgroundResource(R.drawable.less_volume);
                            } else {
                                actionImage.setBackgroundResource(R.drawable.volume);
                            }

                            if (gestureCount == 2) {
                                actionLayout.setVisibility(View.VISIBLE);
                                overlayText.setVisibility(View.VISIBLE);
                                actionImage.setVisibility(View.VISIBLE);
                            }
                            //设置音量
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                        }
                    }
                }
            }
        }

        /**
         * 手指移动结束
         */
        public void onSwipeEnd() {
            // The level reached becomes the start for the next swipe, so levels carry across
            // gestures; this runs for vertical swipes only.
            if (touchDownX < surfaceWidth / 2 && window != null && !horizontalSeeking) {
                startBrightness = (int) (window.getAttributes().screenBrightness * 16.0f);
                startBrightness = brightnessLevel;
            } else if (gesturesEnabled && !horizontalSeeking) {
                startVolume = volumeLevel;
            }

            //有目标位置且支持手势操作时跳转视频位置
            if (seekTarget >= 0 && gesturesEnabled) {
                VideoPlayer.this.seekTo((int) seekTarget);
                if (resumeAfterSeek) {
                    mediaPlayer.start();
                }
            }
            //是否视频在播放中
            if (!VideoPlayer.this.isPlaying()) {
                //显示控制栏
                showControls();
            }
            actionLayout.setVisibility(View.GONE);
            overlayText.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
        }

        /**
         * Constructor of GestureTouchListener
         */
        public GestureTouchListener() {
            // matrixValues is shared with ScaleListener; both read the matrix translation from it.
            matrixValues = new float[9];
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // The detector sees every event first, so onScaleBegin can set touchState to 2 before
            // the switch below.
            scaleDetector.onTouchEvent(ev);
            transform.getValues(matrixValues);
            float x = matrixValues[Matrix.MTRANS_X];
            // Current translation of the matrix, used to clamp panning to the scaled picture's
            // bounds.
            float y = matrixValues[Matrix.MTRANS_Y];

            PointF curr = new PointF(ev.getX(), ev.getY());
            float deltaX;

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    gestureMode = 0;
                    touchPoint.set(touchDownX, touchDownY);
                    lastTouchPoint.set(touchPoint);
                    // A single finger starts as a drag with no axis chosen.
                    touchState = 1;// STATE_DRAG
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchPoint.set(ev.getX(), ev.getY());
                    lastTouchPoint.set(touchPoint);
                    this.onTouchDown();
                    touchState = 2;//STATE_ZOOM
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY;
                    // Without zoom, one-finger moves are swipes; once zoomed or pinching they pan
                    // the picture.
                    if (((touchState != 2) && (!zoomed))) {//当前不在缩放状态
                        if (gestureMode == 0) {
                            deltaX = ev.getX() - touchDownX;
                            deltaY = ev.getY() - touchDownY;
                        } else {
                            deltaX = ev.getX() - lastTouchX;
                            deltaY = ev.getY() - lastTouchY;
                        }
                        // The first axis to move past 100 px decides the gesture. Moving from x
                        // 200 to 310 gives 110, so it becomes horizontal with direction 1 and
                        // lastTouchX 310; later deltas are measured from that point.
                        if (gestureMode == 0 && (Math.abs(deltaX) > 100)) {
                            VideoPlayer.this.hideControls();
                            gestureMode = 1;
                            lastTouchX = ev.getX();
                            lastTouchY = ev.getY();
                            if (deltaX > 0) {
                                playbackDirection = 1;
                            } else {
                                playbackDirection = 2;
                            }

                            //手指开始移动
                            this.onSwipeStart();
                        } else if (gestureMode == 0 && (Math.abs(deltaY) > 100)) {
                            VideoPlayer.this.hideControls();
                            gestureMode = 2;
                            lastTouchX = ev.getX();
                            lastTouchY = ev.getY();
                            if (deltaY > 0) {
                                playbackDirection = 3;
                            } else {
                                playbackDirection = 4;
                            }

                            this.onSwipeStart();
                        }

                        // Vertical mode sets direction and distance from deltaY; every other mode
                        // uses deltaX, though onSwipeMove runs only once an axis is chosen.
                        if (gestureMode != 1 && gestureMode == 2) {
                            if (deltaY > 0) {
                                playbackDirection = 3;
                                swipeDistance = deltaY;
                            } else {
                                playbackDirection = 4;
                                swipeDistance = -deltaY;
                            }
                        } else if (deltaX > 0) {
                            playbackDirection = 1;
                            swipeDistance = deltaX;
                        } else {
                            playbackDirection = 2;
                            swipeDistance = -deltaX;
                        }

                        if (gestureMode != 0) this.onSwipeMove();
                    } else {
                        // zoomed stays true until setZoomed(false), so after the first pinch
                        // one-finger moves keep panning instead of seeking.
                        zoomed = true;
                        scaledWidth = Math.round(videoDisplayWidth * zoomScale);
                        scaledHeight = Math.round(videoDisplayHeight * zoomScale);
                        boolean clampY = false;
                        boolean clampX = false;
                        // Each move translates by the finger's step since the last point. If width
                        // fits, only vertical moves apply; if height fits, only horizontal; if
                        // neither side exceeds the view, the move is not clamped.
                        if (touchState != 2) {
                            float fixedTransX = curr.x - touchPoint.x;
                            float fixedTransY = curr.y - touchPoint.y;

                            if (scaledWidth >= getWidth() || scaledHeight >= getHeight()) {
                                if (scaledWidth < getWidth()) {
                                    fixedTransX = 0;
                                } else if (scaledHeight < getHeight()) {
                                    clampX = true;
                                    fixedTransY = 0;
                                } else {
                                    clampX = true;
                                }
                                clampY = true;
                            }
                            // Keeps the translation within -maxOffset to 0: maxOffsetX 400, x -350
                            // and a step of -100 would reach -450, so the step becomes -50 and
                            // stops at -400.
                            if (clampY) {
                                if (y + fixedTransY > 0) {
                                    fixedTransY = -y;
                                } else if (y + fixedTransY < -maxOffsetY) {
                                    fixedTransY = -(y + maxOffsetY);
                                }
                            }
                            if (clampX) {
                                if (x + fixedTransX > 0) {
                                    fixedTransX = -x;
                                } else if (x + fixedTransX < -maxOffsetX) {
                                    fixedTransX = -(x + maxOffsetX);
                                }
                            }

                            panX = fixedTransX;
                            panY = fixedTransY;
                            transform.postTranslate(fixedTransX, fixedTransY);// order matters
                            touchPoint.set(curr.x, curr.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchState = 0;//STATE_NONE

                    // A tap is an UP with no axis, no zoom and under 150 ms since DOWN.
                    if (gestureMode == 0 && !zoomed && System.currentTimeMillis() - touchDownTime < 150) {
                        this.onSingleTap();
                        break;
                    }
                    // The condition reduces to gestureMode 0, so any UP without a chosen axis,
                    // including long presses and every pinch or pan, reports mute true and locks
                    // rotation.
                    if ((gestureMode == 0 && zoomed) || gestureMode <= 0) {
                        callback.onMuteChanged(VideoPlayer.this, true);
                        autoRotateLocked = true;
                        callback.onRotationLockChanged(VideoPlayer.this, true);
                        screenRotButtonSide.setImageResource(R.drawable.ic_rotatelock_hover);
                        screenRotButton.setImageResource(R.drawable.ic_rotatelock_hover);
                        break;
                    }
                    this.onSwipeEnd();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of a pinch hides the zoom overlay.
                    hideOverlay();
                    break;
            }
            // The matrix is applied after every event, whichever branch changed it.
            textureView.setTransform(transform);
            textureView.invalidate();
            return (true);
        }
    }
}
