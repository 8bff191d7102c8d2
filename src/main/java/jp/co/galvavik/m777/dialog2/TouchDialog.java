package jp.co.galvavik.m777.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * An AlertDialog that passes every touch to DebugInfo's shared GestureDetector before normal
 * handling.
 */
final class TouchDialog extends AlertDialog {
    TouchDialog(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector must already exist, which requires DebugInfo.init to have run first.
        DebugInfo.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
