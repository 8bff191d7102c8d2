/*
 * Forwards touches as menu button 11 only when canvas.setJksNum is not -1 and chkJksParamUseType
 * returns non-zero for it; every touch is consumed either way.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class JksMenuTouch11Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;
	
	JksMenuTouch11Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.setJksNum != -1) {
			int type = owner.chkJksParamUseType(canvas.setJksNum);
			if (type == 0) {
				return true;
			}
			owner.motionEventMenuFunc(view, event, slot, 11);
		}
		
		return true;
	}

}
