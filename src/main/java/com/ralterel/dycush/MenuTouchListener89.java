/*
 * Touch handler that calls the five-argument motionEventMenuFunc with its menuId and the pair 8
 * and 9 for every event. It always returns true.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener89 implements View.OnTouchListener {
	final int menuId;
	final canvas gameCanvas;

	MenuTouchListener89(canvas gameCanvas, int menuId) {
		this.gameCanvas = gameCanvas;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		this.gameCanvas.motionEventMenuFunc(v, event, this.menuId, 8, 9);
		return true;
	}
}
