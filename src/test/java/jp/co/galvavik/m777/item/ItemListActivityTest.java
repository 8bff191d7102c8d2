/*
 * Tests the ITEM screen with two items built from the string-list form ItemData2 takes: function
 * id 100 lands in the first tab and 3000 in the second. The first test waits for the image loader
 * to deliver a bitmap, clicks the first row, confirms in the "item_dialog" fragment and checks
 * that the activity finishes with result 100 and the item's id. The second parses a raw string
 * list through ParseUtils.parseItems, and the third waits under PlatformRun until the law link is
 * bound, then checks the dashboard intent it starts.
 */
package jp.co.galvavik.m777.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.android.PlatformRun;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.parser.ParseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the ITEM screen sorts the items into their tabs with their images, and using one returns it. */
@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    /**
     * Only id, name, function id and image vary; the other positions hold fixed values, with the
     * image file name last.
     */
    private static ItemData2 item(String id, String name, String funcId, String image) {
        return new ItemData2(Arrays.asList(id, name, "説明", funcId, "3", "", "0", "5", "", "1", image));
    }

    private static ItemListActivity open() {
        ArrayList<ItemData2> items = new ArrayList<>(Arrays.asList(
                item("5", "スピード", "100", "icon.png"), item("7", "設定看破", "3000", "graph_bg.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class).putExtra("items", items);
        return Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
    }

    @Test
    public void usingAnItemReturnsItsIdToTheGame() throws Exception {
        ItemListActivity activity = open();

        ItemListActivity.ItemListFragment usable = (ItemListActivity.ItemListFragment) activity.tabFragments[0];
        ItemListActivity.ItemListFragment special = (ItemListActivity.ItemListFragment) activity.tabFragments[1];
        assertEquals("スピード", usable.items.get(0).mItemName);
        assertEquals(1, usable.items.size());
        assertEquals("設定看破", special.items.get(0).mItemName);

        // the images load on their own thread and reach the list through the handler
        for (int i = 0; i < 500 && usable.items.get(0).bitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(usable.items.get(0).bitmap);

        ListView list = (ListView) usable.getView().findViewById(R.id.listView1);
        // performItemClick needs a row view, so position 0 is built from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item_dialog");
        dialog.getDialog().findViewById(R.id.m7_dialog_button_positive_top).performClick();
        // idleFor moves the looper clock 100 ms forward so delayed posts after the click run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadow.getResultCode());
        // The id given as the string "5" comes back as the int 5 under the use-item extra.
        assertEquals(5, shadow.getResultIntent().getIntExtra("intent_retval_name_use_item_id", 0));
    }

    /** An item id with an empty skill id ("5:") is listed with skill id 0. */
    @Test
    public void itemWithEmptySkillIdIsListedWithSkillZero() {
        // Two leading strings come before the item's fields; the id field "5:" has nothing after
        // its colon.
        List<ItemData2> items = ParseUtils.parseItems(Arrays.asList("00", "1",
                "5:", "スピード", "説明", "100", "3", "", "0", "5", "", "1", "icon.png"));
        assertEquals(5, items.get(0).mItemId);
        assertEquals(0L, items.get(0).mSkillId);
    }

    @Test
    public void lawLinkOpensTheLegalPageThroughTheSdk() throws Exception {
        // PlatformRun is started before the activity is built and stopped in finally, even if an
        // assert fails.
        PlatformRun platform = PlatformRun.start();
        try {
            ItemListActivity activity = open();
            TextView law = (TextView) activity.findViewById(R.id.m777_item_list_law);
            // bound once every image has loaded
            platform.waitUntil(law::hasOnClickListeners);
            law.performClick();
            // The page is started through the application context, so it is the application's
            // shadow that holds the intent.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.ralnevan.android.activity.RalnevanDashboardActivity", page.getComponent().getClassName());
            // The legal page path is passed URL-encoded inside the default_url extra.
            assertTrue(page.getStringExtra("default_url").contains("path=%2Fthisgame%2Ftokushoho"));
        } finally {
            platform.stop();
        }
    }
}
