// Stand-in for AdMob's MobileAds (com.google.android.gms.ads): there is no ad service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; AdMob's initialize starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
