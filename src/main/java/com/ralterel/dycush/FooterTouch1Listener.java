/*
 * Forwards each touch on footer button 1 to canvas.motionEventGameMainFooterFunc with columns 0
 * and 1 of sceneLayouts[slot][1], and always consumes the event.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

// フッターのボタン押下
final class FooterTouch1Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	FooterTouch1Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.motionEventGameMainFooterFunc(view, event, slot, 1, 
				canvas.sceneLayouts[slot][1][0], canvas.sceneLayouts[slot][1][1], -1);
		return true;
	}

}
