/*
 * Forwards touches as menu button 23 only while canvas.setJksUseNum equals 1 and
 * chkJksParamUseType returns non-zero for canvas.setJksNum; otherwise the touch is consumed
 * unused.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class JksUseMenuTouch23Listener implements View.OnTouchListener {

	final canvas owner;
	final int slot;

	JksUseMenuTouch23Listener(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		slot = i;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (canvas.setJksUseNum == 1) {
			int type = owner.chkJksParamUseType(canvas.setJksNum);
			if (type == 0) {
				return true;
			}
			owner.motionEventMenuFunc(view, event, slot, 23);
		}
		
		return true;
	}

}
