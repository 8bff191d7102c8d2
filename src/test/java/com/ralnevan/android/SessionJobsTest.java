/*
 * Exercises the session lifecycle of a signed-in PlatformRun: the logout dialog page, and token
 * renewal on resume and by timer. token() reads the current token value from the session store,
 * and the server's hasToken tells whether the server still accepts it. The login steps advance
 * only when serveLoginPage hands the waiting WebView its page, so each expected path is waited for
 * in order.
 */
package com.ralnevan.android;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.WebEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session jobs: logout, the debug login, the token refresh and the resume check. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        run = PlatformRun.start().signIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static String token() {
        return SessionState.getInstance().getStore().getTokenValue();
    }

    @Test
    public void logoutPageClearsTheSessionAndTellsTheGame() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        Ralnevan.showLogoutDialog(new Ralnevan.OnLogoutComplete() {
            public void onSuccess() { done.set(true); }
            public void onCancel() {}
        });
        // The dialog is shown with the logout URL already set; loading that page lets the server
        // end the web session before the callback fires.
        WebView web = PlatformRun.dialogWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(run.server.url() + "/_sdk_logout"));
        WebEngine.load(web);
        run.waitUntil(done::get);
        assertNull(run.server.webUser());
        assertNull(SessionState.getInstance().getToken());
        // Whatever value the store still gives after logout must be unknown to the server.
        assertFalse(run.server.hasToken(token()));
    }

    @Test
    public void debugLoginThenResumeCheckAndRefreshTimerRenewTheToken() {
        String first = token();
        assertTrue(run.server.hasToken(first));
        // A 2 s lifetime keeps the timed refresh well within waitUntil's 10 s limit.
        run.server.setTokenLifetime(2);
        // A pause followed by a resume starts the resume check, which goes through /_sdk_chk2 and
        // then /_sdk_auth.
        Ralnevan.onPause(run.activity);
        Ralnevan.onResume(run.activity);
        run.waitUntil(() -> run.serveLoginPage("/_sdk_chk2"));
        run.waitUntil(() -> run.serveLoginPage("/_sdk_auth"));
        String second = token();
        assertTrue(run.server.hasToken(second) && !second.equals(first));
        // the refresh timer asks again at three quarters of the 2 s lifetime
        run.waitUntil(() -> run.serveLoginPage("/_sdk_auth"));
        assertTrue(run.server.hasToken(token()));
        assertFalse(second.equals(token()));
    }
}
