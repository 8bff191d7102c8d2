/*
 * Forwards every touch to canvas.motionEventMenuFunc as menu button 2 for the given slot, and
 * always consumes it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch2OtherListener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	MenuTouch2OtherListener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventMenuFunc(view, event, slot, 2);
		
		return true;
	}

}
