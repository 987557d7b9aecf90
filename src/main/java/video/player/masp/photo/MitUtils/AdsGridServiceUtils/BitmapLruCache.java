/*
 * Memory cache of decoded bitmaps keyed by URL for Volley's ImageLoader; its limit and every entry
 * size are counted in kilobytes.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {this(defaultCacheSize());}

    public BitmapLruCache(int maxSize) {super(maxSize);}

    public static int defaultCacheSize() {
        // Example: a 256 MB heap limit gives 262144 KB / 8 = 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory()/1024) / 8;
    }

    @Override
    public Bitmap getBitmap(String url) {return get(url);}

    @Override
    public void putBitmap(String url, Bitmap bitmap) {put(url, bitmap);}

    /**
     * A 100×100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 = 39 KB; integer division
     * counts bitmaps under 1 KB as 0.
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap) {return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;}

    @Override
    protected int sizeOf(String key, Bitmap value) { return sizeOfBitmap(key, value); }
}
