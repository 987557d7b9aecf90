/*
 * Shows no UI of its own: it starts LauncherActivity and finishes at once, so going back from the
 * launcher does not return here.
 */
package video.player.masp.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import video.player.masp.photo.LauncherActivity;

public class Splashscreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }
}
