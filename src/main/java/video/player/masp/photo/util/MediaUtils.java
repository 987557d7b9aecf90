/*
 * Small helpers for the video lists: a permission check, the map shape used for one video row, and
 * a count of one folder's videos from MediaStore.
 */
package video.player.masp.photo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

public class MediaUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static HashMap<String, String> buildItem(String albumName, String path, String timestamp, String date, String size) {
        // Values stay strings; SortComparator parses whichever key it sorts by as a long, so that
        // key must hold digits.
        HashMap<String, String> item = new HashMap<>();
        item.put("album_name", albumName);
        item.put("path", path);
        item.put("timestamp", timestamp);
        item.put("date", date);
        item.put("size", size);
        return item;
    }

    public static String getFolderCount(Context context, String bucket) {
        // Counts only files larger than 20 * 1024 = 20480 bytes, so a file of exactly 20480 bytes
        // is left out; matching on bucket_display_name counts same-named folders together.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, "bucket_display_name = ? AND _size > ?", new String[]{bucket, String.valueOf(20 * 1024)}, null);
        int count = cursor.getCount();
        cursor.close();
        return String.valueOf(count);
    }
}
