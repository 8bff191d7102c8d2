/*
 * Passes every touch on its view to canvas.motionEventMenuFunc with its menuId and the fixed
 * values 6 and 7, then returns true so the event is consumed.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListenerRange6To7 implements View.OnTouchListener {

	final canvas menu;
	final int menuId;

	MenuTouchListenerRange6To7(canvas menu, int menuId) {
		super();
		
		this.menu = menu;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		menu.motionEventMenuFunc(v, event, menuId, 6, 7);
		return true;
	}
}
