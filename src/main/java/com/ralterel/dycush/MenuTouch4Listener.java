/*
 * Forwards every touch to canvas.motionEventMenuFunc as menu button 4 for the given slot, and
 * always consumes it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch4Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	MenuTouch4Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventMenuFunc(view, event, slot, 4);
		
		return true;
	}

}
