/*
 * Forwards each touch on footer button 3 to canvas.motionEventGameMainFooterFunc with columns 0
 * and 1 of sceneLayouts[slot][3], always consuming it.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class FooterTouch3Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	FooterTouch3Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventGameMainFooterFunc(view, event, slot, 3, 
				canvas.sceneLayouts[slot][3][0], canvas.sceneLayouts[slot][3][1], -1);
		return true;
	}

}
