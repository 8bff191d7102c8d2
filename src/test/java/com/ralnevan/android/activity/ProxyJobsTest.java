/*
 * Feeds deep-link intents into RalnevanProxyActivity as if they arrived while the game is running,
 * and checks what the login controller does with them. open builds the proxy with the link, marks
 * it as not the task root, creates it and idles the main looper so the work it posts completes.
 * Links opened in sequence build on each other: the affiliate launch's skip_browser_sso flag shows
 * up in the later SSO page request.
 */
package com.ralnevan.android.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.Ralnevan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links from outside into RalnevanProxyActivity, handed on to the login controller. */
@RunWith(RobolectricTestRunner.class)
public class ProxyJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The link arrives while the game runs, so the proxy is not the task's root. */
    private void open(Intent link) {
        ActivityController<RalnevanProxyActivity> proxy = Robolectric.buildActivity(RalnevanProxyActivity.class, link);
        // Set before create so that onCreate already sees the proxy as not the task root.
        shadowOf(proxy.get()).setIsTaskRoot(false);
        proxy.create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void affiliateLaunchThenSsoResponseFromANotificationLoadsTheSsoEndPage() {
        NotificationManager nm = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 7 is posted on a channel, which notify needs; the SSO link below
        // names this id through KEY_FROM_NOTIFICATION.
        nm.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(7, new Notification.Builder(run.activity, "c").setContentTitle("sso").build());
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-jp://sdk/from_aff_app_launch?skip_browser_sso=1")));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-jp://sdk/sso_response?token=T1&provider=yahoo"))
                .putExtra(RalnevanProxyActivity.KEY_FROM_NOTIFICATION, 7));
        // The notification named by the link is gone once the proxy has handled it.
        assertNull(shadowOf(nm).getNotification(7));
        run.waitUntil(() -> run.serveLoginPage("/_lg"));
        String page = run.server.pages.get(run.server.pages.size() - 1);
        // The served login path carries the SSO end marker and token from the second link, and the
        // skip flag from the first.
        assertTrue(page, page.startsWith("/_lg?") && page.contains("&sso=end&token=T1") && page.contains("provider=yahoo")
                && page.contains("skip_browser_sso=1"));
    }

    @Test
    public void loginCompleteMakesTheNextResumeReportTheLogin() {
        // Cleared so that the wait below sees only the report that follows the login_complete link
        // and the resume.
        run.loggedIn.set(null);
        Ralnevan.showLoginDialog(true); // the login page, from which the user signs in in the browser
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-jp://sdk/login_complete")));
        // The login is reported on this resume, not when the link arrives.
        Ralnevan.onResume(run.activity);
        run.waitUntil(() -> run.loggedIn.get() != null);
        assertEquals(PlatformRun.USER, run.loggedIn.get());
    }
}
