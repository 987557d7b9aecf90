/*
 * Applies its own typeface to both the measuring and the drawing paint, and fakes bold or italic
 * when the paint's earlier style had them but the new typeface lacks them.
 */
package video.player.masp.photo;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FakeStyleTypefaceSpan extends TypefaceSpan
{
	private final Typeface typeface;

	public FakeStyleTypefaceSpan(String family, Typeface typeface)
	{
		super(family);
		this.typeface = typeface;
	}

	private static void applyTypefaceStyle(Paint p, Typeface tf)
	{
		Typeface old = p.getTypeface();
		int oldStyle = old == null ? 0 : old.getStyle();
		// Example: an old style of BOLD_ITALIC (3) and a typeface style of ITALIC (2) give 3 & ~2
		// = 1, so only bold is faked.
		int fake = oldStyle & ~tf.getStyle();
		if ((fake & Typeface.BOLD) != 0)
			p.setFakeBoldText(true);
		if ((fake & Typeface.ITALIC) != 0)
			p.setTextSkewX(-.25f);
		p.setTypeface(tf);
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		applyTypefaceStyle(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		// Applying the same change when measuring keeps the measured width in line with the drawn
		// text.
		applyTypefaceStyle(paint, typeface);
	}
}
