/*
 * Forwards touches as menu button 20 whenever canvas.setJksNum is not -1, with no use-type check;
 * all touches are consumed.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class JksMenuTouch20Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	JksMenuTouch20Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.setJksNum == -1) {
			return true;
		}
		
		owner.motionEventMenuFunc(view, event, slot, 20);
		
		return true;
	}

}
