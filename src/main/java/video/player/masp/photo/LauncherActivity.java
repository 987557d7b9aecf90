/*
 * Start screen that wires click handlers, shows a grid of promoted apps when the ad loader returns
 * a list, and gates entry to the video folder list behind storage permission. onCreate must run
 * first: it builds the views, stores this activity in the activity field, and creates the ad
 * loader and exit dialog that the callbacks use. On API 23 and above the start button requests
 * permissions, and onRequestPermissionsResult then opens VideoFolders, asks again through a
 * dialog, or continues after a toast. Back and the exit item both show the exit dialog instead of
 * closing the screen.
 */
package video.player.masp.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import video.player.masp.photo.MitUtils.AdLinkHelper;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AdItem;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.GridAdsDialog;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AdsLoader;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.SettingsActivity;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import video.player.masp.photo.activity.VideoFolders;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.OnAdsLoadedListener {

    LinearLayout layoutTrending;
    LinearLayout layoutShare;
    LinearLayout layoutExit;
    ImageView layoutPrivacy;

    LinearLayout layoutAdsText;
    GridView adsGridView;

    /**
     * Created in onCreate; the grid click handler reports clicks through it, so it must exist
     * before any ad is tapped.
     */
    AdsLoader adsController;
    GridAdsDialog exitDialogHelper;
    /**
     * The same object as this, set in onCreate and used as the context for the adapter, the link
     * helper and the dialogs.
     */
    Activity activity;

    /**
     * Only the trending, share, exit and privacy views get this activity as their click listener
     * here; the grid and the ads label are looked up so that onAdsLoaded can reveal them.
     */
    private void initViews() {
        layoutTrending = findViewById(R.id.layout_trending);
        layoutTrending.setOnClickListener(this);
        layoutShare = findViewById(R.id.layout_share);
        adsGridView = findViewById(R.id.ads_gridview);
        layoutAdsText = findViewById(R.id.layout_adstext);
        layoutShare.setOnClickListener(this);
        layoutExit = findViewById(R.id.layout_exit);
        layoutExit.setOnClickListener(this);
        layoutPrivacy = findViewById(R.id.layout_privacy);
        layoutPrivacy.setOnClickListener(this);
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> ads) {
        // A null list leaves the grid and the label at their layout visibility.
        if (ads != null) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdsText.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity,
                    R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the same list that was handed to the adapter, so
                    // the item tapped and the package opened stay in step.
                    String packageName = ads.get(position).getPackageName();
                    adsController.sendClickCount(packageName);
                    AdLinkHelper.openAppPage(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity by itself; if the dialog is
        // missing, Back does nothing.
        if (exitDialogHelper != null)
            exitDialogHelper.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_trending:
                Intent trendingIntent = new Intent(getApplicationContext(), TrendingAppActivity.class);
                startActivity(trendingIntent);
                break;
            case R.id.layout_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, PlayerConstants.appShareText);
                // A failure to start the chooser is caught and only printed, so the screen stays
                // as it is.
                try {
                    startActivity(Intent.createChooser(sharingIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_setting:
                Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.layout_exit:
                if (exitDialogHelper != null)
                    exitDialogHelper.show();
                break;
            case R.id.layout_privacy:
            case R.id.text_privacy:
                AdLinkHelper.openPrivacyPolicy(activity);
                break;
            case R.id.btn_start:
                // Below API 23 storage permissions are granted at install, so the folder list
                // opens at once; finish removes this screen from the back stack.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 100 sends the user's answer to onRequestPermissionsResult.
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                } else {
                    Intent intent = new Intent(getApplicationContext(), VideoFolders.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        MobileAds.initialize(this, getString(R.string.APP_ID));

        initViews();
        // Must be assigned before AdsLoader and GridAdsDialog receive it; initViews does not use
        // it.
        activity = this;
        adsController = new AdsLoader(activity);
        exitDialogHelper = new GridAdsDialog(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled; any other request leads to no navigation.
        if (requestCode == 100) {
            Intent i;
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Only the first result is checked: WRITE_EXTERNAL_STORAGE when the start button
                // asked, or READ_EXTERNAL_STORAGE when the Grant dialog asked again.
                i = new Intent(LauncherActivity.this, VideoFolders.class);
            } else {
                // True after a plain denial; false once the user has chosen not to be asked again,
                // which leads to the toast branch.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Storage permission");
                    builder.setMessage("This permission is needed to play videos");

                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                        }
                    });

                    // The dialog cannot be cancelled, so Grant is the only way to close it.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The button exists only after the dialog is shown, so its text size is set
                    // after show.
                    Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // Returns without navigating; Grant asks for read permission again, and that
                    // answer comes back here with code 100.
                    return;
                } else {
                    Toast.makeText(getBaseContext(), "Permission not granted. Kindly grant permission from settings.", Toast.LENGTH_SHORT).show();
                    // The folder list still opens even though permission was refused.
                    i = new Intent(LauncherActivity.this, VideoFolders.class);
                }
            }
            startActivity(i);
            // finish removes the launcher, so Back from the folder list does not return here.
            finish();
        }
    }

}
