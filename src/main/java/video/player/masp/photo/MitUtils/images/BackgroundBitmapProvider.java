/*
 * Loads preset background images from assets by position, decoding once per call with no caching.
 */
package video.player.masp.photo.MitUtils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Decodes the preset backgrounds in assets/background, indexed in file-name order.
 */
public class BackgroundBitmapProvider {
    private final Context context;

    public BackgroundBitmapProvider(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap(int i) {
        try {
            String[] files = context.getAssets().list("background");
            // AssetManager.list gives no fixed order, so sorting decides which file each index
            // maps to; an unchanged folder always maps an index to the same file.
            Arrays.sort(files);
            try (InputStream in = context.getAssets().open("background/" + files[i])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
