// Stand-in for the image cropper's view class: only the guideline mode the crop request names.
package video.player.masp.photo.BackgroundModual.ImageCropper;

public class CropImageView {
    public enum Guidelines {
        /**
         * Only ON here; the cropper's Guidelines also has OFF and ON_TOUCH.
         */
        ON
    }
}
