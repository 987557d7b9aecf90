/*
 * Re-exposes two attribute arrays from R.styleable under a nested class.
 */
package video.player.masp.photo;

public class Styleables {
    public static class VideoPlayerStyleable {
        public static final int[] VideoPlayer = R.styleable.VideoPlayer;
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
