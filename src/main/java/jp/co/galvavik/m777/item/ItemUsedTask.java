/*
 * Handler task posted by ItemManager.updateItems2 for each expired item, undoing on screen what
 * SpecUpdateTask showed for it. Each category the item belongs to is handled independently, so one
 * item can reset several lamps.
 */
package jp.co.galvavik.m777.item;

import jp.co.galvavik.m777.state.AutoMode;

final class ItemUsedTask implements Runnable {

	final ItemManager manager;
	final ItemData2 item;

	ItemUsedTask(ItemManager manager, ItemData2 item) {
		this.manager = manager;
		this.item = item;
	}

	@Override
	public final void run() {

		ItemData2 arg = this.item;

		if (manager.isSpecItem(arg)) {
			ItemListScreenHolder controller = manager.controller;
			SpecState spec = manager.spec;
			// manager.spec is read when the task runs; updateItems2 has already reset it to NONE
			// for an expired spec item.
			controller.stateStore.itemSpec = spec;
			controller.screen.resetLamp();
		}

		if (manager.isSettingItem(arg)
				&& !manager.excludedFuncIds.contains(arg.mFuncId)
				&& !manager.excludedItemIds.contains(arg.mItemId)) {
			manager.controller.screen.resetLamp();
		}

		if (ItemManager.isStopItem(arg)) {
			manager.controller.screen.hideAutoContinue();
		}

		if (ItemManager.isAutoItem(arg)) {
			ItemListScreenHolder controller = manager.controller;
			controller.screen.hideAutoContinue();
			// Only auto mode started by an item falls back to normal auto; other modes are left
			// alone.
			if (controller.itemState.mode == AutoMode.ITEM_AUTO) {
				controller.itemState.setMode(AutoMode.NORMAL_AUTO);
			}
		}

		if (ItemManager.isBonusItem(arg)) {
			ItemListScreenHolder controller = manager.controller;
			controller.screen.hideBonusCut();
			controller.preferences.refreshSettingView();
		}
	}

}
