/*
 * Forwards touches as menu button 21 only while canvas.setJksUseNum equals 2; any other value
 * consumes the touch without action.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class JksUseMenuTouch21Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	JksUseMenuTouch21Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.setJksUseNum != 2) {
			return true;
		}
		
		owner.motionEventMenuFunc(view, event, slot, 21);
		
		return true;
	}

}
