// Stand-in for the SpinKit loading view (com.github.ybq.android.spinkit, not served): an indeterminate
// ProgressBar that paints its sprite drawable in the set colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {
    private int color;

    public SpinKitView(Context context) {
        this(context, null);
    }

    /**
     * The library's view reads style and colour attributes and builds a sprite here. This stub
     * only sets indeterminate.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        this.color = color;
        if (getIndeterminateDrawable() instanceof Sprite) {
            ((Sprite) getIndeterminateDrawable()).setColor(color);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        if (drawable instanceof Sprite) {
            ((Sprite) drawable).setColor(color);
        }
        super.setIndeterminateDrawable(drawable);
    }
}
