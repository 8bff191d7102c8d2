/*
 * Opens the community dashboard and the bank the way the game does, then drives the resulting
 * RalnevanDashboardActivity. Each Service call starts that activity from run.activity. open takes
 * the started intent, checks its target class and builds the activity from it, and click presses
 * footer buttons looked up by resource name. Billing is bound before the run starts because
 * opening the bank runs the orphaned-receipt check first.
 */
package com.ralnevan.android.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralnevan.android.PlatformRun;
import com.ralnevan.android.social.common.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.PlayBillingService;
import standin.WebEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community dashboard and the bank page, opened as the game opens them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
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

    private RalnevanDashboardActivity open() {
        // getNextStartedActivity removes the intent it returns, so each open consumes one started
        // activity.
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(RalnevanDashboardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RalnevanDashboardActivity.class, intent).setup().get();
    }

    private static void click(RalnevanDashboardActivity dashboard, String id) {
        // The id is looked up by name at run time; an unknown name gives 0 and no view is found.
        View button = dashboard.findViewById(dashboard.getResources().getIdentifier(id, "id", dashboard.getPackageName()));
        // A disabled button fails here, with its id as the message, because performClick on it
        // would do nothing.
        assertTrue(id, button.isEnabled());
        button.performClick();
    }

    @Test
    public void communityDashboardPageBackReloadAndBackToGame() throws Exception {
        AtomicBoolean dismissed = new AtomicBoolean();
        Service.showCommunityUI(() -> dismissed.set(true));
        RalnevanDashboardActivity dashboard = open();
        WebView web = PlatformRun.findWebView(dashboard.getWindow().getDecorView());
        String page = WebEngine.load(web);
        assertTrue(run.server.pages.get(run.server.pages.size() - 1).startsWith("/_dashboard"));
        // Tapping the user page link gives the WebView a history entry for the back button to go
        // back through.
        WebEngine.tap(web, page, run.server.url() + "/_u?u=" + PlatformRun.USER);
        click(dashboard, "ralnevan_footer_back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        click(dashboard, "ralnevan_footer_reload");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Back to game has to both run the dismiss callback and finish the activity.
        click(dashboard, "ralnevan_footer_back_to_game");
        run.waitUntil(dismissed::get);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void bankButtonOpensTheCoinPageOfThisApp() throws Exception {
        AtomicBoolean dismissed = new AtomicBoolean();
        Service.showBankUi(() -> dismissed.set(true));
        run.waitUntil(() -> shadowOf(run.activity).peekNextStartedActivity() != null); // after the orphan check
        RalnevanDashboardActivity dashboard = open();
        WebEngine.load(PlatformRun.findWebView(dashboard.getWindow().getDecorView()));
        // The bank URL carries the app id passed to Ralnevan.initialize and a location parameter.
        assertEquals("/_vc_iab_t?app_id=12026583&location=500", run.server.pages.get(run.server.pages.size() - 1));
        // Pressing back on the bank page also ends in the dismiss callback.
        dashboard.onBackPressed();
        run.waitUntil(dismissed::get);
    }
}
