/*
 * Handler task that turns the bonus-cut lamp off and refreshes the setting view through the
 * manager's controller, which must be non-null when it runs.
 */
package jp.co.galvavik.m777.item;

public final class ItemRefreshTask implements Runnable {

	final ItemManager manager;

	public ItemRefreshTask(ItemManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {

		ItemListScreenHolder controller = this.manager.controller;
		ItemLampView screen = controller.screen;

		screen.hideBonusCut();
		controller.preferences.refreshSettingView();

	}

}
