/*
 * Checks OneSignal push handling and one home-layout detail. notificationOpened is fed open
 * results built from a JSON payload, and the test inspects the activities and toasts it produces.
 * The extender service is started with a payload extra, and its posted notification and log lines
 * are checked. The main layout is inflated under the app theme to check the privacy text's
 * underline and font.
 */
package video.player.masp.photo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import video.player.masp.photo.activity.Splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndFontsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static OSNotification notification(String additionalData) throws Exception {
        // Title and body are fixed, and the argument becomes additionalData, so "{}" means no
        // extra keys.
        return new OSNotification(new JSONObject("{\"title\":\"New\",\"body\":\"Videos\",\"additionalData\":" + additionalData + "}"));
    }

    @Test
    public void openedNotificationWithWeblinkAndOpenappStartsBoth() throws Exception {
        // With both weblink and openapp set, one open must start a browser view and the splash
        // screen.
        OneSignal.notificationOpened(new OSNotificationOpenResult(notification("{\"weblink\":\"https://example.com/x\",\"openapp\":\"1\"}"),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));

        // Robolectric hands back the most recent start first.
        assertEquals(Splashscreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second pop returns the earlier start, the view intent for the weblink.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/x", web.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionTwoPressShowsItsToastAndOpensNothing() throws Exception {
        // An ActionTaken result with id ActionTwo must show its toast and start no activity.
        OneSignal.notificationOpened(new OSNotificationOpenResult(notification("{}"), new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "ActionTwo")));

        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void extenderPostsTheNotificationInAccentColourAndHandsItOn() throws Exception {
        Intent push = new Intent(app, MyNotificationExtenderService.class)
                .putExtra("payload", "{\"title\":\"New\",\"body\":\"Videos\",\"additionalData\":{\"customkey\":\"k1\"}}");
        // startCommand delivers the intent with its payload extra, which the service turns into
        // the notification posted below.
        Robolectric.buildService(MyNotificationExtenderService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The mask drops the alpha byte so only the red, green and blue parts are compared.
        assertEquals(0x0097A7, posted.get(0).color & 0xFFFFFF);
        // The service must log the customkey value it read from additionalData and the id of the
        // notification it displayed.
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream()
                .anyMatch(log -> log.msg.equals("customkey set with value: k1")));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream()
                .anyMatch(log -> log.msg.startsWith("Notification displayed with id: ")));
    }

    @Test
    public void homeLayoutFontsLoadAndThePrivacyTextIsUnderlined() {
        // Inflating under AppTheme without an activity lets the layout's styled text be checked
        // directly.
        View home = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.main_layout, null);
        TextView privacy = home.findViewById(R.id.text_privacy);
        Spanned text = (Spanned) privacy.getText();
        UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);

        assertTrue(text.length() > 0);
        // Exactly one underline, from the first character to the last, must cover the whole
        // privacy text.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        // A typeface other than the default shows that the layout's font was loaded.
        assertNotEquals(Typeface.DEFAULT, privacy.getTypeface());
    }
}
