/*
 * Resolves a uri to a file system path through the MediaStore _data column.
 */
package video.player.masp.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * A content uri gives its _data column; anything else gives null, and the caller falls back to
     * the uri's own path.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // A null cursor or an empty one also leaves the result null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read, and getString can itself return null when the
                    // column holds none.
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }
}
