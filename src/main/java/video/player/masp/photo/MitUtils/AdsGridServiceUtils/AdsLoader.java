/*
 * Fetches a list of promoted apps from a remote service, hands it to a listener, and reports
 * download and click counts to the same service. The base URL comes from the native LoadMakSekure
 * library, and each request is a form-encoded POST queued on AppController's Volley queue.
 * Construction starts everything: an activity implementing OnAdsLoadedListener becomes the
 * listener, and if the network is up loadAds runs at once. The response goes to parseResponse,
 * which fills the ads list, and notifyListener then delivers it only on success with at least one
 * item.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.player.masp.photo.MitUtils.LoadMakSekure;

public class AdsLoader {
    /**
     * Preference key that records whether the download count was sent; it is stored in a
     * preference file named after the package.
     */
    private static String INSTALL_PREF_KEY = "install_pref";
    /**
     * Last "success" value read from the response; notifyListener delivers ads only when it equals
     * 1.
     */
    private int successFlag = 0;
    /**
     * The first two keep the last count reply and the last clicked package; baseUrl is the prefix
     * to which each endpoint name is appended.
     */
    private String updateResponse = "", clickedPackageName = "", baseUrl = "";
    /**
     * Never cleared, so each further loadAds call appends to the ads already held.
     */
    private ArrayList<AdItem> ads;
    private LoadMakSekure loader;
    public OnAdsLoadedListener listener;
    Activity activity;

    public AdsLoader(Activity activity) {
        this.activity = activity;
        loader = new LoadMakSekure(activity);
        baseUrl = loader.MitAdsService();

        ads = new ArrayList<>();
        // The listener field is still unset here, so this call stores null; the instanceof check
        // below is what sets a real listener.
        setListener(listener);
        if (activity instanceof OnAdsLoadedListener) {
            this.listener = (OnAdsLoadedListener) activity;
        }

        // Without a network no request is made and the listener is never called.
        if (NetworkUtils.isNetworkAvailable()) {
            loadAds();
        }
    }

    /**
     * Expects JSON such as {"success":1,"data":[{"app_name":…,"package_name":…,"app_icon":…}]}. A
     * missing key throws JSONException, which ends the loop but keeps the items added before it.
     * notifyListener runs in every case.
     */
    private void parseResponse(final String adDataResponse) {
        try {
            JSONObject responseJson = new JSONObject(adDataResponse);
            successFlag = responseJson.getInt("success");
            if (successFlag == 1) {
                JSONArray adsArray = responseJson.getJSONArray("data");
                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject adObject = adsArray.getJSONObject(i);
                    String appName = adObject.getString("app_name");
                    String packageName = adObject.getString("package_name");
                    String iconUrl = adObject.getString("app_icon");

                    AdItem adItem = new AdItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);
                    ads.add(adItem);
                    // Points AdItem.allItems at the same list on every pass, so after the loop it
                    // holds all parsed items.
                    AdItem.setAllItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyListener();
    }

    // Returns the stored flag and sets it on the first call, so the download is counted once.
    private boolean isFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        // Trace: on a fresh install the key is absent, so false is read, true is written and false
        // is returned, and loadAds sends the download count. Every later call reads true and skips
        // the count.
        boolean isFirstRun = prefs.getBoolean(INSTALL_PREF_KEY, false);
        if (!isFirstRun) {
            // apply writes to disk in the background, but the in-memory preferences already return
            // true on the next read.
            prefs.edit().putBoolean(INSTALL_PREF_KEY, true).apply();
        }
        return isFirstRun;
    }

    private void notifyListener() {
        // The listener is called directly, so it must be set by the time ads arrive.
        if (successFlag == 1 && ads.size() > 0
                ) {
            if (ads != null) {
                listener.onAdsLoaded(ads);
            }
        }
    }

    /**
     * Posts the package name with adtype "5" to getad.php. A reply goes to parseResponse; a
     * failure is only logged and the listener is never called.
     */
    private void fetchAds() {
        try {
            String url = baseUrl + "getad.php";

            StringRequest strReq = new StringRequest(Method.POST, url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename", activity.getPackageName());
                    params.put("adtype", "5");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley runs the request off the main thread and calls back on it later, so fetchAds
            // returns before any ads exist.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the package name to updatedownloadcount.php; the reply goes into updateResponse
     * and errors are dropped.
     */
    private void updateDownloadCount() {
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest strReq = new StringRequest(Method.POST,
                    url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    updateResponse = response;
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename", activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The download count is queued before the ad fetch, but the two run independently and their
     * replies may arrive in either order.
     */
    public void loadAds() {
        if (!isFirstRun())
            updateDownloadCount();
        fetchAds();
    }

    /**
     * Reports a tap on a promoted app by posting this app's package and the tapped package to
     * updatecount.php; the reply goes into updateResponse.
     */
    public void sendClickCount(String packageClickedName) {
        clickedPackageName = packageClickedName;
        try {
            String url = baseUrl + "updatecount.php";
            StringRequest strReq = new StringRequest(Method.POST,
                    url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    updateResponse = response;
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Each request keeps the package it was made for, even when Volley builds
                    // the body after a later click.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", packageClickedName);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any listener, including one taken from the activity in the constructor; a listener
     * set after the ads were delivered is not called for them.
     */
    public void setListener(OnAdsLoadedListener adsLoadedListener) {
        listener = adsLoadedListener;
    }

    /**
     * Receives the loader's own list, so the receiver also sees items added to it later.
     */
    public interface OnAdsLoadedListener {
        void onAdsLoaded(ArrayList<AdItem> ads);
    }
}
