/*
 * Consumes every touch without acting on it, so the view's own handling never receives it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class IdleTouchListener implements View.OnTouchListener {

	final canvas owner;

	IdleTouchListener(final canvas canvas1) {
		super();
		owner = canvas1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
