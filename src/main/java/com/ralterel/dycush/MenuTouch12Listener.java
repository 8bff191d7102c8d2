/*
 * Forwards touches as menu button 12 unless canvas.buttonSlots[1][3] is 1, in which case the touch
 * is consumed without action.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch12Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	MenuTouch12Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.buttonSlots[1][3] == 1) {
			return true;
		}
		owner.motionEventMenuFunc(view, event, slot, 12);
		
		return true;
	}

}
