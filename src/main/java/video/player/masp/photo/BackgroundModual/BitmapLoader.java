/*
 * Decodes the image file whose path is the Uri's string form. After an OutOfMemoryError it retries
 * at sample size 2, which gives half the width and height and a quarter of the pixels, and returns
 * null if that retry throws an Exception.
 */
package video.player.masp.photo.BackgroundModual;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader {
   public static Bitmap decodeBitmap(Uri uri) {
      String path = uri.toString();

      try {
         return BitmapFactory.decodeFile(path);

      } catch (OutOfMemoryError e) {
         // Retry at half resolution when memory runs out
         try {
             BitmapFactory.Options options = new BitmapFactory.Options();
             options.inSampleSize = 2;
            return  BitmapFactory.decodeFile(path, options);

         } catch (Exception exception) {
            exception.printStackTrace();

         }
      }

      return null;
   }
}
