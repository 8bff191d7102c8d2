/*
 * Forwards touches on footer button 4 with columns 0 and 1 of sceneLayouts[slot][4]. It forwards
 * only while reelSpinFlag and autoPlayFlag are both false, or when m_nReel_spin is 6; blocked
 * touches are still consumed.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class FooterTouch4Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	FooterTouch4Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if ((!canvas.reelSpinFlag && !canvas.autoPlayFlag) || canvas.m_nReel_spin == 6) {
			owner.motionEventGameMainFooterFunc(view, event, slot, 4, 
					canvas.sceneLayouts[slot][4][0], canvas.sceneLayouts[slot][4][1], -1);
		}
		return true;
	}

}
