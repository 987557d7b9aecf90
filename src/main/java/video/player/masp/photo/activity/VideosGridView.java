/*
 * Shows the videos of one MediaStore folder, named by the "name" extra, in a grid and lets the
 * user play, share or delete them. onCreate starts VideoLoadTask, which fills videoList off the
 * main thread and sorts it; showVideos then attaches a GridAdapter, and displayList points at that
 * same list. A long press opens an action mode in which taps toggle entries in selectedItems, and
 * selectionMode controls the row overlays. When the mode ends, refreshNeeded decides what happens
 * next: if true, the selection is just cleared. If false, which a confirmed delete sets, a timed
 * progress dialog runs and then the selected entries are dropped from the list.
 */
package video.player.masp.photo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import video.player.masp.photo.BackgroundModual.BitmapLoader;
import video.player.masp.photo.BackgroundModual.BlurRenderer;
import video.player.masp.photo.BackgroundModual.PrefsUtils;
import video.player.masp.photo.MitUtils.images.BackgroundBitmapProvider;
import video.player.masp.photo.util.ActivityConfigurator;
import video.player.masp.photo.util.AnimationUtils;
import video.player.masp.photo.util.MediaUtils;
import video.player.masp.photo.util.PathUtils;
import video.player.masp.photo.util.SortComparator;
import video.player.masp.photo.R;

public class VideosGridView extends AppCompatActivity {

