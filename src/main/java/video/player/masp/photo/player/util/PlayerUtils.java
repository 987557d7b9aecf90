/*
 * Static helpers for the player UI. One resolves a drawable from a theme attribute, and the other
 * turns a millisecond count into a clock-style string. Neither keeps state.
 */
package video.player.masp.photo.player.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerUtils {

    public static Drawable getThemeDrawable(Context context, int id) {
        // With no fallback, the caller gets null when the theme attribute holds no drawable or
        // when the lookup throws.
        return resolveDrawable(context, id, null);
    }

    /**
     * Reads one attribute from the current theme and uses fallbackDrawable only when the theme
     * yields null. The TypedArray is recycled on both the normal and the exception path.
     */
    private static Drawable resolveDrawable(Context context, int id, Drawable fallbackDrawable) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{
                id
        });
        Drawable drawable = null;
        try {

            drawable = ta.getDrawable(0);
            if (drawable == null) {
                if (fallbackDrawable != null) {
                    drawable = fallbackDrawable;
                }
            }
            ta.recycle();
        } catch (Throwable e) {
            ta.recycle();
        }


        return drawable;
    }

    public static String formatTime(long time, boolean showNegativeTag) {
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
        String timeString = "";
        if (hours > 0) {
            // Once hours are shown, minutes and seconds are reduced to their remainders. Example:
            // 3,725,000 ms gives 1 h, 62 min and 3725 s, so m = 2, s = 5, and the text is
            // 01:02:05.
            long m = minutes - TimeUnit.HOURS.toMinutes(hours);
            long s = seconds - TimeUnit.MINUTES.toSeconds(minutes);
            timeString = String.format(Locale.getDefault(), "%s%02d:%02d:%02d", showNegativeTag ? "-" : "", hours, m, s);
        } else {
            // Under an hour only the seconds are reduced and the minutes stay as a total. Example:
            // 65,000 ms gives 01:05.
            long s = seconds - TimeUnit.MINUTES.toSeconds(minutes);

            // showNegativeTag only adds a leading minus and does not change the digits.
            timeString = String.format(Locale.getDefault(), "%s%02d:%02d", showNegativeTag ? "-" : "", minutes, s);
        }
        return timeString;
    }


}
