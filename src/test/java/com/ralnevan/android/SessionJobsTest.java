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

    @Test
    public void logoutPageClearsTheSessionAndTellsTheGame() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        Ralnevan.showLogoutDialog(new Ralnevan.OnLogoutComplete() {
            public void onSuccess() { done.set(true); }
            public void onCancel() {}
        });
        WebView web = PlatformRun.dialogWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(run.server.url() + "/_sdk_logout"));
        WebEngine.load(web);
        run.waitUntil(done::get);
        assertNull(run.server.webUser());
        assertNull(SessionState.getInstance().getAccessTokenValue());
    }
}
