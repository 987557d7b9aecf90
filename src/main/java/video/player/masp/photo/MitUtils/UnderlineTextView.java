/*
 * Text view that, when inflated with attributes, switches to the bundled bold asset font and
 * underlines its whole initial text. The styled attributes are fetched and recycled without being
 * read.
 */
package video.player.masp.photo.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import video.player.masp.photo.Styleables;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    private void underlineText() {
        SpannableString mContent = new SpannableString(getText());
        // The span runs from 0 to the full length, so all of the text is underlined; text set
        // later through setText replaces this spannable and loses the underline.
        mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
        setText(mContent);
    }

    private void applyTypeface(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleables.VideoPlayerStyleable.MyMainTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            // Runs after the superclass constructor has applied the XML text, so that text is what
            // gets underlined.
            underlineText();
            array.recycle();
        }
    }
}
