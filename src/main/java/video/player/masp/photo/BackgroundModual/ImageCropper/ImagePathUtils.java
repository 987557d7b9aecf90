/*
 * Copies a file byte for byte into one fixed file under the app's files directory and returns the
 * copy's path.
 */
package video.player.masp.photo.BackgroundModual.ImageCropper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePathUtils {

    /**
     * Copies the cropped file into the app's files dir, where it outlasts the cropper's cache,
     * and returns the copy's path. Each new crop replaces the previous copy.
     */
    public static String getPath(Context context, String path) throws IOException {
        // The name is fixed, so every call overwrites the same file, and BackgroundsTest expects
        // exactly this path.
        File copy = new File(context.getFilesDir(), "gallery_background");
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop; try-with-resources closes
            // both streams even when a read or write throws, and the IOException goes to the
            // caller.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return copy.getPath();
    }
}
