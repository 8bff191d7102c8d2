/*
 * Drives in-app purchases the way a player does. The bank UI is opened and its dashboard activity
 * is built from the started intent. The product's link is then tapped in the loaded page, and the
 * purchase activity is built and answered by PlayBillingService. setUp binds billing before
 * starting the platform run and signing in, and registers coin100 with the server. Each test
 * chooses whether Play takes payment (payOnScreen) and whether the server trusts Play's key. It
 * then checks the bank page URL, the remote logger bodies and whether Play still owns the product.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralnevan.android.activity.GoogleInAppBillingV3Activity;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.social.common.Service;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.PlayBillingService;
import standin.WebEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google in-app billing v3 from the bank page, against the Play billing and platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IabJobsTest {
    private PlatformRun run;
    private PlayBillingService play;

    @Before
    public void setUp() throws Exception {
        // Bound before the run starts, since without a bound billing service the binding fails in
        // these test runs.
        play = new PlayBillingService(RuntimeEnvironment.getApplication()).bind(RuntimeEnvironment.getApplication());
        run = PlatformRun.start().signIn();
        run.server.addProduct("coin100", 100);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Opens the bank, taps the product sku on its page and answers Play's purchase screen. */
    private WebView buyOnTheBankPage(String sku) throws Exception {
        shadowOf(run.activity).clearNextStartedActivities(); // an earlier buy's purchase screen is listed here too
        Service.showBankUi(() -> {});
        run.waitUntil(() -> shadowOf(run.activity).peekNextStartedActivity() != null); // after the orphan check
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        RalnevanDashboardActivity dashboard = Robolectric.buildActivity(RalnevanDashboardActivity.class, intent).setup().get();
        WebView web = PlatformRun.findWebView(dashboard.getWindow().getDecorView());
        String page = WebEngine.load(web);
        // The page served last must be the in-app-billing bank page; the assertion message lists
        // every path served so far.
        assertTrue(run.server.pages.toString(), run.server.pages.get(run.server.pages.size() - 1).startsWith("/_vc_iab_t?"));
        // Cuts the page from the last "<a" before "product_id=<sku>" to its end, so the tap lands
        // on that product's anchor and not on an earlier one; an sku missing from the page gives
        // index -1 and substring then throws.
        WebEngine.tap(web, page.substring(page.lastIndexOf("<a", page.indexOf("product_id=" + sku))), "ngcore:///iab_purchase");
        // Tapping the link makes the dashboard start the purchase activity, which is built from
        // that intent so Play can answer its screen.
        run.waitUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent iab = shadowOf(dashboard).getNextStartedActivity();
        Activity buy = Robolectric.buildActivity(GoogleInAppBillingV3Activity.class, iab).setup().get();
        play.answerScreen(buy);
        return web;
    }

    @Test
    public void unpaidBuyIsCancelledAndStaysOnTheBankPage() throws Exception {
        WebView web = buyOnTheBankPage("coin100");
        // Without payOnScreen, Play's answer is a cancel, and the SDK reports it through the
        // remote logger.
        run.waitUntil(() -> run.server.loggerBodies.stream().anyMatch(b -> b.contains("invokeIABCanceled")));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/_vc_iab_t?"));
        assertFalse(play.owns("coin100"));
    }

    @Test
    public void paidBuyIsVerifiedByThePlatformAndConsumed() throws Exception {
        // Payment is verified only if the server trusts Play's signing key, and payOnScreen has to
        // come before the buy so the screen is answered as paid.
        run.server.trustPlayKey(play.publicKey());
        play.payOnScreen();
        WebView web = buyOnTheBankPage("coin100");
        // String.valueOf turns a null URL, before the first load, into "null" so the wait keeps
        // polling instead of throwing.
        run.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/_vc_iab_done"));
        // Not being owned after success shows that the purchase was consumed.
        assertFalse(play.owns("coin100"));
    }

    @Test
    public void twoPaidBuysGiveEachProductItsOwnReceipt() throws Exception {
        run.server.addProduct("coin600", 600);
        run.server.trustPlayKey(play.publicKey());
        // buyOnTheBankPage clears the earlier started activities each time, so the second pass
        // reads only its own intents.
        for (String sku : new String[] {"coin100", "coin600"}) {
            play.payOnScreen();
            WebView web = buyOnTheBankPage(sku);
            run.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/_vc_iab_done"));
        }
        // the receipts as the SDK sends them to the platform, reported through its remote logger
        run.waitUntil(() -> run.server.loggerBodies.stream().filter(b -> b.contains("06-1:sendIABReceipt")).count() >= 2);
        // Comparing sets requires exactly these two products and no others; a repeated receipt for
        // the same product collapses into one entry.
        Set<String> receipts = new HashSet<>();
        for (String b : run.server.loggerBodies.toArray(new String[0])) {
            // Each logger body is JSON whose log_data field is itself a JSON string holding the
            // receipt, hence the double parse.
            if (b.contains("06-1:sendIABReceipt")) receipts.add(new JSONObject(new JSONObject(b).getString("log_data")).getString("productId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("coin100", "coin600")), receipts);
    }
}
