/*
 * Shows timed subtitle text for a MediaPlayer by polling its playback position. Attaching to a
 * window schedules the view as a Runnable. From then on it reposts itself every 50 ms, looks up
 * the caption for the current position in a map ordered by start time, and sets that caption as
 * HTML text. Detaching removes the pending callback, so polling stops.
 */
package video.player.masp.photo.player.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import java.util.Map;
import java.util.TreeMap;

public class CaptionsView extends AppCompatTextView implements Runnable {
    private CaptionsLoadListener listener;
    private MediaPlayer player;
    private TreeMap<Long, Caption> captions;

    /**
     * Instantiates a new Captions view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Returns the text of the last caption that started at or before mSec.
    private String getCaptionText(long mSec) {
        String result = "";
        // TreeMap iterates in ascending key order, so the loop stops at the first key past mSec,
        // and an entry is kept only if its own startTime has also passed. Example: with keys 1000
        // and 5000, mSec 3000 yields the first entry's text, and mSec 500 yields the empty string.
        for (Map.Entry<Long, Caption> entry : captions.entrySet()) {
            if (mSec < entry.getKey())
                break;
            if (mSec >= entry.getValue().startTime)
                result = entry.getValue().text;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first poll runs 300 ms after attachment, and run then keeps rescheduling itself.
        postDelayed(this, 300);
        setShadowLayer(6, 6, 6, Color.BLACK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (player != null && captions != null) {
            String captionText = getCaptionText(player.getCurrentPosition());
            // Caption text is parsed as HTML, so markup tags inside a caption render as styling.
            setText(Html.fromHtml("" + captionText));
        }
        // Reposts even while the player or captions are null, so polling keeps going until
        // onDetachedFromWindow removes the callback.
        postDelayed(this, 50);
    }


    public void setCaptionsViewLoadListener(CaptionsLoadListener listener) {
        this.listener = listener;
    }

    public void setPlayer(MediaPlayer mp) {
        player = mp;
    }

    /**
     * The interface Captions view load listener.
     */
    public interface CaptionsLoadListener {

    }

    /**
     * The type Caption.
     */
    static class Caption {
        long startTime;
        /**
         * The Text.
         */
        String text;
    }
}