    /**
     * Each entry is a map built by MediaUtils.buildItem. Its "path" key holds the file path that
     * the grid, share and delete code read. Maps are compared with HashMap.equals, so selection
     * and removal match entries by content.
     */
    private final ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
    private boolean selectionMode = false;
    /**
     * Every long press shares this callback. A mode is started only while actionMode is null, and
     * however the mode ends, onDestroyActionMode runs.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);

            // The menu is saved so that hideDeleteItem and showDeleteItem can find the delete
            // entry. Those two methods only work after this has run.
            VideosGridView.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    //  delete selected
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(

                            VideosGridView.this);
                    // For example, with 3 items selected the title reads "Do you want to delete
                    // these 3 items?".
                    String title = selectedItems.size() == 1 ? "Do you want to delete this item?" : "Do you want to delete these " + selectedItems.size() + " items?";
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setCancelable(true);

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // close the dialog and leave the selection as it is
                            dialog.cancel();
                            refreshNeeded = true;
                            actionMode.finish();
                        }
                    });
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // Each file that exists is scanned to get its content URI, and the
                            // callback deletes that URI through the ContentResolver. A file for
                            // which the scan returns no URI is left in place. These callbacks run
                            // later, independently of the progress dialog.
                            for (int i = 0; i < selectedItems.size(); i++) {
                                File file = new File(selectedItems.get(i).get("path") + "");
                                if (file.exists()) {

                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            if (uri != null) {
                                                getApplicationContext().getContentResolver().delete(uri, null, null);
                                            }
                                        }
                                    });
                                }
                            }
                            // Setting false makes onDestroyActionMode run the progress dialog and
                            // remove the entries from the list, instead of only clearing the
                            // selection.
                            refreshNeeded = false;
                            dialog.dismiss();
                            actionMode.finish();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    if (alertDialog.getWindow() != null)
                        alertDialog.getWindow().setDimAmount(0.8f);
                    alertDialog.show();

                    return true;

                case R.id.action_share:
                    // Add all share intents
                    ArrayList<Uri> videoUris = new ArrayList<Uri>();
                    // Before Lollipop, plain file URIs are shared. From Lollipop on, each file
                    // goes through the FileProvider registered under the package name plus
                    // ".provider".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        for (int i = 0; i < selectedItems.size(); i++) {
                            videoUris.add(Uri.fromFile(new File(selectedItems.get(i).get("path") + "")));
                        }
                    } else {
                        for (int i = 0; i < selectedItems.size(); i++) {

                            Uri shareUri = FileProvider.getUriForFile(VideosGridView.this, getApplicationContext().getPackageName() + ".provider", new File(selectedItems.get(i).get("path") + ""));
                            videoUris.add(shareUri);
                        }

                    }
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                    sharingIntent.setType("video/*");
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    // Setting true means that ending the mode only clears the selection.
                    refreshNeeded = true;

                    actionMode.finish();
                    return true;
                default:
                    return false;
            }


        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This is cleared first so that toggleSelection and the next long press see no active
            // mode.
            actionMode = null;
            // refreshNeeded is false only after YES is pressed in the delete dialog. Back, NO,
            // share or an emptied selection all leave it true.
            if (refreshNeeded) {
                selectionMode = false;
                selectedItems = new ArrayList<HashMap<String, String>>();
                adapter.notifyDataSetChanged();
            } else {
                showDeleteProgress();
            }
        }
    };
    private ActionMode actionMode;
    private GridView gridView;
    private Activity activity;

    private GridAdapter adapter;
    private ArrayList<HashMap<String, String>> displayList;
    private ArrayList<HashMap<String, String>> selectedItems;
    private String folderName = "";
    private final Handler handler = new Handler();
    private Runnable progressRunnable;
    private boolean refreshNeeded = true;
    private MenuItem deleteMenuItem;

    AdView adView;
    private ActivityConfigurator helper;
    private Menu menu;
    RelativeLayout backgroundLayout;

    private void toggleSelection(int position) {
        // Does nothing unless an action mode is active. The title counts the selection, for
        // example "2  items" or "1  item". Deselecting the last entry finishes the mode, which
        // runs onDestroyActionMode.
        if (actionMode == null)
            return;
        if (selectedItems.contains(videoList.get(position))) {
            selectedItems.remove(videoList.get(position));

        } else selectedItems.add(videoList.get(position));
        if (selectedItems.size() > 1) {
            actionMode.setTitle(selectedItems.size() + "  items");

        } else if (selectedItems.size() == 1) {
            actionMode.setTitle(selectedItems.size() + "  item");

        } else if (selectedItems.size() == 0) {
            actionMode.finish();
        }

        displayList = videoList;


    }

    private void hideDeleteItem() {
        // menu is set in onCreateActionMode, so call this and showDeleteItem only after the action
        // mode has been created.
        deleteMenuItem = menu.findItem(R.id.action_delete);

        deleteMenuItem.setVisible(false);
    }

    private void showDeleteItem() {
        deleteMenuItem = menu.findItem(R.id.action_delete);

        deleteMenuItem.setVisible(true);
    }

    private void showDeleteProgress() {
        // A timer drives the bar, not the delete callbacks. The maximum is the selection size, and
        // the runnable adds one step every 500 ms. With 3 items the bar shows 1, 2 and 3 at 0, 500
        // and 1000 ms and closes at 1500 ms, and then removeSelectedItems runs. With a maximum of
        // 0, the first run closes it at once.
        final ProgressDialog progressDialog = new ProgressDialog(VideosGridView.this);
        progressDialog.setMax(selectedItems.size());
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        // Cancelling is blocked because removeSelectedItems runs only from the runnable's dismiss
        // branch.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.show();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog.getProgress() == progressDialog.getMax()) {
                    handler.removeCallbacks(progressRunnable);
                    progressDialog.dismiss();
                    removeSelectedItems();
                } else {
                    progressDialog.incrementProgressBy(1);
                    handler.postDelayed(progressRunnable, 500);
                }
            }
        };
        // A delay of 0 runs the first step as soon as the main thread is free.
        handler.postDelayed(progressRunnable, 0);
    }

    private void removeSelectedItems() {


        for (int i = 0; i < selectedItems.size(); i++) {
            videoList.remove(selectedItems.get(i));
            displayList = videoList;
        }
        selectionMode = false;
        selectedItems = new ArrayList<HashMap<String, String>>();
        adapter.notifyDataSetChanged();
        refreshNeeded = true;
    }

    /**
     * Builds a clock string from milliseconds. The minute and second values are totals, so the
     * part already shown in the larger unit is subtracted. For example, 3,725,000 ms gives hour 1,
     * minute 62 and second 3725, which becomes "01:02:05". 125,000 ms gives "02:05", and 0 gives
     * "00:00".
     */
    public String formatDuration(long totalDuration, boolean includeMinute) {
        String time;

        long hour = TimeUnit.MILLISECONDS.toHours(totalDuration);
        long minute = TimeUnit.MILLISECONDS.toMinutes(totalDuration);
        long second = TimeUnit.MILLISECONDS.toSeconds(totalDuration);

        if (hour > 0) {
            time = String.format(Locale.getDefault(), "%s%02d:%02d:%02d", "",
                    hour, minute - TimeUnit.HOURS.toMinutes(hour),
                    second - TimeUnit.MINUTES.toSeconds(minute));
        } else {
            time = String.format(Locale.getDefault(), "%s%02d:%02d", "",

                    minute, second - TimeUnit.MINUTES.toSeconds(minute));
        }
        return time;
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        this.setResult(RESULT_OK);
        super.onBackPressed();
        finish();
        AnimationUtils.applyBackTransition(VideosGridView.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The configurator is applied before super.onCreate runs and before the layout is
        // inflated.
        helper = new ActivityConfigurator(this);
        helper.configure(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.videos_grid);

        // The folder name serves as the screen title and as the bucket name that VideoLoadTask
        // matches.
        folderName = getIntent().getStringExtra("name");

        setTitle(folderName);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        gridView = findViewById(R.id.galleryGridView);

        // Loading runs in the background. The adapter is created only in showVideos after loading
        // finishes, so adapter is null until then.
        VideoLoadTask videoLoadTask = new VideoLoadTask();
        videoLoadTask.execute();


        adView = findViewById(R.id.adView);
        // An ad is requested only when a network is active. The listener below only logs whether
        // the ad loaded.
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
        backgroundLayout = findViewById(R.id.backdround);


        BackgroundBitmapProvider backgroundBitmapProvider = new BackgroundBitmapProvider(getApplicationContext());
        int wallpapePosition = PrefsUtils.readInt("pref_bg_selected_position", getApplicationContext());
        int radious = PrefsUtils.readInt("prf_set_blur_radious", getApplicationContext());

        // The backdrop is either the gallery image whose URI is stored in preferences or the
        // wallpaper at the stored position. A stored blur radius above 0 blurs the wallpaper, and
        // setMaxSize(200) is passed to the renderer.
        if (PrefsUtils.readBooleanOrDefault(getApplicationContext(), "prf_is_set_gallery", false)) {
            Bitmap galleryBitmap = BitmapLoader.decodeBitmap(Uri.parse(PrefsUtils.readStringOrDefault(getApplicationContext(), "prf_selected_gallery_img_uri", "")));
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), galleryBitmap));


        } else {
            Bitmap wallpaper = backgroundBitmapProvider.getBitmap(wallpapePosition);

            if (radious > 0) {

                Bitmap blur = BlurRenderer.create(getApplicationContext()).setMaxSize(200).setRadius(radious).blur(wallpaper);
                backgroundLayout.setBackground(new BitmapDrawable(getResources(), blur));

            } else {
                backgroundLayout.setBackground(new BitmapDrawable(getResources(), wallpaper));
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.setResult(RESULT_OK);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class GridAdapter extends BaseAdapter {


        /**
         * The constructor writes the outer activity, displayList and a new empty selectedItems, so
         * creating an adapter also clears any selection.
         */
        GridAdapter(Activity activity, ArrayList<HashMap<String, String>> imgList, ArrayList<HashMap<String, String>> selectedImgs) {
            VideosGridView.this.activity = activity;
            VideosGridView.this.displayList = imgList;
            VideosGridView.this.selectedItems = new ArrayList<HashMap<String, String>>();
        }

        @Override
        public int getCount() {
            return displayList.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, because rows read their data straight from the lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * These fields keep their values between getView calls. A row with no path of its own and
         * no fallback therefore reuses the path from the previous call.
         */
        private Uri currentUri;
        private String currentPath;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.videos_grid_row, parent, false);
                holder.selectedOverlay = convertView.findViewById(R.id.selected_view);

                holder.thumbnail = convertView.findViewById(R.id.galleryImage);
                holder.videoIcon = convertView.findViewById(R.id.video_icon);
                holder.titleView = convertView.findViewById(R.id.gallery_title);
                holder.durationView = convertView.findViewById(R.id.video_duration_txt);
                holder.titleView.setSelected(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

                // A row's path comes from its list entry. Only when that is null does it fall back
                // to the "FloatVidPath" extra, and then to the data of an ACTION_VIEW intent.
                String path = videoList.get(position).get("path");
                String intentPath = getIntent().getStringExtra("FloatVidPath");
                if (path != null) {
                    currentPath = path;
                } else if (intentPath != null) {
                    currentPath = intentPath;
                } else {
                    if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

                        currentUri = getIntent().getData();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            currentPath = PathUtils.getPath(getApplicationContext(), currentUri);
                        } else {
                            currentPath = PathUtils.getPath(getApplicationContext(), currentUri);
                        }
                    }
                    // When PathUtils returns no path, the raw path of the intent URI is used.
                    if (currentPath == null) {
                        currentPath = currentUri.getPath();
                    }
                }

                // The duration comes back as a string of milliseconds. release frees the
                // retriever's native resources. A file that can't be read, or has no duration,
                // shows 00:00.
                MediaMetadataRetriever medata = new MediaMetadataRetriever();
                long time = 0;
                try {
                    medata.setDataSource(getApplicationContext(), Uri.parse(currentPath));
                    time = Long.parseLong(medata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }


                Log.e("======", "======" + time);
                // release() declares IOException on newer SDKs.
                try {
                    medata.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The label is the last path segment. For example,
                // /storage/emulated/0/Movies/clip.mp4 shows clip.mp4.
                holder.titleView.setText(Uri.parse(currentPath).getLastPathSegment());
                holder.durationView.setText(formatDuration(time, true));
            holder.thumbnail.setId(position);


            // A row has three states. In selection mode, a selected entry shows the overlay and an
            // unselected entry shows neither view. Outside selection mode, only the video icon
            // shows.
            if (selectionMode && selectedItems.contains(displayList.get(position))) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else if (selectionMode) {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {

                holder.selectedOverlay.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }


            // Glide loads the thumbnail from the file and shows the nophotos drawable until it is
            // ready.
            Glide.with(activity).load(new File(displayList.get(position).get("path"))).apply(RequestOptions.placeholderOf(R.drawable.nophotos)).into(holder.thumbnail);
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Only the first long press vibrates for 100 ms and starts the action mode.
                    // Later long presses just toggle the entry.
                    if (!selectionMode) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(100);
                        }
                        selectionMode = true;
                        if (actionMode == null) {
                            actionMode = VideosGridView.this.startActionMode(actionModeCallback);
                        }

                    }
                    adapter.notifyDataSetChanged();

                    // deleting is only offered for files on the emulated storage
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !displayList.get(position).get("path").contains("/storage/emulated/")) {
                        hideDeleteItem();

                    } else {
                        showDeleteItem();
                    }
                    // Toggling comes last, after the mode exists, because toggleSelection returns
                    // early while actionMode is null.
                    toggleSelection(position);
                    return true;
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap toggles the entry. Otherwise MainActivity starts
                    // with the path, the position and the whole list.
                    if (selectionMode) {
                        toggleSelection(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent playIntent = new Intent(VideosGridView.this, MainActivity.class);
                        playIntent.putExtra("path", videoList.get(position).get("path"));
                        playIntent.putExtra("position", position);
                        playIntent.putExtra("pathList", videoList);
                        startActivity(playIntent);
                    }

                }
            });

            return convertView;
        }

        /**
         * Holds the row's views and is stored as the convertView tag, so recycled rows skip the
         * findViewById calls.
         */
        class ViewHolder {
            ImageView thumbnail;
            ImageView videoIcon;
            RelativeLayout selectedOverlay;
            TextView titleView;
            TextView durationView;
        }
    }

    /**
     * A raw AsyncTask: onPreExecute clears the list on the main thread, doInBackground fills and
     * sorts it, and onPostExecute hands the result to showVideos.
     */
    private class VideoLoadTask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoList.clear();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};
            // Queries DATA, DATE_MODIFIED and SIZE for rows whose bucket display name equals
            // folderName. Rows missing any of the three columns are skipped below.
            Cursor recent_cursor = getContentResolver().query(videoUri,
                    projection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{String.valueOf(folderName)},
                    null);

            while (recent_cursor != null && recent_cursor.moveToNext()) {
                String data = recent_cursor.getString(recent_cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String date = recent_cursor.getString(recent_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String size = recent_cursor.getString(recent_cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                if (size != null && data != null && date != null) {
                    try {
                        // skip videos of 20 KB or less
                        if (Long.parseLong(size) > 20 * 1024) {
                            videoList.add(MediaUtils.buildItem(null, data, date, null, size));
                        }

                    } catch (Exception e) {
                        // A size that can't be parsed still adds the video, so only a readable
                        // size of 20,480 bytes or less drops it.
                        videoList.add(MediaUtils.buildItem(null, data, date, null, size));
                    }
                }

            }
            if (recent_cursor != null) {
                recent_cursor.close();
            }

            // Sorts by the "timestamp" key in descending order, as passed to SortComparator.
            Collections.sort(videoList, new SortComparator("timestamp", "dsc"));

            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            showVideos(o.toString());
        }
    }

    protected void showVideos(String result) {

        // This runs from onPostExecute on the main thread, once videoList is full.
        adapter = new GridAdapter(
                VideosGridView.this,
                videoList,
                selectedItems);
        gridView.setAdapter(adapter);
    }

}
