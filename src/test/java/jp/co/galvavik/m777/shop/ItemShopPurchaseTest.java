/*
 * Drives ItemShopActivity's purchase path against a local game server (GameServerStandIn) and
 * PlatformRun's platform server, which holds item prices, user balances and debit records.
 * openTheShop signs in, lists the "ticket" item at 300, points the app's host setting at the game
 * server, opens the shop with 10000 dollars and runs one SeatInfoRequest on its own NetworkThread
 * until its callback fires. Each test then calls the page's JavaScript interface as the shop page
 * would and answers the dialogs that follow. nids() reads the game server's record of requests,
 * and stop() shuts both servers down after each test.
 */
package jp.co.galvavik.m777.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.ralnevan.android.PlatformRun;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.SeatInfoRequest;
import jp.co.galvavik.m777.client.HttpClientManager;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the item shop's purchase through the game server (stand-in) and the platform's bank
 * (stand-in, unpaid unless the test gives the user coins).
 */
@RunWith(RobolectricTestRunner.class)
public class ItemShopPurchaseTest {
    private PlatformRun platform;
    private GameServerStandIn game;
    private ItemShopActivity shop;

    @Before
    public void openTheShop() throws Exception {
        platform = PlatformRun.start().signIn();
        platform.server.addItem("ticket", "ガチャチケット", 300);
        game = GameServerStandIn.start();
        // The game server gets the platform server object so both work on the same debits.
        game.platform = platform.server;
        // the app's own host setting (the debug host lock) points at the game server stand-in
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        RuntimeEnvironment.getApplication().getSharedPreferences("COMMIT", 0).edit()
                .putBoolean("CF", true).putString("CHN", game.host()).commit();
        AppLauncher.setCurrentActivity(platform.activity);
        ApiRequest.setUid(PlatformRun.USER);
        HttpClientManager.setUserAgent("m777-test"); // StartActivity takes it from the WebView
        // as the game opens it for request 105, with the player's dollars
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemShopActivity.class).putExtra("mobadollar", 10000);
        shop = Robolectric.buildActivity(ItemShopActivity.class, intent).setup().get();
        // The mobadollar extra is shown as-is in the dollar counter.
        assertEquals("10000", ((TextView) shop.findViewById(R.id.shop_mobadoll)).getText().toString());
        // the player was seated while loading (seat info), which gave the session the shop's AUTH rides on
        NetworkThread seat = new NetworkThread();
        seat.start();
        AtomicBoolean seated = new AtomicBoolean();
        // The callback only sets the flag; waitUntil blocks on it, and finish() ends the thread
        // once the request has been answered.
        seat.enqueueRequest(new SeatInfoRequest(), lines -> seated.set(true), new ResultForwarder(shop, seat));
        platform.waitUntil(seated::get);
        seat.finish();
    }

    @After
    public void stop() {
        game.stop();
        platform.stop();
    }

    /** What the shop page calls on its "m7GameApp" object. */
    private void buyFromThePage() {
        // Looks up the object the shop registered on its WebView under "m7GameApp" through the
        // WebView's shadow.
        ShopJavascriptInterface page = (ShopJavascriptInterface) shadowOf(shop.webView).getJavascriptInterface("m7GameApp");
        page.startDebitTransaction("ticket", 1, "ガチャチケット");
    }

    private String nids() {
        List<String> nids = new ArrayList<>();
        // Copies each recorded request's nid while holding the list's lock, so a request recorded
        // at the same time can't break the iteration.
        synchronized (game.requests) {
            for (Map<String, String> r : game.requests) {
                nids.add(r.get("nid"));
            }
        }
        return nids.toString();
    }

    private static AlertDialog latest(String message) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Returns the latest alert only while it shows and its message contains the text,
        // otherwise null, so waitUntil can poll for a dialog to appear or to close.
        return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(message) ? d : null;
    }

    private AlertDialog shopDialog() {
        DialogFragment f = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("dialog");
        // The shop's own dialogs are DialogFragments under the "dialog" tag; this is null until
        // the fragment and its dialog exist.
        return f == null || f.getDialog() == null ? null : (AlertDialog) f.getDialog();
    }

    @Test
    public void paidPurchaseReturnsTheNewDollarsToTheGame() {
        // With 1000 coins and a 300 price the user's balance must end at 700.
        platform.server.setBalance(PlatformRun.USER, 1000);
        buyFromThePage();
        platform.waitUntil(() -> latest("購入します") != null);
        latest("購入します").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        platform.waitUntil(() -> shopDialog() != null);
        shopDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // OK on "購入しました。"
        platform.waitUntil(() -> shadowOf(shop).getResultIntent() != null);

        assertEquals(10300L, shadowOf(shop).getResultIntent().getLongExtra("mobadollar", 0));
        assertEquals(700, platform.server.balance(PlatformRun.USER));
        // The first debit record, debit-1, ends "closed" after a paid purchase, while the unpaid
        // case leaves it "new".
        assertEquals("closed", platform.server.debit("debit-1").optString("state"));
    }

    @Test
    public void failedRequestOffersRetryAndAnUnpaidPurchaseEndsShort() {
        // The count of 4 makes the game server fail the first request's four attempts.
        game.unavailable = 4; // every attempt of the first request fails
        buyFromThePage();
        platform.waitUntil(() -> shopDialog() != null);
        // Once those attempts fail, the shop's error dialog message ends with error code 99.
        assertTrue(String.valueOf(shadowOf(shopDialog()).getMessage()).endsWith("エラーコード：99"));
        shopDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 再試行

        platform.waitUntil(() -> latest("足りないため") != null);
        latest("足りないため").getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 閉じる
        // A one-second settle after the dialog closes leaves time for any late request to reach
        // the list checked below.
        long settle = System.currentTimeMillis() + 1000;
        platform.waitUntil(() -> latest("足りないため") == null && System.currentTimeMillis() > settle);
        // one purchase: the four failed attempts, then AUTH, AUTH with the verifier and CREATE_TRANSACTION
        assertEquals("[0002, 0004, 0004, 0004, 0004, 0004, 0004, 3007]", nids());
        assertEquals("new", platform.server.debit("debit-1").optString("state"));
        // No result intent means the shop never returned a new dollar count to the game.
        assertNull(shadowOf(shop).getResultIntent());
    }
}
