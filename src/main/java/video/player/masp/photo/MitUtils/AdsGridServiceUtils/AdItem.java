/*
 * Holds one promoted app's name, package and icon URL, and a static list that the ad parsers point
 * at their current results.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {

    /**
     * Each field starts as an empty string, so an item that was never filled shows blank text
     * rather than null.
     */
    String appName = "", packageName = "", iconUrl = "";
    /**
     * Shared by all instances; setAllItems stores the caller's list itself, so items the caller
     * adds later appear here too.
     */
    public static ArrayList<AdItem> allItems = new ArrayList<>();

    public static void setAllItems(ArrayList<AdItem> items) {
        allItems = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
