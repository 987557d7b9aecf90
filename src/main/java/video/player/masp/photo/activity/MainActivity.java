/*
 * Full-screen player for one local video file, opened either with a single path or with a list to
 * step through. onCreate reads the start path and list from the intent, sets up the VideoPlayer
 * and plays the first file; PlayerCallback handles the player's buttons, calling play again and
 * moving position through pathList. The activity also tells DummyNotification when it starts and
 * stops, and, when opened from the floating bubble, asks OsmFloatViewService to show the bubble
 * again on exit.
 */
package video.player.masp.photo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import video.player.masp.photo.R;
import video.player.masp.photo.player.VideoPlayer;
import video.player.masp.photo.player.util.DefaultPlayerListener;
import video.player.masp.photo.service.DummyNotification;
import video.player.masp.photo.service.OsmFloatViewService;

public class MainActivity extends AppCompatActivity {
    private VideoPlayer videoPlayer;
    /**
     * Each entry holds the file under "path", the shape MediaUtils.buildItem builds; null when the
     * intent carried no list, and then the skip buttons are not turned on here.
     */
    private ArrayList<HashMap<String, String>> pathList;
    /**
     * Index into pathList of the file now playing; the next and previous handlers change it by
     * one.
     */
    private int position;
    /**
     * Path of the file now playing, handed on when the video moves to the floating window.
     */
    private String path;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoPlayer = findViewById(R.id.video_player);
        String startPath = getIntent().getStringExtra("path");
        if (startPath == null) {
            // Starts from the floating bubble send FloatVidPath instead; onDestroy checks for that
            // extra again.
            startPath = getIntent().getStringExtra("FloatVidPath");
        }
        position = getIntent().getIntExtra("position", 0);
        pathList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("pathList");
        if (pathList != null) {
            videoPlayer.setSkipButtonsVisible(true);
            // At either end of the list the matching skip button is hidden: position 0 of 5 hides
            // previous, position 4 hides next, and a one-item list hides both.
            if (position == 0) {
                videoPlayer.hidePrevButton();
            }
            if (position == pathList.size() - 1) {
                videoPlayer.hideNextButton();
            }
        }
        videoPlayer.setWindow(getWindow());
        videoPlayer.setCallback(new PlayerCallback());
        videoPlayer.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        play(startPath);
        // Paired with the stop action in onDestroy; FloatServicesTest shows the notification
        // appears only once the bubble has also asked for it.
        startService(new Intent(this, DummyNotification.class).setAction("action.mainstartforeground"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startService(new Intent(this, DummyNotification.class).setAction("action.mainstopforeground"));
        // Only a player opened from the bubble brings the bubble back.
        if (getIntent().hasExtra("FloatVidPath")) {
            startService(new Intent(this, OsmFloatViewService.class).setAction("action.osmfloatvissible"));
        }
    }

    private void play(String videoPath) {
        path = videoPath;
        // reset comes before the new title and source, so each call starts the player fresh; the
        // title is the file name without its folders.
        videoPlayer.reset();
        videoPlayer.setTitle(new File(path).getName());
        videoPlayer.setSource(Uri.fromFile(new File(path)));
    }

    private class PlayerCallback extends DefaultPlayerListener {
        @Override
        public void onError(VideoPlayer videoPlayer, Exception e) {
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNextClicked(VideoPlayer videoPlayer) {
            // position is raised before the lookup; with 3 items, moving from 1 to 2 reaches the
            // last index and hides the next button.
            play(pathList.get(++position).get("path"));
            if (position == pathList.size() - 1) {
                videoPlayer.hideNextButton();
            }
        }

        @Override
        public void onPreviousClicked(VideoPlayer videoPlayer) {
            // position is lowered before the lookup; moving from 1 to 0 hides the previous button.
            play(pathList.get(--position).get("path"));
            if (position == 0) {
                videoPlayer.hidePrevButton();
            }
        }

        @Override
        public void onFloatClicked(VideoPlayer videoPlayer, boolean clicked) {
            Intent intent = new Intent(MainActivity.this, OsmFloatViewService.class);
            intent.setAction("action.osmfloatstart2");
            intent.putExtra("VideoPath", path);
            // The current path goes with the float start action, then this activity finishes,
            // handing the video over to the service.
            startService(intent);
            finish();
        }

        @Override
        public void onAudioOnlyClicked(VideoPlayer videoPlayer, boolean clicked) {
            // Sends the whole task to the background without finishing, so the activity and its
            // player stay alive.
            moveTaskToBack(true);
        }

        @Override
        public void onRotationLockChanged(VideoPlayer videoPlayer, boolean locked) {
            // Locking fixes the orientation at the current one; unlocking leaves the choice to the
            // system.
            setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
