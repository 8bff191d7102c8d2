/*
 * Touch handler that passes every event on its menu view, with the stored menuId and tag 2, to
 * motionEventMenuFunc. It always returns true to consume the event.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener2c implements View.OnTouchListener {
	final int menuId;
	final canvas gameCanvas;

	MenuTouchListener2c(canvas gameCanvas, int menuId) {
		this.gameCanvas = gameCanvas;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		this.gameCanvas.motionEventMenuFunc(v, event, this.menuId, 2);
		return true;
	}
}
