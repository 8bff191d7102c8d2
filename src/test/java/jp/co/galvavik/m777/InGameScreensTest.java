package jp.co.galvavik.m777;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.ralterel.dycush.canvas;

import jp.co.galvavik.m777.api.request.GetItemRequest;
import jp.co.galvavik.m777.api.request.MenuRequest;
import jp.co.galvavik.m777.dialog.DollarExchangeDialog;
import jp.co.galvavik.m777.dialog.WebViewDialog;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.util.AppLauncher;
import net.m777.town.M7WebView;
import net.m777.town.jsinterface.JsWebViewWorker;
import jp.co.galvavik.m777.shop.ItemShopActivity;
import jp.co.galvavik.m777.gadget.MenuNode;
import jp.co.galvavik.m777.gadget.MenuRegistry;
import jp.co.galvavik.m777.parser.FooterMenuParser;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.obdelor.a12026583.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the looper until cond holds, as the app's own threads answer in real time (10 s at most). */
    private static void waitUntil(java.util.function.BooleanSupplier cond) {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            idle(25);
        }
    }

    private static void giveImages(List<MenuNode> nodes) {
        for (MenuNode node : nodes) {
            node.image1Bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            if (node.children != null) {
                giveImages(node.children);
            }
        }
    }

    private StartActivity activity;
    private FragmentManager fm;
    private BaseGameFragment game;

    /** The slot game after loading, on the app's mock server (as GameScreenTest starts it). */
    @Before
    public void startTheGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), jp.obdelor.slot.StartActivity.class)
                .putExtra("intent_val_name_medal", 0).putExtra("intent_val_name_moba_dollar", 3000L);
        ActivityController<jp.obdelor.slot.StartActivity> controller =
                Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class, intent).create();
        activity = controller.get();
        MenuRegistry.getMenus().clear();
        FooterMenuParser.parseFooterMenu(activity.getManager().fetchStrings(new MenuRequest(), null));
        giveImages(MenuRegistry.getMenus());
        activity.getIntent().putExtra("intent_val_name_item_param_array",
                new ArrayList<>(ParseUtils.parseItems(activity.getManager().fetchStrings(new GetItemRequest(), null))));
        activity.getManager().start();
        fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        activity.replaceFragment(fm.findFragmentById(R.id.fragmentBase), activity.createMainFragment(),
                StartActivity.FragmentKey.MAIN_FRAGMENT);
        controller.start().resume().visible();
        idle(500);
        game = (BaseGameFragment) fm.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
        ((android.support.v4.app.DialogFragment) fm.findFragmentByTag("dialog")).dismiss();
        idle(100);

    }

    @Test
    public void dollarShortageOpensTheShopAndTakesItsDollarsBack() {
        game.showMobaDollarDialog();
        idle(100);
        DollarExchangeDialog dialog = (DollarExchangeDialog) fm.findFragmentByTag("dialog");
        dialog.getDialog().findViewById(jp.co.galvavik.m777.R.id.m7_dialog_button_positive_top).performClick();
        ShadowActivity.IntentForResult shop = null;
        for (int i = 0; i < 400 && shop == null; i++) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next == null) {
                idle(25);
            } else if (next.intent.getComponent() != null
                    && ItemShopActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                shop = next;
            }
        }
        assertNotNull(shop);
        assertEquals(105, shop.requestCode & 0xffff);
        assertEquals(3000, shop.intent.getIntExtra("mobadollar", 0));

        // what the shop's completed purchase hands back
        game.onActivityResult(105, 0, new Intent().putExtra("mobadollar", 3300L));
        idle(300);
        assertEquals(3300L, game.userState.mDollar);
    }

    @Test
    public void webDialogM7ObjectListsAndUsesTheGamesItems() {
        WebViewDialog dialog = WebViewDialog.createWithUrl("/_skill_item_list");
        dialog.showIn(fm);
        idle(100);
        assertSame(dialog, WebViewDialog.getInstance());
        M7WebView web = (M7WebView) dialog.getDialog().findViewById(jp.co.galvavik.m777.R.id.dialog_webview);
        // a path is loaded on the game host
        assertEquals(AppLauncher.getBaseUrl() + "/_skill_item_list", shadowOf(web).getLastLoadedUrl());
        JsWebViewWorker m7 = (JsWebViewWorker) shadowOf(web).getJavascriptInterface("m7");
        String usable = m7.getItemStateList();
        assertEquals(game.getUsableItemIds(), usable);
        ItemData2 item = game.itemManager.getItem(Integer.parseInt(usable.split(",")[0]));
        int owned = item.mItemNumber;
        m7.useItem(String.valueOf(item.mItemId));
        waitUntil(() -> item.mUsing);
        // the page's useItem goes through the game's own item use, then closes the dialog
        assertEquals(owned - 1, item.mItemNumber);
        assertTrue(item.mUsing);
        assertNull(WebViewDialog.getInstance());
    }
}
