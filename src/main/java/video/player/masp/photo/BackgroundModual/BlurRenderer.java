/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur after shrinking it to fit a square of
 * maxSize pixels. create sets a radius of 25 and a maxSize of 800, and the chained setters can
 * replace these before blur is called. A maxSize of zero or less skips the shrink. Each blur call
 * creates and destroys its own RenderScript context and returns a new ARGB_8888 bitmap at the
 * reduced size.
 */
package video.player.masp.photo.BackgroundModual;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurRenderer {
   private Context context;
   private int radius;
   private float maxSize;

   private BlurRenderer(Context context) {
      this.context = context;
      setRadius(25);
      setMaxSize(800.0f);
   }

   public static BlurRenderer create(Context context) {
      return new BlurRenderer(context);
   }

   public float getMaxSize() {
      return this.maxSize;
   }

   public int getRadius() {
      return this.radius;
   }

   public Bitmap blur(Bitmap bitmap) {
      RenderScript renderScript = RenderScript.create(this.context);
      // Shrink the source first so the blur stays cheap
      if (getMaxSize() > 0.0f) {
         bitmap = scaleDown(bitmap);
      }
      Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
      Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);


      ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, inputAllocation.getElement());
      // ScriptIntrinsicBlur accepts only radii above 0 and up to 25.
      blurScript.setRadius(getRadius());
      blurScript.setInput(inputAllocation);
      blurScript.forEach(outputAllocation);
      outputAllocation.copyTo(output);
      renderScript.destroy();
      return output;
   }

   public BlurRenderer setMaxSize(float maxSize) {
      this.maxSize = maxSize;
      return this;
   }

   public BlurRenderer setRadius(int radius) {
      this.radius = radius;
      return this;
   }

   public Bitmap scaleDown(Bitmap bitmap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // The smaller ratio is used so that both sides fit. For example, 1080x1920 with maxSize 200
      // gives 200/1920, about 0.104, and a 113x200 result. Inputs smaller than maxSize are
      // enlarged.
      float min = Math.min(getMaxSize() / width, getMaxSize() / height);
      return Bitmap.createScaledBitmap(bitmap, Math.round(width * min), Math.round(min * height), true);
   }
}
