/*
 * Supplies an empty body for every VideoPlayerListener callback, so a subclass or anonymous class
 * can override only the events it cares about. No method keeps state, and calling any of them has
 * no effect.
 */
package video.player.masp.photo.player.util;

import video.player.masp.photo.player.VideoPlayer;
import video.player.masp.photo.player.VideoPlayerListener;

public class DefaultPlayerListener implements VideoPlayerListener {
    @Override
    public void onPrepared(VideoPlayer videoPlayer) {

    }

    /**
     * The default drops all size values, so nothing reacts to a size change unless a subclass
     * overrides this.
     */
    @Override
    public void onVideoSizeChanged(VideoPlayer videoPlayer, float videoWidth, float videoHeight, float pixelWidthHeightRatio, float unAppliedRotationDegrees, float unAppliedScaleX) {

    }

    /**
     * The default ignores the exception, so a player whose only listener is this class reports its
     * failures nowhere.
     */
    @Override
    public void onError(VideoPlayer videoPlayer, Exception e) {

    }

    @Override
    public void onBufferingChanged(VideoPlayer videoPlayer, boolean isBuffering) {

    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onStart(VideoPlayer videoPlayer) {

    }

    @Override
    public void onPlayStateChanged(VideoPlayer videoPlayer,boolean playState) {

    }

    @Override
    public void onStop(VideoPlayer videoPlayer) {

    }

    @Override
    public void onMuteChanged(VideoPlayer videoPlayer, boolean isMute) {
    }

    @Override
    public void onPause(VideoPlayer videoPlayer) {

    }

    @Override
    public void onFullscreenChanged(VideoPlayer videoPlayer, boolean isFullscreen) {

    }

    @Override
    public void onResume(VideoPlayer videoPlayer) {

    }

    @Override
    public void onSeekChanged(VideoPlayer videoPlayer, boolean isSeeking) {
    }

    /**
     * onComplete and onCompletion are separate callbacks, so overriding one leaves the other
     * empty.
     */
    @Override
    public void onComplete(VideoPlayer videoPlayer) {
    }


    @Override
    public void onRotationLockChanged(VideoPlayer videoPlayer, boolean locked) {
    }

    @Override
    public void onRelease(VideoPlayer videoPlayer) {
    }

    /**
     * The percentage arrives without its player, and the default ignores it.
     */
    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onPlayPauseClicked(VideoPlayer videoPlayer, boolean playing) {
    }

    @Override
    public void onNextClicked(VideoPlayer videoPlayer) {
    }

    @Override
    public void onPreviousClicked(VideoPlayer videoPlayer) {
    }

    @Override
    public void onFloatClicked(VideoPlayer videoPlayer, boolean clicked) {
    }

    @Override
    public void onAudioOnlyClicked(VideoPlayer videoPlayer, boolean clicked) {
    }

    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
    }
}
