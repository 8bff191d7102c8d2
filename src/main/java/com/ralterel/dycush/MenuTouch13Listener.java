/*
 * Forwards touches as menu button 13 unless canvas.buttonSlots[2][3] is 1, in which case the touch
 * is consumed without action.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouch13Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	MenuTouch13Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.buttonSlots[2][3] == 1) {
			return true;
		}
		owner.motionEventMenuFunc(view, event, slot, 13);
		
		return true;
	}

}
