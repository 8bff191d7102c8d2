/*
 * Touch handler that passes events, with its menuId and tag 7, to motionEventMenuFunc. It does so
 * only if setJksNum is not -1 and chkJksParamUseType for that number is nonzero, and it returns
 * true in all cases.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class JksMenuTouchListener7 implements View.OnTouchListener {
	final int menuId;
	final canvas gameCanvas;

	JksMenuTouchListener7(canvas gameCanvas, int menuId) {
		this.gameCanvas = gameCanvas;
		this.menuId = menuId;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (canvas.setJksNum != -1) {
			if (this.gameCanvas.chkJksParamUseType(canvas.setJksNum) == 0) {
				return true;
			}
			this.gameCanvas.motionEventMenuFunc(v, event, this.menuId, 7);
		}
		return true;
	}
}
