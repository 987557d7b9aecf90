/*
 * Runs a floating bubble drawn over other apps through WindowManager that, when tapped, expands
 * into a grid of recent videos read from MediaStore, and stops the service after a minute without
 * use. onStartCommand sends each intent action either to showOverlaySystem, which builds the
 * window, its listeners and runnables, or to wrapNewContent, which raises a badge count and shakes
 * the bubble. A tap runs LoadVideosTask, whose background query feeds bindGrid and a new
 * GalleryAdapter on the UI thread; tapping a cell opens MainActivity with that video's path. The
 * handler, the layout params captured by the runnables, and flags such as expanded and longPressed
 * are shared between touch handling and posted runnables.
 */
package video.player.masp.photo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import video.player.masp.photo.R;
import video.player.masp.photo.activity.MainActivity;
import video.player.masp.photo.util.MediaUtils;
import video.player.masp.photo.util.SortComparator;

public class OsmFloatViewService extends Service
{
    /**
     * Created when the service is constructed, so it is tied to the main looper and every posted
     * runnable (shake, hide, long press) runs on the UI thread where it may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Backs the adapter; its contents are replaced only in bindGrid on the UI thread, never while
     * the background query runs.
     */
    private final ArrayList<HashMap<String, String>> galleryList = new ArrayList<>();
    private GridView galleryGridView;
    private View collapseView;
    private View expandedContainer;
    private WindowManager windowManager;
    private View outsideView;
    private View longPressView;
    private ImageView closeButton;
    private LoadVideosTask loadTask;
    private Service contextService;
    /**
     * True while the grid is open; it stops drag, a second expand and the shake in wrapNewContent.
     */
    private boolean expanded = false;
    /**
     * Set false by the actions ending in 2, after which every scan merges the pending items.
     */
    private boolean freshStart = true;
    /**
     * True once a hold of 300 ms has fired longPressRunnable; only then does ACTION_MOVE drag the
     * bubble, and ACTION_UP no longer expands.
     */
    private boolean longPressed = false;
    /**
     * Set when a grid cell opens MainActivity; while true, wrapNewContent neither shakes nor
     * rearms the hide timer.
     */
    private boolean activityOpened = false;
    /**
     * Reset to 0 when the grid opens or a long press fires; wrapNewContent increments before
     * displaying, so the first new video after a reset shows 1.
     */
    private int newVideoTotal = 1;
    /**
     * Items from VideoPath extras, newest first, kept across scans and prepended to each scan once
     * freshStart is false.
     */
    private ArrayList<HashMap<String, String>> galleryItemsPending = new ArrayList<>();
    /**
     * Set by the GalleryAdapter constructor to the list it shows, which is galleryList.
     */
    private ArrayList<HashMap<String, String>> galleryItems;
    /**
     * Milliseconds captured when the grid opens; every age label in getView is measured from this
     * moment, not from when the cell is bound.
     */
    private long screenTime;
    private String recentFile;
    /**
     * Counts shake steps from 1 to 12; osmShake resets it to 1 when it finishes.
     */
    private int shakeCount = 1;
    private View overLaidView;
    private TextView newVideoCountView;
    private Runnable longPressRunnable, osmShake, osmHide;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells DummyNotification to leave the foreground, the counterpart of the start request
        // sent in showOverlaySystem.
        startService(new Intent(this, DummyNotification.class).setAction("action.floatstopforeground"));
        // Drops pending shake, hide and long-press runnables so none runs against a window that is
        // being removed.
        handler.removeCallbacksAndMessages(null);
        if(overLaidView!=null)
            windowManager.removeView(overLaidView);
    }

    /**
     * Every path of doInBackground returns an empty string, and bindGrid ignores it.
     */
    private class LoadVideosTask extends AsyncTask<String, Object, String> {
        private final ArrayList<HashMap<String, String>> loadedList = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread. The adapter holds galleryList, so the background fill goes
            // into this task's own list and galleryList is only refilled in bindGrid.
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Asks MediaStore for path, modified time in seconds and size of the videos in one
                // named bucket, with no sort order; ordering is done later by the comparator.
                Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA,MediaStore.Video.Media.DATE_MODIFIED,MediaStore.Video.Media.SIZE}, "bucket_display_name = \"WhatsApp Video\"",null,  null);
                String path=null, date=null, size=null;
                // a failing row is still added and the scan goes on with the next one
                while (true) {
                    try {
                        while (videoCursor != null && videoCursor.moveToNext()) {
                            path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // The Audio column constants name the same DATE_MODIFIED and SIZE
                            // columns as the Video ones, because both come from
                            // MediaStore.MediaColumns.
                            date = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                            size = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            // Only rows with all three columns present and a size over 20 * 1024 =
                            // 20480 bytes are kept.
                            if(size!=null && path!=null && date!=null && Long.parseLong(size)>20*1024)
                            loadedList.add(MediaUtils.buildItem(null, path, date, null, size));
                        }
                    } catch (Exception e) {
                        // Builds the item from whatever path, date and size hold at this point,
                        // which can be null or values carried over from the row before.
                        loadedList.add(MediaUtils.buildItem(null, path, date, null, size));
                        continue;
                    } catch (Throwable e) {
                        continue;
                    }
                    break;
                }
                if (videoCursor != null) {
                    videoCursor.close();
                }
                // Pending items go in before sorting, so they are placed by their timestamps along
                // with the scanned rows.
                if (!freshStart) {
                    loadedList.addAll(0, galleryItemsPending); }
                // The comparator is given the same timestamp key that getView reads for the age
                // label.
                Collections.sort(loadedList,
                        new SortComparator("timestamp","dsc"));
            } catch (Throwable e) {
                // A failure in the query or the sort ends the scan early, and onPostExecute still
                // binds whatever loadedList holds by then.
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            bindGrid(result);
        }

        /**
         * Runs on the UI thread from onPostExecute; a fresh adapter is set on every load, which
         * also puts the grid back at its top.
         */
        protected void bindGrid(String result){
            galleryList.clear();
            galleryList.addAll(loadedList);
            GalleryAdapter itemsAdapter = new GalleryAdapter(OsmFloatViewService.this,galleryList);
            galleryGridView.setAdapter(itemsAdapter);
        }
    }

    private class GalleryAdapter extends BaseAdapter {

        /**
         * Writes the outer service's contextService and galleryItems rather than fields of its
         * own, so getView and the click handler read them through the service.
         */
        GalleryAdapter(Service service,
                       ArrayList<HashMap<String, String>> items) {
            OsmFloatViewService.this.contextService = service;
            OsmFloatViewService.this.galleryItems = items;
        }

        public int getCount() {
            return OsmFloatViewService.this.galleryItems.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GalleryViewHolder holder ;

            // View-holder pattern: layouts are inflated only for new cells, and recycled cells
            // reuse the looked-up child views stored in the tag.
            if(convertView==null) {
                holder = new GalleryViewHolder();
                convertView = LayoutInflater.from(OsmFloatViewService.this.contextService).inflate(R.layout.osm_float_grid, parent,false);
                holder.container = convertView.findViewById(R.id.view_place);
                holder.thumbnail = convertView.findViewById(R.id.galleryImage);
                holder.timeText = convertView.findViewById(R.id.mints_ago);
               convertView.setTag(holder);
            } else {
                holder = (GalleryViewHolder) convertView.getTag();
            }

            holder.thumbnail.setId(position);
            try {
                // Both sides are seconds: screenTime is divided by 1000, and the dates passed to
                // buildItem are DATE_MODIFIED seconds or lastModified()/1000. For example, an age
                // of 3700 s skips the first two branches and shows 3700/3600 = 1 hours ago,
                // because integer division truncates.
                long ageSeconds = (screenTime/1000 - Long.parseLong(galleryItems.get(position).get("timestamp")));
                if ( ageSeconds <= 60) {
                    holder.timeText.setText(String.format("%s sec's ago", ageSeconds));
                } else if( ageSeconds <= 60*60) {
                    holder.timeText.setText(String.format("%s mints ago", ageSeconds/60));
                } else if( ageSeconds <= 60*60*24) {
                    holder.timeText.setText(String.format("%s hours ago", ageSeconds/3600));
                } else {
                    holder.timeText.setText(String.format("%s days ago", ageSeconds/86400));
                }

                // Paths containing videoplayback load with both Glide caches off, so a new frame
                // is decoded on every bind; other paths use Glide's default caching.
                if (galleryItems.get(position).get("path").contains("videoplayback")) {
                    Glide.with(OsmFloatViewService.this.contextService).load(new File(galleryItems.get(position).get("path")))
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(holder.thumbnail);
                } else {
                    Glide.with(OsmFloatViewService.this.contextService).load(new File(galleryItems.get(position).get("path"))).into(holder.thumbnail);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The listener is set again on each bind so it captures the position this cell now
            // shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // Hides the whole overlay and cancels the hide timer while MainActivity plays;
                    // the action.osmfloatvissible intent later shows it again and rearms the
                    // timer.
                    expandedContainer.setVisibility(View.GONE);
                    outsideView.setVisibility(View.GONE);
                    overLaidView.setVisibility(View.GONE);
                    handler.removeCallbacks(osmHide);
                    activityOpened = true;
                    expanded = false;
                    Intent intent = new Intent(OsmFloatViewService.this, MainActivity.class);
                    intent.putExtra("FloatVidPath", galleryList.get(position).get("path"));
                    // NEW_TASK is needed because the activity is started from a Service, not from
                    // an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class GalleryViewHolder {

            RelativeLayout container;
            ImageView thumbnail;
            TextView timeText;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each branch returns START_NOT_STICKY, so if the process is killed the service is not
        // recreated until a new intent arrives.
        switch (intent.getAction()) {
            case "action.osmfloatstart" :
            // "action.osmfloatstart" and any unknown action both build the overlay, replacing one
            // already shown.
            default:
                showOverlaySystem();
                return Service.START_NOT_STICKY;
            case "action.osmnewvideoaded" :
                wrapNewContent();
                return Service.START_NOT_STICKY;
            case "action.osmfloatvissible" :
                if(overLaidView==null) showOverlaySystem();
                handler.postDelayed(osmHide, 60000L);
                activityOpened = false;
                collapseView.setVisibility(View.VISIBLE);
                overLaidView.setVisibility(View.VISIBLE);
                return Service.START_NOT_STICKY;
            case "action.osmnewvideoaded2" :
                // Both actions ending in 2 put the VideoPath file at the front of the pending
                // list, turning lastModified milliseconds into seconds; this one then raises the
                // badge, while action.osmfloatstart2 rebuilds the overlay.
                freshStart = false;
                recentFile = (String) intent.getExtras().get("VideoPath");
                if(recentFile != null) {
                    File videoFile = new File(recentFile);
                    Date lastModDate = new Date(videoFile.lastModified());
                    galleryItemsPending.add(0,MediaUtils.buildItem(null,recentFile,
                            String.valueOf(lastModDate.getTime()/1000), null,null));
                }
                wrapNewContent();
                return Service.START_NOT_STICKY;
            case "action.osmfloatstart2" :
                freshStart = false;
                recentFile = (String) intent.getExtras().get("VideoPath");
                if(recentFile != null) {
                    File videoFile = new File(recentFile);
                    Date lastModDate = new Date(videoFile.lastModified());
                    galleryItemsPending.add(0,MediaUtils.buildItem(null,recentFile,
                            String.valueOf(lastModDate.getTime()/1000), null,null));
                }
                showOverlaySystem();
                return Service.START_NOT_STICKY;
        }
    }

    public void showOverlaySystem() {
        // A bubble already shown is replaced, with its pending runnables and its grid and drag state.
        if(overLaidView!=null) {
            // Cancels all runnables, including those built around the old views, before that
            // window is removed.
            handler.removeCallbacksAndMessages(null);
            windowManager.removeView(overLaidView);
            expanded = longPressed = false;
        }
        overLaidView = LayoutInflater.from(this).inflate(R.layout.layout_osm_float, null);
        // TYPE_PHONE below API 26 and TYPE_APPLICATION_OVERLAY from Android O on, where the older
        // window types are refused for apps; NOT_FOCUSABLE leaves key input to the app underneath,
        // and KEEP_SCREEN_ON holds the screen on while the bubble is shown.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // Anchored top right and 160 px down; the shake and the drag change only y.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.y = 160;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) windowManager.addView(overLaidView, layoutParams);
        // Asks DummyNotification to enter the foreground while the overlay exists.
        startService(new Intent(this, DummyNotification.class).setAction("action.floatstartforeground"));
        collapseView = overLaidView.findViewById(R.id.collapse_view);
        expandedContainer = overLaidView.findViewById(R.id.expanded_container);
        outsideView = overLaidView.findViewById(R.id.outside_view);
        longPressView = overLaidView.findViewById(R.id.long_press_view);
        Button hide = overLaidView.findViewById(R.id.hide);
        closeButton = overLaidView.findViewById(R.id.close_btn);
        galleryGridView = overLaidView.findViewById(R.id.galleryGridView);
        ImageView gridClose = overLaidView.findViewById(R.id.grid_close_btn);
        newVideoCountView = overLaidView.findViewById(R.id.new_video_count);

        // Stopping the service runs onDestroy, which removes the window and leaves the foreground.
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { stopSelf(); }
        });
        // Leaves drag mode and rearms the one-minute hide; the timer is removed before posting so
        // two hides are never queued.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(osmHide);
                handler.postDelayed(osmHide, 60000L);
                longPressView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                longPressed = false;
            }
        });
        // The grid close button and the dimmed outside area do the same: collapse to the bubble,
        // scroll the grid back to the top and rearm the hide.
        gridClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(osmHide);
                handler.postDelayed(osmHide, 60000L);
                expandedContainer.setVisibility(View.GONE);
                outsideView.setVisibility(View.GONE);
                collapseView.setVisibility(View.VISIBLE);
                expanded = false;
                galleryGridView.setSelection(0);
            }
        });
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(osmHide);
                handler.postDelayed(osmHide, 60000L);
                expandedContainer.setVisibility(View.GONE);
                outsideView.setVisibility(View.GONE);
                collapseView.setVisibility(View.VISIBLE);
                expanded = false;
                galleryGridView.setSelection(0);
            }
        });
        // Fires 300 ms after ACTION_DOWN unless ACTION_UP removes it first; it cancels the hide
        // timer so the bubble stays while being moved, and it clears the badge.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(osmHide);
                longPressView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                newVideoCountView.setVisibility(View.GONE);
                newVideoTotal = 0;
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(100);
                longPressed = true;
            }        };
        // shakes the floating view up and down a few times
        osmShake = new Runnable() {
            @Override
            public void run() {
                if(shakeCount<=12){
                    // Odd steps set y to 170 and even steps to 160, 50 ms apart, so the 12 steps
                    // take about 600 ms and end at 160, which also brings a dragged bubble back to
                    // its starting height.
                    layoutParams.y = (shakeCount%2==0)?160:170;
                    windowManager.updateViewLayout(overLaidView, layoutParams);
                    shakeCount++;
                    handler.postDelayed(this, 50);
                } else {
                    shakeCount = 1;
                    handler.removeCallbacks(osmShake);
                }
            }     };
        handler.postDelayed(osmShake, 0);
        // Stops the service after 60 s; every path that keeps the bubble alive removes this
        // runnable before posting it again.
        osmHide = new Runnable() {
            @Override
            public void run() { stopSelf(); } };
        handler.postDelayed(osmHide, 60000L);

        overLaidView.findViewById(R.id.collapse_view).setOnTouchListener(new View.OnTouchListener() {
            private float touchStartY;
            private int startWindowY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the window and finger positions at touch-down so each move
                        // applies the total offset rather than adding up small deltas.
                        startWindowY = layoutParams.y;
                        touchStartY = event.getRawY();
                        // Returning true for ACTION_DOWN is what makes the view receive the
                        // following MOVE and UP events.
                        if(!longPressed) handler.postDelayed(longPressRunnable, 300L);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if(!expanded && longPressed) {
                            // For example, with startWindowY 160 and the finger 50 px lower than
                            // at touch-down, y becomes 210.
                            layoutParams.y = startWindowY + (int) (event.getRawY() - touchStartY);
                            windowManager.updateViewLayout(overLaidView, layoutParams);
                        } return true;
                    case MotionEvent.ACTION_UP:
                        // An UP before the long press fires counts as a tap and opens the grid;
                        // after a long press, UP leaves the bubble where it was dragged.
                        if(!expanded && !longPressed) {
                            collapseView.setVisibility(View.GONE);
                            loadTask = new LoadVideosTask();
                            loadTask.execute();
                            outsideView.setVisibility(View.VISIBLE);
                            expandedContainer.setVisibility(View.VISIBLE);
                            newVideoCountView.setVisibility(View.GONE);
                            newVideoTotal = 0;
                            expanded = true;
                            // Set in the same UI-thread pass as execute, so it is in place before
                            // onPostExecute binds the grid and the age labels are worked out.
                            screenTime = System.currentTimeMillis();
                            handler.removeCallbacks(longPressRunnable);
                            // The grid stays open with no timeout; closing it rearms the hide.
                            handler.removeCallbacks(osmHide); } return true;
                    default: return false;
                }
            }});
    }

    public void wrapNewContent() {
        // A new-video intent that arrives before any overlay exists builds one first, so
        // newVideoCountView is set.
        if(overLaidView==null) showOverlaySystem();
        newVideoTotal++;
        newVideoCountView.setText(String.valueOf(newVideoTotal));
        newVideoCountView.setVisibility(View.VISIBLE);
        // Only a collapsed bubble with no activity opened from it gets the shake and a fresh
        // one-minute hide; otherwise only the badge changes.
        if(!activityOpened && !expanded) { handler.removeCallbacks(osmHide);
            handler.postDelayed(osmHide, 60000L);
            handler.postDelayed(osmShake, 0); }
    }
}
