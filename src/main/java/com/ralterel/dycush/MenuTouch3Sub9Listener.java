/*
 * Forwards every touch to the canvas.motionEventMenuFunc overload taking menu button 3 plus the
 * extra value 9, and always consumes it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch3Sub9Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	MenuTouch3Sub9Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventMenuFunc(view, event, slot, 3, 9);
		return true;
	}

}
