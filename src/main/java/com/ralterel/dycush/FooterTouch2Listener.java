/*
 * Forwards each touch on footer button 2 to canvas.motionEventGameMainFooterFunc with columns 0
 * and 1 of sceneLayouts[slot][2], always consuming it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class FooterTouch2Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	FooterTouch2Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventGameMainFooterFunc(view, event, slot, 2, 
				canvas.sceneLayouts[slot][2][0], canvas.sceneLayouts[slot][2][1], -1);
		return true;
	}

}
