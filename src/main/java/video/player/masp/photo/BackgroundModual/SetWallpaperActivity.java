/*
 * Lets the user choose between a preset background and a photo of their own, and previews the
 * current choice. Choosing presets hands off to BackgroundActivity. Choosing a photo opens the
 * gallery picker with request 1002 and passes the picked image to the crop screen; the cropped
 * file path is then stored, prf_is_set_gallery is set and the folder list opens. The preview is
 * rebuilt from the same preference keys the other screens write, both in onCreate and again on
 * every onResume. A banner ad is requested only when a network connection is reported.
 */
package video.player.masp.photo.BackgroundModual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import video.player.masp.photo.BackgroundModual.ImageCropper.CropImage;
import video.player.masp.photo.BackgroundModual.ImageCropper.CropImageView;
import video.player.masp.photo.BackgroundModual.ImageCropper.ImagePathUtils;
import video.player.masp.photo.MitUtils.images.BackgroundBitmapProvider;
import video.player.masp.photo.R;
import video.player.masp.photo.activity.VideoFolders;

public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    BackgroundBitmapProvider backgroundProvider;
    RelativeLayout setWallLayout, setMyPhotoLayout;
    ImageView bg1View, myPhotoView, backButton, doneImage, galleryImage;
    AdView adView;

    private void startCrop(Uri uri) {
        // The crop is locked to a 9:16 portrait ratio with single-touch gestures. Its result comes
        // back with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setAspectRatio(9, 16).setFixAspectRatio(true).start(this);
    }

    private void pickFromGallery() {
        try {
            // The pick comes from the shared external image collection, and the picked content Uri
            // returns to onActivityResult under request 1002.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initViews() {
        setMyPhotoLayout = findViewById(R.id.rel_setMyPhoto);
        setWallLayout = findViewById(R.id.rel_setWall);
        bg1View = findViewById(R.id.bg1);
        myPhotoView = findViewById(R.id.img_myPhoto);
        backButton = findViewById(R.id.btn_back);
        doneImage = findViewById(R.id.img_done);
        galleryImage = findViewById(R.id.ic_GalleryImg);

        setMyPhotoLayout.setOnClickListener(this);
        setWallLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // updatePreview reads backgroundProvider, so onCreate must create the provider before
        // calling initViews.
        updatePreview();
    }

    public void refreshPreview() {
        updatePreview();
    }

    /**
     * The preset slot is always filled, from the stored position or from index 0 when none is
     * stored. doneImage is shown first and hidden again when a gallery photo is set, so it is
     * visible only while no photo is chosen.
     */
    public void updatePreview() {

        int position = PrefsUtils.readInt("pref_bg_selected_position", getApplicationContext());

        doneImage.setVisibility(View.VISIBLE);

        if (position == 0) {
            bg1View.setImageBitmap(backgroundProvider.getBitmap(0));
        } else {
            bg1View.setImageBitmap(backgroundProvider.getBitmap(position));
        }
        // When set, the saved photo is decoded on the UI thread each time the preview refreshes,
        // and the gallery placeholder is hidden.
        if (PrefsUtils.readBooleanOrDefault(getApplicationContext(), "prf_is_set_gallery", false)) {

            galleryImage.setVisibility(View.GONE);
            doneImage.setVisibility(View.GONE);
            Bitmap galleryBitmap = BitmapLoader.decodeBitmap(Uri.parse(PrefsUtils.readStringOrDefault(getApplicationContext(), "prf_selected_gallery_img_uri", "")));
            myPhotoView.setImageBitmap(galleryBitmap);
        }
    }

    public boolean isNetworkAvailable() {

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // 1002: image picked from the gallery, CROP_IMAGE_ACTIVITY_REQUEST_CODE: result of the crop screen
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled pick carries no data, so cropping starts only on success.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                startCrop(intent.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked separately from the pick result because the crop screen reports under its own
        // request code; the crop result is read before its status is checked.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                try {
                    Uri croppedUri = cropResult.getUri();
                    // The cropped file's Uri is resolved to a plain path, and that path is stored,
                    // matching how BitmapLoader decodes it.
                    String imagePath = ImagePathUtils.getPath(getApplicationContext(), croppedUri.getPath());
                    PrefsUtils.writeString(getApplicationContext(), "prf_selected_gallery_img_uri", imagePath);
                    Bitmap croppedBitmap = BitmapLoader.decodeBitmap(Uri.parse(imagePath));
                    galleryImage.setVisibility(View.GONE);
                    myPhotoView.setImageBitmap(croppedBitmap);
                    // Setting prf_is_set_gallery makes updatePreview and SetBlurBackgroundActivity
                    // use this photo until a preset pick in BackgroundActivity clears the flag.
                    PrefsUtils.writeBoolean(getBaseContext(), "prf_is_set_gallery", true);
                    PrefsUtils.writeBoolean(getBaseContext(), "prf_is_set_background", false);
                    startActivity(new Intent(getApplicationContext(), VideoFolders.class));
                    finish();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), VideoFolders.class));
        finish();
    }

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rel_setMyPhoto:
                pickFromGallery();
                break;
            case R.id.rel_setWall:
                // This screen is finished here, so it is BackgroundActivity's back handler, not
                // the back stack, that returns the user to the folder list.
                startActivity(new Intent(getApplicationContext(), BackgroundActivity.class));
                finish();
                break;
        }
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_wallpaper_set);

        activity = SetWallpaperActivity.this;
        backgroundProvider = new BackgroundBitmapProvider(activity);
        initViews();

        this.adView = findViewById(R.id.adView);

        // Without a reported connection no ad request is made and the AdView stays empty.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        this.adView.setAdListener(new AdListener() {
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
    }

    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on first start the preview is loaded twice; on a
        // later return it picks up choices made on other screens.
        refreshPreview();
    }
}
