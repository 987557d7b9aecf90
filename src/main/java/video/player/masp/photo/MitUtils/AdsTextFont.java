/*
 * Text view that, when built with XML attributes, draws its text in a bold typeface bundled as an
 * asset. The styled attributes are obtained and recycled, but the font choice does not depend on
 * them.
 */
package video.player.masp.photo.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import video.player.masp.photo.Styleables;

public class AdsTextFont extends AppCompatTextView {

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleables.VideoPlayerStyleable.MyMainTextView);
            // Loads the font file from assets again for each view that is created.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            array.recycle();
        }
    }

}
