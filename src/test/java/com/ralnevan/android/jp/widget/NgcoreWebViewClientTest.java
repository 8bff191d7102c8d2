package com.ralnevan.android.jp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ralnevan.android.Ralnevan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ngcore:/// command dispatch and the out-link rule that every SDK web view shares.
 */
@RunWith(RobolectricTestRunner.class)
public class NgcoreWebViewClientTest {
    /** Records which hook each command reached. */
    static class RecordingClient extends NgcoreWebViewClient {
        /**
         * A list keeps call order, so the first test can compare the whole sequence at once.
         */
        final List<String> calls = new ArrayList<String>();

        RecordingClient(WebView view) {
            super(view);
        }

        /**
         * Page-state hooks are no-ops because the tests only look at command routing.
         */
        @Override protected void onPageLoading() {}
        @Override protected void resetPendingState() {}
        @Override protected void onSessionCallback(String url) { calls.add("session " + url); }
        @Override protected void onOauthCallback(String url) { calls.add("oauth " + url); }
        @Override protected void onLoginSession(String url) { calls.add("login_session " + url); }
        @Override protected void onLoginCancel(String url) { calls.add("login_cancel " + url); }
        @Override protected void onLogout(String url) { calls.add("logout " + url); }
        @Override protected void onLoginSdkOutCallback(String url) { calls.add("sdk_out " + url); }
        @Override protected void onIabPurchase(String url) { calls.add("iab " + url); }
        @Override protected void onNotificationCountUpdate(int num, int gameNum) {
            calls.add("count " + num + "," + gameNum);
        }
    }

    private WebView webView;
    private RecordingClient client;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JP sandbox setting is what makes /_sdk_out expected on the sandbox host in the last
        // test.
        Ralnevan.initialize(Ralnevan.Region.JP, Ralnevan.ServerMode.SANDBOX, "1.0", "client", "secret",
                activity, false);
        webView = new WebView(activity);
        client = new RecordingClient(webView);
    }

    @Test
    public void eachCommandReachesItsOwnHandler() {
        // One URL per command; string hooks receive the whole URL, while the count hook receives
        // the parsed numbers.
        String[] urls = {
                "ngcore:///session_callback#status=login_complete",
                "ngcore:///oauth_callback?oauth_token=t&oauth_token_secret=s",
                "ngcore:///logout_complete",
                "ngcore:///login_sdk_out_callback?url=x",
                "ngcore:///notification_num_update#num=3&num_game=1",
        };
        for (String url : urls) {
            assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        }
        assertEquals(Arrays.asList(
                "session " + urls[0],
                "oauth " + urls[1],
                "logout " + urls[2],
                "sdk_out " + urls[3],
                "count 3,1"), client.calls);
    }

    @Test
    public void notificationUpdateWithoutCountsIsIgnored() {
        // With no num fragment there is nothing to report, so no hook runs, though the URL is
        // still consumed.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ngcore:///notification_num_update"));
        assertTrue(client.calls.isEmpty());
    }

    @Test
    public void localFilesAnswerTheNamesAfterAMalformedOne() {
        // Only the last loaded URL can be observed, so the check is that login_img.png, after
        // header.v2.png, still gets its answer.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "ngcore:///get_local_files?names=header.v2.png,login_img.png"));
        String last = shadowOf(webView).getLastLoadedUrl();
        assertTrue(last, last != null && last.startsWith("javascript:setLocalFile('login_img.png', "));
    }

    @Test
    public void linksToUnlistedHostsAreBouncedThroughSdkOut() {
        // False leaves loading to the WebView, so the client itself loads nothing and the last
        // loaded URL stays null.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://ssl.sb-sp.obdelor.jp/_lg"));
        assertNull(shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://evil.example/p?q=1"));
        // The whole original URL becomes one query value: ":" is %3A, "/" is %2F, "?" is %3F and
        // "=" is %3D.
        assertEquals("https://sb-sp.obdelor.jp/_sdk_out?url=https%3A%2F%2Fevil.example%2Fp%3Fq%3D1",
                shadowOf(webView).getLastLoadedUrl());
        // Neither link reaches any command hook.
        assertTrue(client.calls.isEmpty());
    }
}
