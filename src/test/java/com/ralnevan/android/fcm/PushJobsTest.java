/*
 * Drives the push path end to end on a signed-in platform run that is started before each test and
 * stopped after it. The SDK is asked to register for remote notifications, and the test waits
 * until the server holds the same FCM token for the test user. It then hands a data message
 * straight to the app's messaging service and checks that exactly one notification appears with
 * the message text as its content.
 */
package com.ralnevan.android.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.Ralnevan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: the token fetched and registered with the platform, a message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void tokenIsRegisteredAndAMessageIsShown() {
        Ralnevan.registerForRemoteNotification(true);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration reaches the server asynchronously, so the test polls; asserting right after
        // the call could run before the token arrives.
        run.waitUntil(() -> token.equals(run.server.pushToken(PlatformRun.USER)));

        MessageListenerService service = Robolectric.setupService(MessageListenerService.class);
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your turn");
        data.put("collapseKey", "turn");
        // The message goes straight into onMessageReceived without FCM delivery; the "message"
        // entry is the text the assertions expect as the notification's content.
        service.onMessageReceived(new RemoteMessage("m1", data));
        NotificationManager nm = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your turn", shadowOf(shown.get(0)).getContentText().toString());
    }
}
