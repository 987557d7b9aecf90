/*
 * Shows a grid of folders that hold videos, read from the MediaStore, over a background picture
 * chosen from preferences, with a banner ad. onCreate checks storage permissions and, once they
 * are granted, starts FolderLoadTask. That task clears the shared folderList, fills and sorts it
 * off the UI thread, then hands it to a new FolderAdapter and wires item clicks. A click records
 * the position, sets returningFromFolder and opens VideosGridView with request code 200;
 * onActivityResult then reloads the list, and the grid scrolls back to that position. A permission
 * grant in onRequestPermissionsResult starts the same load.
 */
package video.player.masp.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import video.player.masp.photo.BackgroundModual.BitmapLoader;
import video.player.masp.photo.BackgroundModual.BlurRenderer;
import video.player.masp.photo.BackgroundModual.PrefsUtils;
import video.player.masp.photo.LauncherActivity;
import video.player.masp.photo.MitUtils.images.BackgroundBitmapProvider;
import video.player.masp.photo.R;
import video.player.masp.photo.service.OsmFloatViewService;
import video.player.masp.photo.util.AnimationUtils;
import video.player.masp.photo.util.MediaUtils;
import video.player.masp.photo.util.SortComparator;

public class VideoFolders extends NavDrawerActivity {
    AdView adView;
    private GridView gridView;
    /**
     * One list of folder rows, each a map built by MediaUtils.buildItem. It is cleared in
     * onPreExecute and filled in the background. FolderAdapter holds this same list rather than a
     * copy, so the grid sees every change to it.
     */
    private final ArrayList<HashMap<String, String>> folderList = new ArrayList<>();
    /**
     * The latest load, whose dialog onDestroy reads. Each new load replaces it, and the previous
     * task is not cancelled.
     */
    private FolderLoadTask folderLoadTask;
    /**
     * Set only on a folder click and never reset here. While it is true, every return with request
     * code 200 and granted permissions triggers a reload.
     */
    private boolean returningFromFolder = false;
    /**
     * Read once in onCreate from the "isFirstRun" preference, default true. onActivityResult
     * writes false to the preference but does not update this field.
     */
    private boolean isFirstRun;
    private SharedPreferences prefs;
    /**
     * Grid position of the last clicked folder, used to scroll back after a reload. Before any
     * click it is 0, the first folder.
     */
    private int selectedPosition = 0;

    RelativeLayout backgroundLayout;
    BackgroundBitmapProvider bitmapProvider;

    /**
     * Walks every running service, with Integer.MAX_VALUE putting no cap on the count, and matches
     * by fully qualified class name. A null ActivityManager yields false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A network that is still connecting counts as available, and no active network gives false.
     * Used only to decide whether to request a banner ad.
     */
    public boolean hasInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();

