/*
 * Keeps the player's items, tracks which are in use until their limit time, decides which items
 * may be used, and posts lamp updates to the screen through a Handler. load rebuilds items and
 * usingItems from a fresh list and disables items that conflict with those already in use. useItem
 * starts an item through markUsed, and updateItems2 expires items whose limit time has passed and
 * hands each to the BonusController; both then recompute every item's usable flag through
 * checkUsable. That check relies on function id ranges and on the static rule list shared by every
 * instance. SpecUpdateTask, ItemUsedTask and ResetLampTask run later on the handler and read the
 * manager's spec, bonusState and controller at that time.
 */
package jp.co.galvavik.m777.item;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.BonusController;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.util.AppLauncher;

public final class ItemManager {
	public BonusController checker;
	public ItemListener listener;
	public Handler handler;
	public List<ItemData2> items;
	public List<ItemData2> usingItems = null;
	public ItemListScreenHolder controller;
	public CoinPack bonusState;
	/**
	 * Set back to this value when a non-excluded setting item expires in updateItems2.
	 */
	public String lastSpecCode = "-1,0,0";
	/**
	 * Items listed here by item id or function id are skipped by the setting-item checks in
	 * updateItems2, checkUsable and the lamp tasks.
	 */
	public final List<Integer> excludedItemIds = new ArrayList<Integer>();
	public final List<Integer> excludedFuncIds = new ArrayList<Integer>();

	/**
	 * Spec of the active spec item, or a NONE SpecState when none is active; load, useItem and
	 * updateItems2 replace it with a new object rather than changing it.
	 */
	SpecState spec;
	/**
	 * Static, so rules added once apply to every ItemManager.
	 */
	private static final List<ItemRule> rules = new ArrayList<ItemRule>();
	public BaseGameFragment.ReadyCheck skipChecker;
	/**
	 * Last time given to updateItems2; load does not set it, so it stays 0 until the first update.
	 */
	private long currentTime;

	/**
	 * A rule whose itemId and funcId pair is already present is dropped, so the first one added
	 * wins.
	 */
	public static void addRule(ItemRule rule) {

		for (ItemRule i : rules) {
			if (i.itemId == rule.itemId && i.funcId == rule.funcId) {
				return;
			}
		}

		rules.add(rule);
	}

	/**
	 * Used by load: while a stop or auto item is in use, every stop and auto item becomes
	 * unusable.
	 */
	private void disableStopItems() {

		for (ItemData2 i : this.items) {
			if (isStopItem(i) || isAutoItem(i)) {
				i.mUsable = false;
			}
		}
	}

	/**
	 * Counterpart for setting and spec items, called by load while one of them is in use.
	 */
	private void disableSpecItems() {
		for (ItemData2 i : this.items) {
			if (isSettingItem(i) || isSpecItem(i)) {
				i.mUsable = false;
			}
		}
	}

	/**
	 * funcId is copied now, so the task works with the function id as it was at posting time.
	 */
	private void postSpecUpdate(ItemData2 item) {
		int funcId = item.mFuncId;
		this.handler.post(new SpecUpdateTask(this, item, funcId));
	}

	/**
	 * Rate-up items never enter items; load only turns them into bonusState and a lamp update.
	 */
	static boolean isRateUpItem(ItemData2 item) {
		return 6000 <= item.mFuncId && item.mFuncId <= 6003;
	}

