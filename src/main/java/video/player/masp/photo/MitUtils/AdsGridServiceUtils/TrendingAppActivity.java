/*
 * Screen that shows a grid of promoted apps, doing the fetch, parse and count steps itself instead
 * of through a listener. onCreate reads the base URL from the native LoadMakSekure library and
 * sets up the privacy and back links. When the network is up it calls loadAds, which may report a
 * first download and then requests ads with adtype "4". The reply reaches parseAds through Volley;
 * parseAds fills the list and calls showAds, which shows and fills the grid and makes each tap
 * report a click and open the app's page. With no network a no-internet layout is shown and
 * nothing is requested.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import video.player.masp.photo.MitUtils.AdLinkHelper;
import video.player.masp.photo.MitUtils.LoadMakSekure;
import video.player.masp.photo.R;

public class TrendingAppActivity extends AppCompatActivity {

    /**
     * Same key and preference file that AdsLoader uses, so the download count is sent once per
     * install, whichever screen runs first.
     */
    private static String INSTALL_PREF_KEY = "install_pref";

    private Activity activity;

    private GridView adsGridView;
    private TextView privacyText;
    LinearLayout adsTextLayout;
    /**
     * Created in onCreate before any request, so parseAds and showAds always have a list to use.
     */
    private ArrayList<AdItem> ads;

    /**
     * Last "success" value read from the ad response; showAds needs it to be 1.
     */
    private int successFlag = 0;
    private String updateResponse = "";
    private String clickedPackageName = "";
    /**
     * Stays empty until onCreate reads it, and every endpoint URL is built from it.
     */
    private String baseUrl = "";
    private LoadMakSekure loader;

    /**
     * Expects {"success":1,"data":[{"app_name","package_name","app_icon"}…]}. A missing key throws
     * JSONException, which stops the loop but keeps the items added before it. showAds runs
     * whether parsing succeeded or failed and checks the flag itself.
     */
    private void parseAds(final String adResponse) {
        try {
            JSONObject responseJson = new JSONObject(adResponse);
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
                    // Keeps AdItem.allItems pointing at this activity's list.
                    AdItem.setAllItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAds();
    }

    /**
     * Queues the download count, when due, ahead of the ad request; the two replies are
     * independent and may return in either order.
     */
    private void loadAds() {
        if (!isFirstRun())
            updateDownloadCount();
        fetchAds();
    }

    // Returns the stored flag and sets it on the first call, so the download is counted once.
    private boolean isFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
        // Trace: the first run ever reads false, writes true and returns false, so loadAds sends
        // the count; every later run reads true and skips it.
        boolean isFirstRun = prefs.getBoolean(INSTALL_PREF_KEY, false);
        if (!isFirstRun) {
            prefs.edit().putBoolean(INSTALL_PREF_KEY, true).apply();
        }
        return isFirstRun;
    }

    /**
     * Posts the package name with adtype "4" to getad.php. A reply goes to parseAds; a failure is
     * only logged and the grid keeps the state the layout gives it.
     */
    private void fetchAds() {
        try {
            String url = baseUrl + "getad.php";
            StringRequest strReq = new StringRequest(Method.POST, url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAds(response);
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
                    params.put("adtype", "4");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Returns at once; the response callback runs later on the main thread, after onCreate
            // has finished.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs success 1 and at least one item; otherwise the grid and its heading keep the
     * visibility set in the layout.
     */
    private void showAds() {
        if (successFlag == 1 && ads.size() > 0
                ) {
            if (adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                // adsTextLayout is used without a null check, so the layout must contain it
                // whenever it contains the grid.
                adsTextLayout.setVisibility(View.VISIBLE);

                AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
                adsGridView.setAdapter(adsGridAdapter);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads from the list the adapter displays, so the position matches the
                        // tapped cell.
                        String packageName = ads.get(position).getPackageName();
                        sendClickCount(packageName);
                        AdLinkHelper.openAppPage(activity, packageName);
                    }
                });
            }
        }
    }

    /**
     * Posts only the package name to updatedownloadcount.php; the reply goes into updateResponse
     * and errors are ignored.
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
     * Posts this app's package and the tapped package to updatecount.php. The request reads the
     * method parameter, so each click sends its own package even when another click happens before
     * the body is built.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);

        activity = this;

        loader = new LoadMakSekure(this);
        // Must be read before loadAds, because every request URL starts with baseUrl.
        baseUrl = loader.MitAdsService();

        ImageView backButton = findViewById(R.id.btn_Adsback);
        RelativeLayout noInternetLayout = findViewById(R.id.no_internet_layout);

        adsTextLayout = findViewById(R.id.layout_adstext);

        adsGridView = findViewById(R.id.ads_gridview);

        privacyText = findViewById(R.id.text_privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLinkHelper.openPrivacyPolicy(activity);
            }
        });
        ads = new ArrayList<>();

        // Offline, only the no-internet layout shows and no ad, download-count or click request is
        // sent.
        if (NetworkUtils.isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.GONE);
            loadAds();
        } else noInternetLayout.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
