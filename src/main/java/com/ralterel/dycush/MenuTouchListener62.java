/*
 * Passes every touch on its view to canvas.motionEventMenuFunc with its menuId and the fixed
 * values 6, 15 and 16, then returns true to consume the event.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener62 implements View.OnTouchListener {

	final canvas menu;
	final int menuId;

	MenuTouchListener62(canvas menu, int menuId) {
		super();
		
		this.menu = menu;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		menu.motionEventMenuFunc(v, event, menuId, 6, 15, 16);
		return true;
	}
}
