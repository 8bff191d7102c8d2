/*
 * Passes every touch on its view to canvas.motionEventMenuFunc with its menuId and the fixed
 * values 7, 17 and 18, then returns true to consume the event.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener7 implements View.OnTouchListener {

	final canvas menu;
	final int menuId;

	MenuTouchListener7(canvas menu, int menuId) {
		super();

		this.menu = menu;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		menu.motionEventMenuFunc(v, event, menuId, 7, 17, 18);
		return true;
	}
}
