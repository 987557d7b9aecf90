/*
 * Shared helpers for the Robolectric tests. The first call to adServer() starts one loopback ad
 * server and publishes its base URL as a system property. waitFor and idle drive the paused main
 * looper, by polling in real time or by advancing its clock. screenshot renders the activity's
 * decor view into a PNG file.
 */
package video.player.masp.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/** What the host gives the tests: the ad server stand-in, waiting on the main looper, screenshots. */
public final class RobolectricHost {
    /**
     * This is set on the first adServer() call and is never stopped or reset, so every test in the
     * same JVM shares one server and its counters.
     */
    private static AdServer adServer;

    private RobolectricHost() {
    }

    /** Starts the ad server stand-in once and points the ads setting (read by MakSekure) at it. */
    public static synchronized AdServer adServer() {
        // The method is synchronized so that concurrent first calls start only one server. The
        // property is written only on that first start, and later calls just return the same
        // instance.
        if (adServer == null) {
            try {
                adServer = AdServer.start();
            } catch (IOException e) {
                // A failed start becomes an AssertionError, so callers need not declare
                // IOException.
                throw new AssertionError(e);
            }
            System.setProperty("maksekure.ads.url", adServer.baseUrl());
        }
        return adServer;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The 10 000 ms deadline is wall-clock time, not looper time. The condition is checked
        // before any idle, so an already-true condition returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // idle() runs only the tasks already due on the paused looper. The 20 ms sleep gives
            // background threads real time to post their results before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's clock forward, running what falls due. */
    public static void idle(long millis) {
        // This moves the shadow clock rather than sleeping, so delayed posts run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity's window into a PNG under target/screens. */
    public static File screenshot(Activity activity, String name) throws IOException {
        // Pending layout work is run first so the decor view has a size. A zero width or height
        // would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screens.dir property and defaults to target/screens. An
        // existing file with the same name is overwritten.
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