        return networkinfo != null && networkinfo.isConnectedOrConnecting();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used when a folder is opened, so this handles the return from
        // VideosGridView. Permissions are checked again because they may have been revoked
        // meanwhile. If they are missing, they are requested with code 1, and
        // onRequestPermissionsResult starts the load.
        if (requestCode == 200) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!MediaUtils.hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else if (this.returningFromFolder) {
                this.folderLoadTask = new FolderLoadTask();
                this.folderLoadTask.execute();
                // The first-run flag is cleared only when the overlay service is not running and
                // the app may draw overlays. On API 23 and up that needs Settings.canDrawOverlays;
                // below 23 it is treated as granted. For example, on API 26 without overlay
                // permission the flag stays true.
                if (this.isFirstRun && !this.isServiceRunning(OsmFloatViewService.class) && (VERSION.SDK_INT >= VERSION_CODES.M && Settings.canDrawOverlays(this.getApplicationContext()) || VERSION.SDK_INT < VERSION_CODES.M)) {
                    this.prefs.edit().putBoolean("isFirstRun", false).apply();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not return through the task stack; it opens LauncherActivity and finishes this
        // screen.
        this.startActivity(new Intent(this, LauncherActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The grid layout goes in at index 0 of drawerLayout, which is not declared in this class,
        // so it is drawn beneath the drawer's other children.
        View contentView = inflater.inflate(R.layout.video_folders_grid, null, false);
        drawerLayout.addView(contentView, 0);
        gridView = contentView.findViewById(R.id.galleryFolderGridView);

        backgroundLayout = contentView.findViewById(R.id.layout_bg);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.isFirstRun = this.prefs.getBoolean("isFirstRun", true);
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!MediaUtils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else if (!this.returningFromFolder) {
            this.folderLoadTask = new FolderLoadTask();
            this.folderLoadTask.execute();
        }

        adView = findViewById(R.id.adView);

        // An ad is requested only when a network is present. The listener below is attached either
        // way and only logs whether loading succeeded or failed.
        if (hasInternet()) {


            AdRequest adRequest =new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        bitmapProvider = new BackgroundBitmapProvider(getApplicationContext());

        int index = PrefsUtils.readInt("pref_bg_selected_position", getApplicationContext());
        int bgBlurRadious = PrefsUtils.readInt("prf_set_blur_radious", getApplicationContext());

        // A background picked from the gallery wins. Its saved URI is decoded and shown unblurred,
        // and the early return skips the built-in background and the blur below.
        if(PrefsUtils.readBooleanOrDefault(getApplicationContext(),"prf_is_set_gallery",false))
        {
            String uri = PrefsUtils.readStringOrDefault(getApplicationContext(),"prf_selected_gallery_img_uri","");
            Bitmap galleryBitmap = BitmapLoader.decodeBitmap(Uri.parse(uri));
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), galleryBitmap));
            return;
        }

        // Otherwise the built-in background at the saved index is used, blurred when the saved
        // radius is above zero. A radius of 0 or less shows it unchanged.
        Bitmap img = bitmapProvider.getBitmap(index);
        if (bgBlurRadious > 0) {
            Bitmap newBitmap = BlurRenderer.create(getApplicationContext()).setMaxSize(200.0F).setRadius(bgBlurRadious).blur(img);
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), newBitmap));
        } else {
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), img));
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running must not leave its dialog on this finished window.
        if (this.folderLoadTask != null && this.folderLoadTask.progressDialog != null) {
            this.folderLoadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is used by every request in this class, including the retry from the rationale
        // dialog.
        if (requestCode == 1) {
            // Only the first result, the read permission, decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                folderLoadTask = new FolderLoadTask();
                folderLoadTask.execute();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialog);
                builder.setTitle("Storage permission");
                builder.setMessage("This permission is needed to play videos");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(VideoFolders.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                });
                builder.setCancelable(false);
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
                // The button exists only after show(), so this must follow it.
                Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            } else {
                // No rationale is due here, as when the user chose not to be asked again, so the
                // message points to settings.
                Toast.makeText(this.getBaseContext(), "Permission not granted. Kindly grant permission from settings.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The MediaStore query runs in doInBackground and the grid is updated in onPostExecute; params
     * are passed through but not used. The result is non-null on success and null when the load
     * throws outside the row loop.
     */
    private class FolderLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in showFolders, or in onDestroy if the activity is
         * destroyed first.
         */
        private ProgressDialog progressDialog;

        protected String loadFolders(String... params) {
            try {
                // the selection closes the WHERE clause early so that rows are grouped by folder
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "date_modified"}, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, null);
                // A row whose read throws is skipped. The inner loop ends, continue re-enters it,
                // and moveToNext carries on from the row after the failing one. Once the cursor is
                // exhausted it is closed and the list is sorted.
                while (true) {
                    try {
                        while (cursor != null && cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                            // Each grouped row gives one folder: its display name, a file path
                            // from that row, its modification date and a count from
                            // MediaUtils.getFolderCount. That count is looked up once per folder,
                            // inside this loop.
                            VideoFolders.this.folderList.add(MediaUtils.buildItem(name, path, cursor.getString(cursor.getColumnIndexOrThrow("date_modified")), MediaUtils.getFolderCount(VideoFolders.this.getApplicationContext(), name), null));
                        }
                    } catch (Throwable rowError) {
                        continue;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Sorted on the background thread with SortComparator, using the "timestamp"
                    // key and the "dsc" option, after all rows are in.
                    Collections.sort(VideoFolders.this.folderList, new SortComparator("timestamp", "dsc"));
                    return "";
                }
            } catch (Throwable queryError) {
            }
            // Reached when the query, closing the cursor or the sort throws, so showFolders shows
            // an error toast.
            return null;
        }

        protected void showFolders(String result) {
            // null: the folder query failed.
            if (result == null) {
                Toast.makeText(VideoFolders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even on failure and shows whatever rows were added before the
            // error, possibly none.
            VideoFolders.this.gridView.setAdapter(new FolderAdapter(VideoFolders.this, VideoFolders.this.folderList));
            if (VideoFolders.this.folderList.size() >= 1) {
                // Restores the scroll to the folder clicked last. It is skipped for an empty list.
                VideoFolders.this.gridView.setSelection(VideoFolders.this.selectedPosition);
            }

            VideoFolders.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records that a folder was opened, so the result with code 200 triggers a
                    // reload.
                    VideoFolders.this.returningFromFolder = true;
                    VideoFolders.this.selectedPosition = position;
                    Intent intent = new Intent(VideoFolders.this, VideosGridView.class);
                    // Only the folder's "album_name" entry is passed on, and VideosGridView
                    // receives it as the "name" extra.
                    intent.putExtra("name", VideoFolders.this.folderList.get(position).get("album_name"));
                    VideoFolders.this.startActivityForResult(intent, 200);
                    AnimationUtils.applyTransition(VideoFolders.this);
                }
            });
            // Dismissed last, after the grid is filled and its click listener is set.
            this.progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            return this.loadFolders(params);
        }

        @Override
        protected void onPostExecute(String result) {
            this.showFolders(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing runs on the UI thread before every load. Loads start on permission grant
            // and on return from a folder, so without this the same folders would be appended
            // again. The grid lets go of the list first, as it is refilled off the UI thread;
            // showFolders gives it a new adapter.
            VideoFolders.this.gridView.setAdapter(null);
            VideoFolders.this.folderList.clear();
            this.progressDialog = new ProgressDialog(VideoFolders.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            if (this.progressDialog.getWindow() != null) {
                // A transparent window, so only the progressbar layout is visible.
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            this.progressDialog.setContentView(R.layout.progressbar);
        }
    }

    /**
     * Binds each folder map to a row view. It reads the list it was given directly, so that list
     * must not change while the adapter is attached; onPreExecute detaches it before clearing.
     */
    class FolderAdapter extends BaseAdapter {
        private final Activity activity;
        private final ArrayList<HashMap<String, String>> folders;

        FolderAdapter(Activity activity, ArrayList<HashMap<String, String>> folders) {
            this.activity = activity;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            // The count follows the live size of the shared list.
            return this.folders.size();
        }

        @Override
        public Object getItem(int id) {
            return id;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View folder;
            // Rows are recycled. A new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder stored as the tag, so later binds skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                folder = LayoutInflater.from(this.activity).inflate(R.layout.video_folders_row, parent, false);
                holder.container = folder.findViewById(R.id.view_place);
                holder.thumbnail = folder.findViewById(R.id.galleryImage);
                holder.count = folder.findViewById(R.id.gallery_count);
                holder.title = folder.findViewById(R.id.gallery_title);
                folder.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                folder = convertView;
            }

            holder.thumbnail.setId(position);
            holder.count.setId(position);
            holder.title.setId(position);
            // Position is below getCount, so the lookup stays within the list; it runs on the UI
            // thread.
            HashMap<String, String> item = this.folders.get(position);
            holder.title.setText(item.get("album_name"));
            holder.count.setText(item.get("date"));
            // Glide loads the thumbnail from the file in the folder's "path" entry and shows
            // nophotos while it loads. Loading into a recycled view replaces the request made for
            // its previous row.
            Glide.with(this.activity).load(new File(item.get("path"))).apply(RequestOptions.placeholderOf(R.drawable.nophotos)).into(holder.thumbnail);
            return folder;
        }

        class ViewHolder {
            ImageView thumbnail;
            TextView count;
            RelativeLayout container;
            TextView title;
        }
    }
}
