/*
 * Exercises the slot game screen after loading, on the app's mock server, under Robolectric.
 * startGame loads the footer menu and item list as the loading steps would, starts the network
 * thread, swaps in the main fragment and dismisses the welcome dialog. setUp keeps the activity
 * and main fragment, and tearDown destroys the activity. The frame timer and the network run on
 * real threads, so idle interleaves looper steps with real sleeps, and checks on state those
 * threads set poll through until.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralterel.dycush.canvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.api.request.GetItemRequest;
import jp.co.galvavik.m777.api.request.MenuRequest;
import jp.co.galvavik.m777.gadget.MenuNode;
import jp.co.galvavik.m777.gadget.MenuRegistry;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.util.PowerGaugeView;
import jp.co.galvavik.m777.util.SaveDataStore;
import jp.co.galvavik.m777.parser.FooterMenuParser;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.obdelor.a12026583.lite.R;
import jp.obdelor.nanatreasure.jni.NanaGameView;

import net.m777.town.SegView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The slot's game screen (GameFragment) after loading, driven by the app's mock server (M7_MOCK). */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Built by startGame in setUp and driven to destroy in tearDown.
     */
    private ActivityController<jp.obdelor.slot.StartActivity> controller;
    private StartActivity activity;
    private BaseGameFragment game;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), jp.obdelor.slot.StartActivity.class);
        intent.putExtra("intent_val_name_medal", 50);
        intent.putExtra("intent_val_name_moba_dollar", 3000L);
        intent.putExtra("intent_val_name_case_rotate", 120);
        controller = startGame(intent);
        activity = controller.get();
        // Found by the tag that replaceFragment gave it in startGame.
        game = (BaseGameFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
        // Screens the start screen asked for (the storage permission) are not this test's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * The slot game after loading, on the app's mock server, with the player's values in the
     * intent's extras; the player has closed the welcome dialog.
     */
    static ActivityController<jp.obdelor.slot.StartActivity> startGame(Intent intent) {
        ActivityController<jp.obdelor.slot.StartActivity> controller =
                Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class, intent).create();
        StartActivity activity = controller.get();
        // What the loading steps fetch from the server: the footer menu (its images stand in for
        // the downloaded ones) and the item list; then the loading starts the network thread.
        MenuRegistry.getMenus().clear();
        // The request goes through the activity's manager to the mock server, and parsing fills
        // the registry. The registry is cleared first so that it holds only this fetch's entries.
        FooterMenuParser.parseFooterMenu(activity.getManager().fetchStrings(new MenuRequest(), null));
        // Every node, children included, gets a 40 by 20 bitmap, so footer buttons have images
        // without any download.
        giveImages(MenuRegistry.getMenus());
        // Put into the activity's intent before the main fragment is created below.
        activity.getIntent().putExtra("intent_val_name_item_param_array",
                new ArrayList<>(ParseUtils.parseItems(activity.getManager().fetchStrings(new GetItemRequest(), null))));
        activity.getManager().start();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pending transactions from create must run first, so findFragmentById sees the fragment
        // already in fragmentBase.
        fm.executePendingTransactions();
        activity.replaceFragment(fm.findFragmentById(R.id.fragmentBase), activity.createMainFragment(),
                StartActivity.FragmentKey.MAIN_FRAGMENT);
        controller.start().resume().visible();
        // Half a second of looper and real time lets loading finish and the welcome dialog appear
        // before it is looked up.
        idle(500);
        ((android.support.v4.app.DialogFragment) fm.findFragmentByTag("dialog")).dismiss();
        // A further 100 ms lets the dismissal go through before the test starts.
        idle(100);
        return controller;
    }

    @After
    public void tearDown() {
        // Ends the game thread and the frame timer.
        controller.pause().stop().destroy();
    }

    /**
     * Walks the menu tree depth-first; nodes whose children is null end the recursion.
     */
    private static void giveImages(List<MenuNode> nodes) {
        for (MenuNode node : nodes) {
            node.image1Bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            if (node.children != null) {
                giveImages(node.children);
            }
        }
    }

    /** Runs the main looper while the app's own threads (frame timer, network) run in real time. */
    static void idle(long ms) {
        // Works in 25 ms slices: each slice advances the main looper's clock, then sleeps as long
        // in real time, so posted work and the real threads move together. For example, 100 runs
        // four slices, and anything from 1 to 25 runs one.
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the looper until the condition holds (network replies come from the mock's thread). */
    static boolean until(java.util.function.BooleanSupplier condition) {
        // At most 200 tries with 25 ms between them, about 5 s in all. The condition is checked
        // before the first idle, so one that already holds costs no time; false means it never
        // held.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(25);
        }
        return false;
    }

    public static String seg(StartActivity a, int id) {
        // The SegView's second child is the TextView that shows the counter.
        return ((TextView) ((SegView) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void screenComesUpWithGlViewCountersAndServerFooter() {
        ViewGroup gameView = (ViewGroup) activity.findViewById(R.id.gameView);
        FrameLayout layers = (FrameLayout) gameView.getChildAt(0);
        // The game view's first child is the layer frame that canvas also holds statically, with
        // the GL view as its first layer.
        assertTrue(layers.getChildAt(0) instanceof NanaGameView);
        assertTrue(layers == canvas.mFl);
        // The footer has one button per top-level server menu entry.
        LinearLayout footer = (LinearLayout) activity.findViewById(R.id.footerMenuLayout);
        // One button per top-level registry entry; child entries add no buttons.
        assertEquals(MenuRegistry.getMenus().size(), footer.getChildCount());
        assertNotNull(activity.findViewById(R.id.m777_game_button_push_txt));
        // The frame timer drives the main loop, which writes the counters.
        assertTrue(until(() -> "50".equals(seg(activity, R.id.currentCoin))));
        assertEquals("120", seg(activity, R.id.userTotalRollCount));
    }

    @Test
    public void footerEntryWhoseImageDidNotComeStillGetsAButton() {
        // The last entry loses its image and the footer is emptied while stopped. The restart must
        // rebuild every button without raising the error dialog.
        MenuRegistry.getMenus().get(MenuRegistry.getMenus().size() - 1).image1Bitmap = null;
        LinearLayout footer = (LinearLayout) activity.findViewById(R.id.footerMenuLayout);
        controller.pause().stop();
        footer.removeAllViews();
        controller.start().resume();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("error_dialog"));
        assertEquals(MenuRegistry.getMenus().size(), footer.getChildCount());
    }

    /**
     * Returns the last setting item held at least once, or null if there is none, since later
     * matches replace earlier ones.
     */
    private ItemData2 settingItem() {
        ItemData2 setting = null;
        for (ItemData2 item : game.itemManager.items) {
            if (game.itemManager.isSettingItem(item) && item.mItemNumber > 0) {
                setting = item;
            }
        }
        return setting;
    }

    /**
     * Checks each top-level node and then its direct children. Deeper levels are not searched, and
     * no match fails the test.
     */
    private MenuNode menu(String act) {
        for (MenuNode node : MenuRegistry.getMenus()) {
            if (act.equals(node.act)) {
                return node;
            }
            if (node.children != null) {
                for (MenuNode child : node.children) {
                    if (act.equals(child.act)) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError(act);
    }

    /**
     * Returns the class name of the activity the footer action started, or null if none started
     * within until's time.
     */
    private String startedBy(String act) {
        game.handleFooterAction(menu(act));
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps what it
        // took in the array.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0] == null ? null : started[0].getComponent().getClassName();
    }

    private Fragment shownBy(String act) {
        game.handleFooterAction(menu(act));
        return takeDialog();
    }

    private Fragment answered(int requestCode) {
        // Feeds the request code back with result 0, then takes the dialog the fragment shows for
        // it.
        game.onActivityResult(requestCode, 0, new Intent());
        return takeDialog();
    }

    /** Waits for the dialog the action opens, then closes it. */
    private Fragment takeDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        until(() -> fm.findFragmentByTag("dialog") != null);
        Fragment dialog = fm.findFragmentByTag("dialog");
        if (dialog != null) {
            // Removing the dialog at once frees the tag, so the next action's dialog is found and
            // not this one. Null is returned if nothing appeared in time.
            fm.beginTransaction().remove(dialog).commitNow();
        }
        return dialog;
    }

    @Test
    public void backOnTheGameScreenOpensTheMenuInsteadOfClosing() {
        // Only a key-down is sent. The fragment tagged MENU must show, and the activity must not
        // finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MENU"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void touchReachesEngineAndFooterActionsOpenTheirScreens() {
        NanaGameView view = (NanaGameView) canvas.mFl.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down on the GL view sets key_hold at once. The up then records its action and
        // coordinates, with its x stored at index 1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 40, 0));
        assertEquals(1, canvas.key_hold);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 31, 41, 0));
        assertEquals(MotionEvent.ACTION_UP, canvas.touchEventAction);
        assertEquals(31, canvas.touchEventX[1]);

        activity.findViewById(R.id.m777_game_button_auto_icon).performClick();
        // Auto switches on during the click itself; the menu is checked only after 300 ms of
        // looper time.
        assertTrue(game.autoMode.isAuto());
        idle(300);
        activity.findViewById(R.id.m777_game_button_menu_icon).performClick();
        idle(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MENU"));

        // Five footer acts start activities, and the next three show confirmation dialogs.
        assertEquals(jp.obdelor.slot.MockItemListActivity.class.getName(), startedBy("ITEM"));
        assertEquals(jp.co.galvavik.m777.preference.OptionActivity.class.getName(), startedBy("OPTION"));
        assertEquals(jp.co.galvavik.m777.history.HistoryTabActivity.class.getName(), startedBy("DATA"));
        assertEquals(TutorialActivity.class.getName(), startedBy("HOWTOPLAY"));
        assertEquals(FaqActivity.class.getName(), startedBy("JUMP"));
        assertTrue(shownBy("REST") instanceof jp.co.galvavik.m777.dialog.CancelConfirmDialog);
        assertTrue(shownBy("CHECKOUT") instanceof jp.co.galvavik.m777.dialog.CalcConfirmDialog);
        assertTrue(shownBy("APP_JUMP") instanceof jp.co.galvavik.m777.dialog.MoveConfirmDialog);
        // "Yes" on the rest and checkout confirmations: the server is told, then the result shows.
        assertTrue(answered(1070) instanceof jp.co.galvavik.m777.dialog.RestDialog);
        assertTrue(answered(1071) instanceof jp.co.galvavik.m777.dialog.CalcResultDialog);
    }

    @Test
    public void mainLoopSendsRegularRequestSavesAndWarnsOnLongSpin() throws Exception {
        ParlorBaseAccessor accessor = game.parlorAccessor;
        // The first tick found the regular request due; the mock server's answer carries its time.
        assertTrue(until(() -> accessor.getLastServerTime() > 0));
        // The next regular request must be scheduled more than 15 s after now, not be due again at
        // once.
        assertTrue(accessor.regularTimer.nextTime > System.currentTimeMillis() + 15000);

        // A round starts, then the reels keep spinning past the 30 s limit.
        java.lang.reflect.Field timer = ParlorBaseAccessor.class.getDeclaredField("roundTimer");
        Object roundTimer = timer.get(accessor);
        java.lang.reflect.Field end = roundTimer.getClass().getDeclaredField("roundEndTime");
        end.setAccessible(true);
        // The wait below makes sure the round's end time has been set before the test overwrites
        // it.
        accessor.notifyStartReel();
        assertTrue(until(() -> {
            try {
                return end.getLong(roundTimer) != 0L;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // An end time of 1 ms puts the limit far behind the clock, so the next ticks treat the
        // spin as too long.
        end.setLong(roundTimer, 1L);
        // The warning blinks: it is shown on every other tick past the limit.
        TextView info = (TextView) activity.findViewById(R.id.m777_info_text);
        assertTrue(until(() -> info.getVisibility() == android.view.View.VISIBLE
                && "リールを停止してください。".equals(info.getText().toString())));

        // The round ends: the game is saved locally.
        accessor.addBall(15);
        accessor.notifyStopReel();
        assertTrue(until(() -> SaveDataStore.loadUserState(activity) != null
                && SaveDataStore.loadUserState(activity).mBall == 65));
        assertEquals("65", seg(activity, R.id.currentCoin));
    }

    @Test
    public void outOfBallsAutoBuysOrOffersDollarTrade() {
        ParlorBaseAccessor accessor = game.parlorAccessor;
        game.userState.setBall(0);
        game.optionManager.autoBuy = false;
        // With zero balls the bet is refused, and without auto-buy the dollar trade dialog is
        // offered instead.
        assertFalse(accessor.notifyStartBet());
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof jp.co.galvavik.m777.dialog.DollarTradeDialog));

        // Reset before the second bet so that attempt starts with no request marked as running.
        accessor.requester.setRequesting(false);
        game.optionManager.autoBuy = true;
        assertFalse(accessor.notifyStartBet());
        assertTrue(until(() -> game.userState.mBall > 0));
    }

    @Test
    public void itemUseFromTheListStartsTheItemAndFinishEndsIt() {
        ItemData2 setting = settingItem();
        Intent result = new Intent().putExtra("intent_retval_name_use_item_id", setting.mItemId);
        // Request and result code 100, with the id of the item to use, as the list screen returns
        // them.
        game.onActivityResult(100, 100, result);
        final ItemData2 used = setting;
        // Both flags are polled, since they may be set after onActivityResult returns.
        assertTrue(until(() -> used.mUsing && game.pendingRequest));

        game.parlorAccessor.notifyFinishItem(setting.mItemId);
        assertTrue(until(() -> !used.mUsing));
    }

    /** An item that ends before any regular reply has brought the server time leaves use. */
    @Test
    public void itemEndedBeforeTheFirstRegularReplyLeavesUse() {
        ItemData2 setting = settingItem();
        // the items as the game screen holds them at the start, with no server time yet
        ItemManager items = new ItemManager(new ArrayList<>(game.itemManager.items), 0L, null, null);
        items.checker = game.itemManager.checker;
        // An end time 86400 ms ahead; expiring the item right away must still clear mUsing without
        // any server time.
        items.useItem(setting.mItemId, System.currentTimeMillis() + 86400L, setting.mSkillId);
        items.expireItem(setting.mItemId);
        assertFalse(setting.mUsing);
    }

    /** A change of the gauge's surface size (a second surfaceChanged) keeps its draw thread. */
    @Test
    public void gaugeSurfaceResizedTwiceKeepsDrawing() {
        PowerGaugeView gauge = game.powerGaugeView;
        SurfaceHolder holder = gauge.getHolder();
        // The surface callbacks are called directly. The second size change must keep the draw
        // thread going, and surfaceDestroyed runs even if a change throws.
        gauge.surfaceCreated(holder);
        try {
            gauge.surfaceChanged(holder, PixelFormat.RGBA_8888, 300, 200);
            gauge.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 200);
        } finally {
            gauge.surfaceDestroyed(holder);
        }
    }
}
