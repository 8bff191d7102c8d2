/*
 * Touch handler bound to a canvas and menuId. It forwards every motion event with tag 2 to
 * motionEventMenuFunc and returns true, so no other touch handling runs.
 */
package com.ralterel.dycush;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener2b implements View.OnTouchListener {
    final int menuId;
    final canvas gameCanvas;

    MenuTouchListener2b(canvas gameCanvas, int menuId) {
        this.gameCanvas = gameCanvas;
        this.menuId = menuId;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.gameCanvas.motionEventMenuFunc(v, event, this.menuId, 2);
        return true;
    }
}
