/*
 * Tests the two buttons laid over the game's screen on a signed-in platform run, with the
 * PlayBillingService bound to the application before sign-in. The community test sets a badge
 * count on the server, shows the button, waits until its controller reports it visible, finds it
 * in the window's view tree and clicks its inner ImageButton. The balance test seeds a balance,
 * creates the button, waits for the bankbalance.get call, then clicks. Both read the URL the SDK
 * opens from the "default_url" extra of the next started activity.
 */
package com.ralnevan.android.jp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.jp.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlayBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community button and the balance button laid over the game's screen. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {
    private PlatformRun run;

    @Before
    public void setUp() throws Exception {
        new PlayBillingService(RuntimeEnvironment.getApplication()).bind(RuntimeEnvironment.getApplication());
        run = PlatformRun.start().signIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if the subtree holds none. Leaves that are not ViewGroups skip the loop because the
     * instanceof test is part of its condition.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private String nextDashboardUrl() {
        // getNextStartedActivity removes the intent it returns, so each call yields a later one;
        // with none started it is null and getStringExtra throws.
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        return intent.getStringExtra("default_url");
    }

    @Test
    public void communityButtonShowsTheBadgeFromThePlatformAndOpensTheDashboard() {
        run.server.setBadge(3);
        Service.showCommunityButton(run.activity, Service.Gravity.TOP_RIGHT, null);
        run.waitUntil(() -> CommunityButtonController.getInstance().getVisibility() == View.VISIBLE);
        CommunityButton overlay = find(run.activity.getWindow().getDecorView(), CommunityButton.class);
        find(overlay, ImageButton.class).performClick();
        assertEquals(run.server.url() + "/_dashboard?badge=1", nextDashboardUrl());
    }

    @Test
    public void balanceButtonReadsTheBalanceAndOpensTheBank() {
        run.server.setBalance(PlatformRun.USER, 40);
        BalanceButton button = com.ralnevan.android.social.common.Service.getBalanceButton(200, 60);
        // Waiting for the recorded RPC ensures the balance request has been sent before the button
        // is clicked.
        run.waitUntil(() -> run.server.rpcCalls.stream().anyMatch(c -> c.optString("method").equals("bankbalance.get")));
        button.performClick();
        // peek leaves the intent in place so nextDashboardUrl can still take it.
        run.waitUntil(() -> shadowOf(run.activity).peekNextStartedActivity() != null); // after the orphan check
        assertTrue(nextDashboardUrl().startsWith(run.server.url() + "/_vc_iab_t?app_id=12026583"));
    }
}
