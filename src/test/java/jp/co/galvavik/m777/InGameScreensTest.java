/*
 * Robolectric tests that start the slot game through GameScreenTest and drive two screens the game
 * fragment opens. The dollar-exchange dialog sends the player to ItemShopActivity and takes back
 * the dollars the shop returns. WebViewDialog exposes an "m7" object that reads and uses the
 * game's items. tearDown clears the static canvas.thread, so the next test does not start with
 * this test's value.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.ralterel.dycush.canvas;

import jp.co.galvavik.m777.dialog.DollarExchangeDialog;
import jp.co.galvavik.m777.dialog.WebViewDialog;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.util.AppLauncher;
import net.m777.town.M7WebView;
import net.m777.town.jsinterface.JsWebViewWorker;
import jp.co.galvavik.m777.shop.ItemShopActivity;
import jp.obdelor.a12026583.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the game opens: the item shop when short of dollars (job 6), the web dialog's m7 object (job 5). */
@RunWith(RobolectricTestRunner.class)
public class InGameScreensTest {

    @After
    public void tearDown() {
        canvas.thread = null;
    }

    /** Runs the looper until cond holds, as the app's own threads answer in real time (10 s at most). */
    private static void waitUntil(java.util.function.BooleanSupplier cond) {
        // Returns as soon as cond holds; if it never does, the loop simply ends and the caller's
        // own assertions report the failure.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            GameScreenTest.idle(25);
        }
    }

    private StartActivity activity;
    private FragmentManager fm;
    private BaseGameFragment game;

    /** The slot game after loading, on the app's mock server (as GameScreenTest starts it). */
    @Before
    public void startTheGame() {
        // The extras give a starting balance of 0 medals and 3000 dollars; the shop test expects
        // the same 3000 to be forwarded to the shop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), jp.obdelor.slot.StartActivity.class)
                .putExtra("intent_val_name_medal", 0).putExtra("intent_val_name_moba_dollar", 3000L);
        activity = GameScreenTest.startGame(intent).get();
        fm = activity.getSupportFragmentManager();
        game = (BaseGameFragment) fm.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
    }

    @Test
    public void dollarShortageOpensTheShopAndTakesItsDollarsBack() {
        game.showMobaDollarDialog();
        GameScreenTest.idle(100);
        DollarExchangeDialog dialog = (DollarExchangeDialog) fm.findFragmentByTag("dialog");
        dialog.getDialog().findViewById(jp.co.galvavik.m777.R.id.m7_dialog_button_positive_top).performClick();
        ShadowActivity.IntentForResult shop = null;
        // Drains started activities one per round until the shop's intent turns up, skipping any
        // others; an empty queue idles 25 ms before the next look, for at most 400 rounds.
        for (int i = 0; i < 400 && shop == null; i++) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next == null) {
                GameScreenTest.idle(25);
            } else if (next.intent.getComponent() != null
                    && ItemShopActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                shop = next;
            }
        }
        assertNotNull(shop);
        // A fragment's startActivityForResult goes through the support library, which packs the
        // fragment's index into the upper 16 bits, so only the low 16 bits are compared with 105.
        assertEquals(105, shop.requestCode & 0xffff);
        assertEquals(3000, shop.intent.getIntExtra("mobadollar", 0));

        // what the shop's completed purchase hands back
        game.onActivityResult(105, 0, new Intent().putExtra("mobadollar", 3300L));
        // After idling, the balance must equal the returned 3300, so the shop's amount replaces
        // the old 3000 rather than being added to it.
        GameScreenTest.idle(300);
        assertEquals(3300L, game.userState.mDollar);
    }

    @Test
    public void webDialogM7ObjectListsAndUsesTheGamesItems() {
        WebViewDialog dialog = WebViewDialog.createWithUrl("/_skill_item_list");
        dialog.showIn(fm);
        GameScreenTest.idle(100);
        assertSame(dialog, WebViewDialog.getInstance());
        M7WebView web = (M7WebView) dialog.getDialog().findViewById(jp.co.galvavik.m777.R.id.dialog_webview);
        // a path is loaded on the game host
        assertEquals(AppLauncher.getBaseUrl() + "/_skill_item_list", shadowOf(web).getLastLoadedUrl());
        // The object is taken from the WebView's registered JavaScript interfaces, so its methods
        // can be called directly without running a page script.
        JsWebViewWorker m7 = (JsWebViewWorker) shadowOf(web).getJavascriptInterface("m7");
        String usable = m7.getItemStateList();
        // The usable ids come as one comma-separated string, and its first id picks the item to
        // use.
        assertEquals(game.getUsableItemIds(), usable);
        ItemData2 item = game.itemManager.getItem(Integer.parseInt(usable.split(",")[0]));
        int owned = item.mItemNumber;
        m7.useItem(String.valueOf(item.mItemId));
        // The game's item use answers on the app's own threads, so the test polls for mUsing
        // instead of idling for a fixed time.
        waitUntil(() -> item.mUsing);
        // the page's useItem goes through the game's own item use, then closes the dialog
        assertEquals(owned - 1, item.mItemNumber);
        assertTrue(item.mUsing);
        assertNull(WebViewDialog.getInstance());
    }
}
