/*
 * Shows the preset backgrounds as a grid, lets the user pick one, and hands that choice to
 * SetBlurBackgroundActivity through the default shared preferences. The decoded presets live in
 * the static list PlayerConstants.thumbnails, which outlives this screen. onCreate reuses that
 * list when it already holds bitmaps. Otherwise it fills the list on a worker thread with
 * BackgroundLoaderTask, whose onPostExecute builds the grid adapter. A tapped position is stored
 * as the provider index, the gallery-photo flag is cleared and the blur screen opens, while a
 * banner ad is requested only when a network connection is reported.
 */
package video.player.masp.photo.BackgroundModual;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import video.player.masp.photo.PlayerConstants;
import video.player.masp.photo.MitUtils.images.BackgroundBitmapProvider;
import video.player.masp.photo.R;
import video.player.masp.photo.activity.VideoFolders;

public class BackgroundActivity extends AppCompatActivity {

    AdView adView;


    Toolbar toolbar;

    /**
     * Grid positions map one to one onto indexes of the shared thumbnail list, and so onto
     * BackgroundBitmapProvider indexes.
     */
    GridView gridBackground;
    BackgroundBitmapProvider backgroundProvider;

    Activity activity;
    int screenWidth;
    /**
     * Both are captured once in onCreate, and only the height is read later, to size each grid
     * cell.
     */
    int screenHeight;

    AssetManager assets;

    private void initViews() {
        this.toolbar = findViewById(R.id.background_toolbar);
        this.gridBackground = findViewById(R.id.gvBackground);
    }

    /**
     * A connection that is still being set up counts as available; with no active network at all
     * the result is false.
     */
    public boolean isNetworkAvailable() {

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    /**
     * Back always starts the folder list as a new activity and closes this screen, while the
     * toolbar arrow only finishes this screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), VideoFolders.class));
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_select_background);

        activity = BackgroundActivity.this;

        // The provider and the screen metrics are set before any loading starts, since
        // BackgroundLoaderTask and the adapter read them.
        backgroundProvider = new BackgroundBitmapProvider(activity);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        initViews();
        // loadBitmaps uses this to count the files under assets/background.
        assets = getAssets();



        this.adView = findViewById(R.id.adView);

        // Without a reported connection no ad request is made and the AdView stays empty.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Set Background");

            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    BackgroundActivity.this.finish();
                }
            });
        }
        // An empty shared list means nothing has been decoded yet in this process, so decoding
        // runs on a worker thread behind a progress dialog; otherwise the cached bitmaps are bound
        // at once.
        if (PlayerConstants.thumbnails.size() == 0) {
            new BackgroundLoaderTask().execute();
        } else {
            BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), PlayerConstants.thumbnails);
            this.gridBackground.setAdapter(adapter);
        }

        this.gridBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Clearing prf_is_set_gallery makes SetBlurBackgroundActivity load the preset
                    // rather than a saved photo, and the stored position is read back there as the
                    // provider index, e.g. tapping the third cell stores 2.
                    PrefsUtils.writeBoolean(getBaseContext(), "prf_is_set_gallery", false);
                    PrefsUtils.saveBoolean("pref_bg_enabled", true, BackgroundActivity.this.activity);
                    PrefsUtils.writeInt("pref_bg_selected_position", position, BackgroundActivity.this.activity);
                    startActivity(new Intent(BackgroundActivity.this.activity, SetBlurBackgroundActivity.class));

                    // Finishing here keeps this grid off the back stack, so back on the blur
                    // screen relies on that screen's own handler.
                    finish();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

    }

    /**
     * A raw AsyncTask with Object parameters: doInBackground runs loadBitmaps off the UI thread,
     * and onPostExecute casts the result back to a bitmap list and binds it on the UI thread.
     */
    private class BackgroundLoaderTask extends AsyncTask {

        private ProgressDialog progressDialog;

        private BackgroundLoaderTask() {
        }

        /**
         * One bitmap is added per file in assets/background, fetched by index, so list index i
         * holds getBitmap(i). This keeps a grid position equal to the provider index that
         * SetBlurBackgroundActivity loads. An exception stops the loop and keeps whatever was
         * already added. The loop starts after what the shared list already holds, so a task
         * queued behind an earlier one (the screen rotated while loading) adds no duplicates.
         */
        protected ArrayList<Bitmap> loadBitmaps(Object... params) {

            try {
                String[] backgroundFiles = BackgroundActivity.this.assets.list("background");
                for (int i = PlayerConstants.thumbnails.size(); i < backgroundFiles.length; i++) {

                    Bitmap bitmap = BackgroundActivity.this.backgroundProvider.getBitmap(i);
                    PlayerConstants.thumbnails.add(bitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the shared list itself, so the adapter built from it reads the same object.
            return PlayerConstants.thumbnails;
        }

        protected void showLoadedBitmaps(ArrayList<Bitmap> bitmaps) {

            if (bitmaps != null) {

                // The adapter is built on the shared list rather than the parameter; after
                // loadBitmaps both are the same object.
                BackgroundAdapter adapter = new BackgroundAdapter(BackgroundActivity.this.activity, PlayerConstants.thumbnails);
                BackgroundActivity.this.gridBackground.setAdapter(adapter);

            } else {
                Toast.makeText(BackgroundActivity.this.activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Dismissed only after the adapter is set, so the dialog covers the whole load.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadBitmaps(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadedBitmaps((ArrayList) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = new ProgressDialog(BackgroundActivity.this.activity);
            this.progressDialog.setMessage("Please wait a moment...");
            this.progressDialog.show();
            // Neither back nor an outside tap closes it, so the user waits until showLoadedBitmaps
            // dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Keeps the given list by reference and reports its size as the item count, so cells are drawn
     * straight from that list.
     */
    public class BackgroundAdapter extends BaseAdapter {
        ArrayList<Bitmap> bitmaps;
        Context context;
        LayoutInflater inflater;

        public BackgroundAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both the position itself, which is all the click handler uses.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;

            // Layout, padding and scale type are set only on new cells, because a recycled
            // convertView already carries them.
            if (convertView == null) {
                imageView = new ImageView(BackgroundActivity.this.getApplicationContext());
                // Each cell spans the column width and is half the screen height tall, e.g. 960 px
                // on a 1920 px screen, and FIT_XY stretches the image to fill it.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BackgroundActivity.this.screenHeight / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);

            } else {
                imageView = (ImageView) convertView;
            }

            Bitmap bitmap = this.bitmaps.get(position);
            if (bitmap != null) {
                // Every bind makes a new half-size copy, e.g. a 1080x1920 bitmap becomes 540x960;
                // null entries are skipped and the view keeps its current image.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true));
            }

            return imageView;
        }
    }


}
