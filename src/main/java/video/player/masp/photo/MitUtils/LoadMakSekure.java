/*
 * Loads the native MakSekure library when the class is first used and exposes its native methods;
 * MitAdsService supplies the base URL for the ad service.
 */
package video.player.masp.photo.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    Context context;
    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }
    public native String MitAdsService();
    public native String xsdjzfrop();
}
