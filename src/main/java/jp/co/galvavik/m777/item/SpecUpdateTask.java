/*
 * Handler task posted by ItemManager when an item starts or is found in use, lighting the lamp for
 * each category the item belongs to. It reads manager.spec and manager.bonusState when it runs,
 * not when it is posted.
 */
package jp.co.galvavik.m777.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.M777ImageView;

final class SpecUpdateTask implements Runnable {

	final ItemData2 item;
	final int funcId;
	final ItemManager manager;

	SpecUpdateTask(ItemManager manager, ItemData2 item, int funcId) {
		this.manager = manager;
		this.item = item;
		this.funcId = funcId;
	}

	@Override
	public final void run() {

		ItemData2 item = this.item;
		int funcId = this.funcId;
		ItemListScreenHolder controller = manager.controller;

		if (manager.isSpecItem(item)) {
			SpecState spec = manager.spec;
			controller.stateStore.itemSpec = spec;
			int specType;
			// LEVEL adds SPEC_BASE, so funcId 100 gives level 1 and type 11 ("spec_up1"); COUNT
			// adds one, so funcId 4 gives type 5 ("spec_5"); NONE gives 0, which shows nothing.
			if (spec.kind == SpecState.SpecKind.LEVEL) {
				int base = ItemLampView.SPEC_BASE;
				specType = spec.level + base;
			} else {
				specType = spec.kind == SpecState.SpecKind.COUNT ? spec.index + 1 : 0;
			}
			controller.screen.showSpec(specType);
		}

		// The super lamp needs a setting item whose function and in-use item id are both
		// unexcluded, and no active spec item.
		if (manager.isSettingItem(item) && (!manager.hasSpecActive())
				&& !manager.excludedFuncIds.contains(funcId)) {

			ItemData2 using = manager.findUsingByFunc(funcId);
			if (using != null
					&& !manager.excludedItemIds.contains(using.mItemId)) {
				controller.screen.showSpec(ItemLampView.SPEC_SUPER);
			}
		}

		if (manager.isStopItem(item)) {
			controller.screen.showAutoContinue();
		}

		if (manager.isAutoItem(item)) {
			controller.screen.showAutoContinue();
		}

		if (manager.isBonusItem(item)) {
			controller.screen.showBonusCut();
		}

		if (manager.isRateUpItem(item)) {
			String rateString = manager.bonusState.mRateString;
			ItemLampView screen = controller.screen;
			ImageView rateUpView = (ImageView) screen.layout
					.findViewById(R.id.rateUpImageView);
			TextView rateUpTextView = (TextView) screen.layout
					.findViewById(R.id.rateUpTextView);
			M777ImageView.setBitmapResource(rateUpView, "itemlamp_04_on");
			rateUpTextView.setVisibility(View.VISIBLE);
			rateUpTextView.setText(rateString);
		}

	}
}
