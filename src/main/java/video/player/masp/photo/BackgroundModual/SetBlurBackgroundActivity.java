/*
 * Previews the chosen background, either a saved gallery photo or a preset, and lets the user pick
 * a blur strength with a seek bar. The image is loaded once into originalBitmap and every blur
 * starts from that bitmap, so blurs never stack. Done stores the last applied radius under
 * prf_set_blur_radious and opens the folder list, while back opens it without storing anything.
 */
package video.player.masp.photo.BackgroundModual;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import video.player.masp.photo.MitUtils.images.BackgroundBitmapProvider;
import video.player.masp.photo.R;
import video.player.masp.photo.activity.VideoFolders;

public class SetBlurBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays 0 until the seek bar is released, so pressing Done without moving it stores 0.
     */
    int blurRadius = 0;
    /**
     * Kept unblurred so that dragging back to 0 can restore the sharp image.
     */
    Bitmap originalBitmap;
    SeekBar blurSeekBar;
    ImageView backgroundView;
    ImageView doneButton;
    BackgroundBitmapProvider backgroundProvider;

    Activity activity;

    private void initViews() {

        this.blurSeekBar = findViewById(R.id.seekbar_blur);
        this.backgroundView = findViewById(R.id.imageview_Background);

        this.doneButton = findViewById(R.id.btn_Done);
        this.doneButton.setOnClickListener(this);
    }

    private void loadBackground() {
        // A saved gallery photo (prf_is_set_gallery) takes priority over the preset. Otherwise the
        // preset at the stored position is loaded, position 0 when none was stored.
        boolean photoEnabled = PrefsUtils.readBoolean("prf_is_set_gallery", this.activity);
        PrefsUtils.readBoolean("pref_bg_enabled", this.activity);
        Bitmap bitmap;
        if (photoEnabled) {
            // The stored path goes through Uri.parse and comes back as the same string in
            // BitmapLoader, so it is decoded as a file path.
            bitmap = BitmapLoader.decodeBitmap(Uri.parse(PrefsUtils.readString("prf_selected_gallery_img_uri", this.activity)));

        } else {
            int position = PrefsUtils.readInt("pref_bg_selected_position", this.activity);
            bitmap = backgroundProvider.getBitmap(position);
        }


        this.originalBitmap = bitmap;
        this.backgroundView.setImageBitmap(this.originalBitmap);
    }

    private void setupSeekBar() {
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blurring runs on the UI thread, once when the seek bar is released rather than
                // on every progress step.
                blurRadius = blurSeekBar.getProgress();

                if (blurRadius > 0) {
                    // A new renderer with maxSize 200 is made on each release, so the preview is a
                    // small blurred copy that the ImageView scales back up, e.g. a 1080x1920
                    // source is blurred at 113x200.
                    Bitmap bitmap = BlurRenderer.create(getApplicationContext()).setMaxSize(200.0f).setRadius(blurRadius).blur(originalBitmap);
                    backgroundView.setImageBitmap(bitmap);
                } else {
                    backgroundView.setImageBitmap(originalBitmap);
                }
            }
        });
    }

    public void onBackPressed() {

        finish();
        startActivity(new Intent(getApplicationContext(), VideoFolders.class));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_Done) {
            PrefsUtils.writeInt("prf_set_blur_radious", this.blurRadius, this.activity);

            finish();
            Toast.makeText(getApplicationContext(), "Set Background Successfully", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), VideoFolders.class));
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setblurbackground);

        initViews();

        this.activity = SetBlurBackgroundActivity.this;
        this.backgroundProvider = new BackgroundBitmapProvider(this);

        // Runs after initViews, the activity field and the provider are all set, since loading
        // reads all three.
        loadBackground();
        setupSeekBar();
    }
}
