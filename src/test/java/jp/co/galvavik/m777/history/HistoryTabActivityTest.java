/*
 * Builds HistoryTabActivity from the extras the game passes (a GameCount, the bonus history
 * fragment class, SlumpData and the current graph point) and checks what each tab shows. The
 * details tab is read first; the pager is then moved to page 0 to reach the bonus history table.
 * segText reads the shown text of a SegView row cell.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.state.GameCount;

import net.m777.town.SegView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the DATA screen's three tabs, filled from the extras the game passes. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabActivityTest {

    /**
     * Takes the SegView's child at index 1 as the TextView holding its digits.
     */
    private static String segText(View row, int id) {
        return ((TextView) ((SegView) row.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void tabsShowTheGameCountBonusHistoryAndSlumpGraph() {
        // DisplayMode is static, so the mode is set before the activity is built.
        DisplayMode.setMode(DisplayMode.ModeKind.SLOT);
        GameCount count = new GameCount();
        // Three hundred calls to addTotalCount give a total of 300, the value the TOTAL_COUNT row
        // must show.
        for (int i = 0; i < 300; i++) {
            count.addTotalCount();
        }
        // Histories are added oldest first; the table lists them newest first, so the RB entry
        // (45, 100) is row 1 and the BB entry (120, 300) row 2.
        count.getBonusHistories().add(new BonusHistory(120, 300, "BB"));
        count.getBonusHistories().add(new BonusHistory(45, 100, "RB"));
        SlumpData slump = new SlumpData();
        slump.addGraphPoint(new SlumpData.GraphPoint(100, -50));
        // the extras as BaseGameFragment's DATA action builds them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryTabActivity.class)
                .putExtra("intent_val_name_game_count", count)
                .putExtra("bonus_history_fragment", BonusHistoryFragment.class)
                .putExtra("intent_val_name_slump_data", slump)
                .putExtra("intent_val_name_current_graph_info", new SlumpData.GraphPoint(300, 80));
        HistoryTabActivity activity = Robolectric.buildActivity(HistoryTabActivity.class, intent).setup().get();
        // Idling lets the tab fragments finish their setup before their views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // the details tab, shown first
        DataDetailRow total = (DataDetailRow) activity.findViewById(R.id.detailGrid)
                .findViewWithTag("jp.co.galvavik.m777.history.TOTAL_COUNT");
        assertEquals("300", total.getValueText());

        SlumpGraphView graph = (SlumpGraphView) activity.findViewById(R.id.slumpGraphView);
        // The graph list begins at (0, 0), then holds the slump's points, then the current point
        // (300, 80) last.
        assertEquals(Arrays.asList(new SlumpData.GraphPoint(0, 0), new SlumpData.GraphPoint(100, -50),
                new SlumpData.GraphPoint(300, 80)), graph.getSlumpGraphList());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        TableLayout table = (TableLayout) activity.findViewById(R.id.bonusHistoryTable);
        // One header row plus ten bonus rows, whether or not ten histories exist.
        assertEquals(1 + 10, table.getChildCount());
        // newest bonus first
        assertEquals("45", segText(table.getChildAt(1), R.id.rollSegView));
        assertEquals("100", segText(table.getChildAt(1), R.id.medalSegView));
        assertEquals("120", segText(table.getChildAt(2), R.id.rollSegView));
        // Rows past the two histories keep their cells but hide them, here from row 3 on.
        assertEquals(View.INVISIBLE, table.getChildAt(3).findViewById(R.id.rollSegView).getVisibility());
    }
}