	/**
	 * Spec items are functions 3 to 5 (count kind) and 100 to 103 (level kind), the same ranges
	 * makeSpec and hasSpecActive use.
	 */
	static boolean isSpecItem(ItemData2 item) {
		int muniId = item.mFuncId;
		boolean result;
		if (3 <= muniId && muniId <= 5) {
			result = true;
		} else if (100 <= muniId && muniId <= 103) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private boolean isExcluded(ItemData2 item) {
		int itemId = item.mItemId;
		for (Integer i : this.excludedItemIds) {
			if (itemId == ((Integer) i)) {
				return true;
			}
		}

		int funcId = item.mFuncId;
		for (Integer i : this.excludedFuncIds) {
			if (funcId == ((Integer) i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A rule with itemId -1 matches any item with its funcId; the first match in insertion order
	 * is returned, or null when none matches.
	 */
	private static ItemRule findRule(ItemData2 item) {
		int itemId = item.mItemId;
		int muniId = item.mFuncId;

		for (ItemRule i : rules) {
			if (((i.itemId == -1) || (i.itemId == itemId))
					&& (i.funcId == muniId)) {
				return i;
			}
		}

		return null;
	}

	// Items whose rule carries flag 10 are treated like bonus items.
	private static boolean hasSpecialRule(ItemData2 item) {
		ItemRule itemRule = findRule(item);
		return (itemRule != null) && (itemRule.hasFlag(10));
	}

	public final boolean isSettingItem(ItemData2 item) {
		int funcId = item.mFuncId;
		// Functions 200-299 are setting items; anything else depends on the skip checker.
		return ((200 <= funcId) && (funcId < 300))
				|| ((skipChecker != null) && (skipChecker.check()));
	}

	public static boolean isUsingItem(ItemData2 item) {
		return (item != null) && (item.mUsing);
	}

	/**
	 * Function 3 to 5 gives kind COUNT with index equal to funcId; 100 to 103 gives kind LEVEL
	 * with level 1 to 4, e.g. 102 gives level 3; any other function keeps kind NONE.
	 */
	private static SpecState makeSpec(int funcId) {
		SpecState localSpecPack = new SpecState();
		if ((3 <= funcId) && (funcId <= 5)) {
			localSpecPack.index = funcId;
			localSpecPack.kind = SpecState.SpecKind.COUNT;
		}
		if ((100 <= funcId) && (funcId <= 103)) {
			localSpecPack.level = (1 + (funcId - 100));
			localSpecPack.kind = SpecState.SpecKind.LEVEL;
		}
		return localSpecPack;
	}

	/**
	 * Function 1000 is always a stop item; other functions are stop items only through a rule with
	 * flag 20.
	 */
	public static boolean isStopItem(ItemData2 item) {
		boolean result = false;
		if (item.mFuncId != 1000) {
			ItemRule itemRule = findRule(item);
			if ((itemRule != null) && (itemRule.hasFlag(20))) {
				result = true;
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Same pattern as isStopItem: function 1001, or a rule with flag 21.
	 */
	public static boolean isAutoItem(ItemData2 item) {
		boolean result = false;

		if (item.mFuncId != 1001) {
			ItemRule rule = findRule(item);
			if ((rule != null) && (rule.hasFlag(21))) {
				result = true;
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * The skip function 2002 is not included here, so callers test for it separately.
	 */
	public static boolean isBonusItem(ItemData2 item) {
		return (item.mFuncId == 2000) || (hasSpecialRule(item));
	}

	/**
	 * Function 200 belongs to all three groups; beyond it, this group covers 201 to 209,
	 * isGroup210 covers 210 to 219 and isGroup220 covers 220 to 229.
	 */
	public static boolean isGroup200(ItemData2 item) {
		return (item.mFuncId == 200)
				|| ((201 <= item.mFuncId) && (item.mFuncId <= 209));
	}

	public static boolean isGroup210(ItemData2 item) {
		return (item.mFuncId == 200)
				|| ((210 <= item.mFuncId) && (item.mFuncId <= 219));
	}

	public static boolean isGroup220(ItemData2 item) {
		return (item.mFuncId == 200)
				|| ((220 <= item.mFuncId) && (item.mFuncId <= 229));
	}

	/**
	 * Only calls load; listener, checker and skipChecker are assigned separately, and checker must
	 * be set before updateItems2 or a setting-item usability check runs.
	 */
	public ItemManager(List<ItemData2> items, long currentTime,
			ItemListScreenHolder controller, Handler handler) {

		load(items, currentTime, controller, handler);
	}

	/**
	 * Returns the item id of the first in-use item with function 2002, or 0 when there is none.
	 */
	public final int getSkipItemId() {
		for (ItemData2 i : this.usingItems) {
			if (i.mFuncId == 2002) {
				return i.mItemId;
			}
		}
		return 0;
	}

	/**
	 * Among items with this id, the last one in use is returned; if none is in use, the first
	 * match; null when nothing matches.
	 */
	public final ItemData2 getItem(int itemId) {

		ArrayList<ItemData2> filtered = new ArrayList<ItemData2>();

		for (ItemData2 i : this.items) {
			if (i.mItemId == itemId) {
				filtered.add(i);
			}
		}
		ItemData2 result = null;
		if (filtered.size() > 0) {

			result = filtered.get(0);
			for (ItemData2 i : filtered) {
				if (i.mUsing) {
					result = i;
				}
			}
		}

		return result;
	}

	/**
	 * The first item matching both the item id and mSkillId is returned.
	 */
	public final ItemData2 findItem(int itemId, long skillId) {

		ItemData2 result = null;

		for (ItemData2 i : this.items) {
			if ((i.mItemId == itemId) && (i.mSkillId == skillId)) {
				result = i;
				break;
			}
		}

		return result;
	}

	public final void load(List<ItemData2> items, long currentTime,
			ItemListScreenHolder controller, Handler handler) {
		// Ends up as the funcId of the last rate-up item in the list, or 0, and becomes the value
		// of bonusState.
		int bonusStateValue = 0;
		this.spec = new SpecState();
		this.items = new ArrayList<ItemData2>();
		this.usingItems = new ArrayList<ItemData2>();
		this.handler = handler;
		this.controller = controller;
		// Use is decided only by the limit time: an item is in use while mLimitTime is later than
		// currentTime.
		for (ItemData2 i : items) {
			i.mUsing = (i.mLimitTime > currentTime);
		}
		for (ItemData2 i : items) {
			if (isRateUpItem(i)) {
				bonusStateValue = i.mFuncId;
				if (this.controller != null) {
					this.postSpecUpdate(i);
				}
			} else {
				// Items with no remaining count that are not in use are left out of items
				// altogether.
				if ((i.mItemNumber == 0) && (!i.mUsing)) {
					// do nothing
				} else {
					if (i.mUsing) {
						new StringBuilder()
								.append(i.mItemName)
								.append(" \u306f\u4f7f\u7528\u4e2d");

						i.mUsing = true;

						if (isSpecItem(i)) {
							this.spec = makeSpec(i.mFuncId);

						}

						if (this.controller != null) {
							this.postSpecUpdate(i);
						}
						this.usingItems.add(i);

					}
					this.items.add(i);
				}
			}
		}
		// Each in-use item disables the whole group it conflicts with: spec and setting items,
		// stop and auto items, or bonus and skip items.
		for (ItemData2 i : this.usingItems) {
			new StringBuilder()
					.append(ItemManager.class.getSimpleName())
					.append("#changeUsable() => itemId:")
					.append(i.mItemId)
					.append(" usable: false funcId:")
					.append(i.mFuncId)
					.toString();
			if (isSpecItem(i) || isSettingItem(i)) {
				this.disableSpecItems();
			}

			if (isStopItem(i) || isAutoItem(i)) {
				this.disableStopItems();
			}

			if (isBonusItem(i) || i.mFuncId == 2002) {
				this.setBonusSkipUsable(false);
			}

		}

		this.bonusState = new CoinPack(bonusStateValue);

		if (AppLauncher.isDebuggable()) {
			for (ItemData2 i : items) {
				i.toString();
			}
		}
	}

	/**
	 * Decrements the count and increments the used count by one, e.g. 3 left and 0 used become 2
	 * and 1, then recomputes usable flags for every item.
	 */
	public final void markUsed(ItemData2 item, long toTime) {

		item.mItemNumber = (item.mItemNumber - 1);
		item.mUsedItemNumber = (1 + item.mUsedItemNumber);
		item.mLimitTime = toTime;
		this.usingItems.add(item);
		item.mUsing = true;
		this.refreshUsable();
	}

	/**
	 * muniId is matched against the item's skill id, and findItem must find a match since its
	 * result is used directly. The listener is told before the lamp update is posted.
	 */
	public final ItemData2 useItem(final int itemId, final long toTime,
			final long muniId) {

		ItemData2 item = this.findItem(itemId, muniId);

		this.markUsed(item, toTime);
		if (this.listener != null) {
			this.listener.onItemChanged(item);
		}
		int funcId = item.mFuncId;
		if (isSpecItem(item)) {
			this.spec = makeSpec(funcId);
		}
		if (this.controller != null) {

			this.postSpecUpdate(item);
		}

		return item;
	}

	public final void updateItems2(long currentTime) {
		// Zero means reuse the time from the previous call, which expireItem relies on.
		if (currentTime == 0L) {
			currentTime = this.currentTime;
		}
		this.currentTime = currentTime;
		List<ItemData2> onItems = new ArrayList<ItemData2>();
		// Expired items are collected in onItems and removed from usingItems after the loop,
		// because removing while iterating the list would throw ConcurrentModificationException.
		for (ItemData2 i : this.usingItems) {
			if (i.mLimitTime < currentTime) {
				i.mUsing = false;
				// An expired item with no count left is dropped from items but still reported to
				// the screen and the checker below.
				if (i.mItemNumber <= 0) {
					this.items.remove(i);
				}
				onItems.add(i);

				new StringBuilder()
						.append(ItemManager.class.getSimpleName())
						.append("#updateItems()")
						.append(" isNotExceptItem")
						.toString();
				if (isSpecItem(i)) {
					this.spec = new SpecState();
				}
				if (this.isSettingItem(i) && (!this.isExcluded(i))) {
					this.lastSpecCode = "-1,0,0";
				}
				// The task reads manager.spec when it runs, by which point an expired spec item
				// has already reset it to NONE.
				if (this.controller != null) {
					this.handler.post(new ItemUsedTask(this, i));
				}
				checker.useItem(i);
			}
		}
		for (ItemData2 i : onItems) {
			this.usingItems.remove(i);
		}

		this.refreshUsable();
	}

	/**
	 * Touches only bonus items and the skip function 2002, without consulting checkUsable.
	 */
	public final void setBonusSkipUsable(boolean usable) {

		new StringBuilder().append(ItemManager.class.getSimpleName())
				.append("#changeBonusSkipUsable(").append(usable).append(")")
				.toString();

		for (ItemData2 i : this.items) {

			if ((isBonusItem(i)) || (i.mFuncId == 2002)) {
				i.mUsable = usable;
			}

		}

	}

	/**
	 * The limit is set to 0, or just below the stored time if that is not positive, so the
	 * following updateItems2 expires the item.
	 */
	public final void expireItem(int itemId) {

		ItemData2 item = this.getItem(itemId);

		if ((item != null) && (item.mUsing)) {
			item.mLimitTime = Math.min(0L, this.currentTime - 1L);
			updateItems2(0L);
		}

	}

	public final boolean hasAutoOrStopActive() {

		boolean result = false;

		for (ItemData2 i : this.usingItems) {
			if (isAutoItem(i) || isStopItem(i)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The id is appended even if already present. The lamp is reset only when an item with that
	 * function is in use and neither a setting item nor a spec item is in use.
	 */
	public final void excludeFunc(int funcId) {
		this.excludedFuncIds.add(Integer.valueOf(funcId));
		if ((findUsingByFunc(funcId) != null) && (getSettingItemId() == -1)
				&& (!hasSpecActive())) {
			handler.post(new ResetLampTask(this));
		}
	}

	public final boolean hasAutoItem() {

		boolean result = false;

		for (ItemData2 i : this.usingItems) {
			if (isAutoItem(i)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final ItemData2 findUsingByFunc(int funcId) {

		ItemData2 result = null;
		for (ItemData2 i : this.usingItems) {
			if (i.mFuncId == funcId) {
				result = i;
				break;
			}
		}
		return result;
	}

	public final boolean hasBonusActive() {

		boolean result = false;
		for (ItemData2 i : this.usingItems) {
			if ((i.mFuncId == 2000) || (i.mFuncId == 2002)
					|| (hasSpecialRule(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final boolean hasSkipActive() {
		boolean result = false;
		for (ItemData2 i : this.usingItems) {
			if (i.mFuncId == 2002) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final boolean hasSettingActive() {
		boolean result = false;
		for (ItemData2 i : this.usingItems) {

			if (isSettingItem(i)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the first in-use setting item's id, or -1, which excludeFunc treats as none.
	 */
	public final int getSettingItemId() {
		int result = -1;
		for (ItemData2 i : usingItems) {

			if (isSettingItem(i) && i.mUsing) {
				result = i.mItemId;
				break;
			}
		}

		return result;
	}

	/**
	 * True as soon as any in-use item has a spec function, 3 to 5 or 100 to 103; false for an
	 * empty list.
	 */
	public final boolean hasSpecActive() {
		Iterator<ItemData2> localIterator = this.usingItems.iterator();
		boolean result;
		do {
			if (!localIterator.hasNext()) {
				return false;
			}

			int funcId = localIterator.next().mFuncId;
			result = ((3 <= funcId) && (funcId <= 5))
					|| ((100 <= funcId) && (funcId <= 103));

		} while (!result);
		return true;

	}

	public final void refreshUsable() {
		for (ItemData2 i : this.items) {

			i.mUsable = this.checkUsable(i);

		}

	}

	/**
	 * Checks run in a fixed order and the first failing one sets mNotUsableCause: in use, usage
	 * limit, conflicting spec or setting, conflicting stop or auto, conflicting bonus, then
	 * setting-item rules. A null item returns false with no cause set.
	 */
	public final boolean checkUsable(ItemData2 item) {

		boolean result = true;

		if (item == null) {
			result = false;
		} else {

			if (item.mUsing) {
				item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_USING;
				result = false;
			} else {

				// -1 and 0 both mean no limit; with a limit of 3, the item is blocked once
				// mUsedItemNumber reaches 3.
				int maxUsableCount = item.mMaxUsableCount;
				if ((maxUsableCount != -1) && (maxUsableCount > 0)
						&& (item.mUsedItemNumber >= maxUsableCount)) {
					item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_MAXLIMIT;
					result = false;
				} else {
					// A spec item is blocked while another spec or a non-excluded setting item is active.
					boolean usingSimilar = false;
					if (isSpecItem(item)) {
						if (hasSpecActive()) {
							usingSimilar = true;
						} else {
							for (ItemData2 x : usingItems) {
								if (isSettingItem(x) && (!isExcluded(x))) {
									usingSimilar = true;
									break;
								}

							}

						}

					}

					int funcId = item.mFuncId;
					// Only functions 1000 and 1001 are tested here, so items that are stop or auto
					// only through a rule flag are not blocked by this check.
					if (usingSimilar || ((((funcId == 1000) || (funcId == 1001)))
							&& (hasAutoOrStopActive()))) {
						item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR;

						result = false;

					} else if ((isBonusItem(item)) && (hasBonusActive())) {

						// hasBonusActive also counts the skip function 2002, so a bonus item is
						// blocked while a skip item is in use.
						item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR;

						result = false;
					} else if (isSettingItem(item)) {
						// The BonusController decides first; if it allows the item and a rule
						// exists, flag 1 or 2 blocks it while a spec is active, 20 or 21 while a
						// stop or auto item is active, and 10 while a bonus is active.
						result = checker.canUseItem(item);

						if (result) {

							if (findRule(item) != null) {
								ItemRule rule;
								rule = findRule(item);
								boolean hasSpec = ((rule != null) && (rule
										.hasFlag(1, 2))) ? hasSpecActive()
										: false;

								rule = findRule(item);
								boolean hasAutoOrStop = ((rule != null) && (rule
										.hasFlag(20, 21))) ? hasAutoOrStopActive()
										: false;

								boolean hasBonus = (hasSpecialRule(item)) ? hasBonusActive()
										: false;
								result = ((!hasSpec) && (!hasAutoOrStop) && (!hasBonus));
							}

							if (!result) {
								item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR;
							}

						} else {

							item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_IS_TERMS_OF_USE;
						}


					} else {
						item.mNotUsableCause = ItemData2.NotUsableCause.NOT_USABLE_CAUSE_NONE;
					}

				}
			}
		}

		return result;
	}
}
