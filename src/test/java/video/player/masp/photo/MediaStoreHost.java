/*
 * Gives tests an in-memory video table behind the "media" authority, plus a scan shadow that reads
 * the same table. install must run first: it creates the provider and stores it in current, which
 * the static scanFile needs because a shadow method gets no instance. Tests seed rows with
 * addVideo and check removals with count. Queries ignore the uri and always read the one table,
 * while delete goes only by the id in the uri.
 */
package video.player.masp.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media store for tests: a SQLite-backed provider for authority "media" that wraps the
 * selection in parentheses as Android does, and a MediaScannerConnection shadow (robolectric.properties)
 * that answers a scanned path with its row's uri.
 */
@Implements(MediaScannerConnection.class)
public class MediaStoreHost extends ContentProvider {
    /**
     * Set by install; scanFile reads its db, so scanning before install throws a
     * NullPointerException.
     */
    static MediaStoreHost current;
    /**
     * Created in onCreate and held only in memory, so each install starts with an empty table.
     */
    SQLiteDatabase db;

    public static MediaStoreHost install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        current = Robolectric.buildContentProvider(MediaStoreHost.class).create(info).get();
        return current;
    }

    public long addVideo(String path, String bucket, long dateModified, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_display_name", bucket);
        values.put("date_modified", dateModified);
        values.put("_size", size);
        // Returns the new row id, which counts up from 1 in a fresh table, or -1 if the insert
        // fails.
        return db.insert("video", null, values);
    }

    public int count() {
        try (Cursor cursor = db.rawQuery("SELECT _id FROM video", null)) {
            return cursor.getCount();
        }
    }

    @Implementation
    protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // Every path gets its own callback, in order; a path with no matching row is reported with
        // a null uri.
        for (String path : paths) {
            Uri uri = null;
            try (Cursor cursor = current.db.rawQuery("SELECT _id FROM video WHERE _data = ?", new String[]{path})) {
                if (cursor.moveToFirst()) {
                    // The id is appended to the external video uri, so row 3 is reported as that
                    // uri followed by /3.
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            }
            callback.onScanCompleted(path, uri);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
                + " date_modified INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null selection stays null and selects every row; any other selection is wrapped before
        // it reaches SQLite.
        return db.query("video", projection, selection == null ? null : "(" + selection + ")", selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection and its arguments are ignored; the row is chosen by the uri's last
        // segment, and 0 is returned if no row has that id.
        return db.delete("video", "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing inserted through a resolver is stored; rows come only from addVideo.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
