/*
 * Opens external pages through ACTION_VIEW intents: a Play Store listing built from a package
 * name, the app's own listing for rating, a developer page from PlayerConstants and a privacy page
 * from string resources.
 */
package video.player.masp.photo.MitUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import video.player.masp.photo.PlayerConstants;
import video.player.masp.photo.R;

public class AdLinkHelper {

    public static void openAppPage(Context context, String packageName) {
        openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void rateApp(Context context) {
        openAppPage(context, context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        openUrl(context, PlayerConstants.developerUrl);
    }

    public static void openPrivacyPolicy(Context context) {
        openUrl(context, context.getString(R.string.privacy_url));
    }

    /**
     * All four entry points end here, so each url becomes one ACTION_VIEW intent handed to
     * whatever app claims it.
     */
    private static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
