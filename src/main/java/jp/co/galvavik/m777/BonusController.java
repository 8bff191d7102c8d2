/*
 * Declares what a bonus controller provides: the current BonusType, setting display text, checking
 * and applying an ItemData2 item, and formatting a BonusHistory list into a String.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemData2;

public interface BonusController {
    public static enum BonusType {
        NONE, BIG_BONUS, REGULAR_BONUS, ASSIST_TIME, NORMAL_BONUS, KAKUHEN_BONUS, JITAN;
    }

    public BonusType getCurrentBonusType();

    public void setDisplayText(String text);

    public void useItem(ItemData2 item);

    public boolean canUseItem(ItemData2 item);

    public String formatHistory(List<BonusHistory> historyList);
}
