/*
 * Application subclass that starts the OneSignal push SDK and holds the single Volley request
 * queue and image loader. onCreate stores the instance and the application context in static
 * fields, so getInstance and getContext return null until the app has been created. The queue is
 * built on first use. Every request added through addToRequestQueue is tagged with TAG, so they
 * can be cancelled as a group.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

import video.player.masp.photo.CustomDataHandler;
import video.player.masp.photo.NotificationOpenHandler;

public class AppController extends Application{
    public static final String TAG = "AppController";
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static AppController instance;
    private static Context context;
    public static synchronized AppController getInstance() {
        return instance;
    }

    public static Context getContext()
    {
        return context;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Makes sure requestQueue exists before the loader is built on it, since the field is read
        // directly below.
        getRequestQueue();
        if (imageLoader == null) {
            // Creates one bitmap cache for the whole process, sized by BitmapLruCache's default of
            // one eighth of the maximum heap.
            imageLoader = new ImageLoader(requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .setNotificationReceivedHandler(new CustomDataHandler())
                .init();
    }
}
