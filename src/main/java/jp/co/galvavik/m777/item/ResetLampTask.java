/*
 * Handler task posted by ItemManager.excludeFunc that turns the setting lamp off and hides the
 * spec image.
 */
package jp.co.galvavik.m777.item;

final class ResetLampTask implements Runnable {

	final ItemManager manager;

	ResetLampTask(ItemManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.controller.screen.resetLamp();
	}

}
