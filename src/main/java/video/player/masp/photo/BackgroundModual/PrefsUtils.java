/*
 * Static wrappers over the app's default SharedPreferences, so every screen reads and writes the
 * same store whatever Context it passes. When a key is absent the plain readers return false, 0 or
 * an empty string, and the OrDefault variants return the fallback the caller gives. Writers commit
 * with apply, which updates the in-memory values at once and writes to disk in the background, so
 * a read right after a write sees the new value. Argument order differs between methods, some
 * key-first and some context-first.
 */
package video.player.masp.photo.BackgroundModual;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {
    public static boolean readBoolean(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean readBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static int readInt(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static String readString(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static String readStringOrDefault(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean saveBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.apply();

        // Returns the value it was given, not a value read back from the store.
        return value;
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void writeInt(String key, int value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.apply();
    }
}
