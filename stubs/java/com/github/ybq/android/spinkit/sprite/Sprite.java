// Stand-in for SpinKit's sprite base (com.github.ybq.android.spinkit): a ring of dots in one colour,
// turned by the level the ProgressBar animates.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dots;

    protected Sprite(int dots) {
        this.dots = dots;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = radius / 5;
        canvas.save();
        // Turns only with the drawable level, 10000 being one full turn; SpinKit sprites run their
        // own animation once started.
        canvas.rotate(getLevel() * 360f / 10000, bounds.exactCenterX(), bounds.exactCenterY());
        for (int i = 0; i < dots; i++) {
            double angle = 2 * Math.PI * i / dots;
            canvas.drawCircle(bounds.exactCenterX() + (float) Math.cos(angle) * (radius - dot),
                    bounds.exactCenterY() + (float) Math.sin(angle) * (radius - dot), dot, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
