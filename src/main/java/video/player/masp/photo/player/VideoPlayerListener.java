/*
 * Declares the callbacks a VideoPlayer reports to its observer: lifecycle steps, play, mute, seek
 * and buffering state, video size, errors, and clicks on player controls. An implementer must
 * supply every method; DefaultPlayerListener gives empty bodies for all of them, so a caller can
 * extend it and override only the events it needs.
 */
package video.player.masp.photo.player;

public interface VideoPlayerListener {
    void onPrepared(VideoPlayer videoPlayer);
    /**
     * All size values arrive as floats, including the pixel width-to-height ratio and the rotation
     * and scale values.
     */
    void onVideoSizeChanged(VideoPlayer videoPlayer,float videoWidth,float videoHeight,
                            float pixelWidthHeightRatio,float unAppliedRotationDegrees,float unAppliedScaleX);
    void onError(VideoPlayer videoPlayer, Exception e);
    void onBufferingChanged(VideoPlayer videoPlayer, boolean isBuffering);
    void onStart(VideoPlayer videoPlayer);
    void onPlayStateChanged(VideoPlayer videoPlayer,boolean playState);
    void onStop(VideoPlayer videoPlayer);
    void onMuteChanged(VideoPlayer videoPlayer, boolean isMute);
    /**
     * Unlike most callbacks here, this one and onBufferingUpdate carry no VideoPlayer, so a
     * listener shared by several players cannot tell which one reported.
     */
    void onStatusChanged(int status);
    void onPause(VideoPlayer videoPlayer);
    void onFullscreenChanged(VideoPlayer videoPlayer, boolean isFullscreen);
    void onResume(VideoPlayer videoPlayer);
    void onSeekChanged(VideoPlayer videoPlayer, boolean isSeeking);
    void onComplete(VideoPlayer videoPlayer);
    void onRotationLockChanged(VideoPlayer videoPlayer, boolean locked);
    void onRelease(VideoPlayer videoPlayer);
    void onBufferingUpdate(int percent);
    void onPlayPauseClicked(VideoPlayer videoPlayer, boolean playing);
    void onNextClicked(VideoPlayer videoPlayer);
    void onPreviousClicked(VideoPlayer videoPlayer);
    void onFloatClicked(VideoPlayer videoPlayer, boolean clicked);
    void onAudioOnlyClicked(VideoPlayer videoPlayer, boolean clicked);
    void onCompletion(VideoPlayer videoPlayer);
}
