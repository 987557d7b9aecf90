/*
 * Full-screen settings screen with rate and more-apps buttons and a grid of promoted apps.
 * onCreate finds the views and then creates an AdsLoader. Because this activity implements
 * OnAdsLoadedListener, the loader calls onAdsLoaded, which shows the grid, fills it and wires each
 * tap to report the click and open that app's page. The ad views are found before the loader is
 * created, since onAdsLoaded uses them.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import video.player.masp.photo.MitUtils.AdLinkHelper;
import video.player.masp.photo.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.OnAdsLoadedListener {
    LinearLayout rateNowLayout, moreAppsLayout;
    ImageView backButton;
    LinearLayout adsViewLayout, adsTextLayout;
    GridView adsGridView;
    AdsLoader adsLoader;
    Activity activity;
    ActivityHolder activityHolder;

    private void initViews() {
        rateNowLayout = findViewById(R.id.btn_ratenowST);
        moreAppsLayout = findViewById(R.id.btn_moreappsST);
        backButton = findViewById(R.id.btn_Back);
        adsViewLayout = findViewById(R.id.layout_adsview_setting);
        adsGridView = findViewById(R.id.ads_gridview);

        rateNowLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Replaces this activity as the back button's click listener, so a tap there simply
        // finishes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> ads) {
        // AdsLoader only calls this with a non-empty list, after a response reporting success 1.
        if (ads != null) {
            adsViewLayout.setVisibility(View.VISIBLE);
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);

            AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adsGridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks the tap up in the same list the adapter shows, so the position maps to
                    // the right app.
                    String packageName = ads.get(position).getPackageName();
                    adsLoader.sendClickCount(packageName);
                    AdLinkHelper.openAppPage(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the matching AdLinkHelper action; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_ratenowST:
                AdLinkHelper.rateApp(this);
                break;
            case R.id.btn_moreappsST:
                AdLinkHelper.openMoreApps(this);
                break;
            case R.id.text_privacy:
                AdLinkHelper.openPrivacyPolicy(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        initViews();
        adsGridView = findViewById(R.id.ads_gridview);
        adsTextLayout = findViewById(R.id.layout_adstext);

        activity = this;
        activityHolder = new ActivityHolder(activity);

        // Created last so that the ad views above already exist; the constructor starts the
        // request when the device is online.
        adsLoader = new AdsLoader(activity);
    }
}
