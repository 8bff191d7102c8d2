/*
 * Forwards every touch to the canvas.motionEventMenuFunc overload taking menu button 4 plus the
 * extra values 11 and 12, and always consumes it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch4Sub11Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	MenuTouch4Sub11Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventMenuFunc(view, event, slot, 4, 11, 12);
		return true;
	}

}
