/*
 * Consumes every touch without acting on it, so the view's own touch handling never receives the
 * event.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class IdleTouch2Listener implements View.OnTouchListener {

	final canvas owner;

	IdleTouch2Listener(final canvas canvas1) {
		super();
		owner = canvas1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
