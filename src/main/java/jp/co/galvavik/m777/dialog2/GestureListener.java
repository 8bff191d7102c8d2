/*
 * Reads flings from the shared GestureDetector, both in the game Activity and inside the debug
 * dialog. Flings count only while the Activity window has focus. A horizontal move over 600 px
 * opens the debug dialog if it is closed. Otherwise a vertical move over 600 px toggles
 * DebugInfo.swapped. Every other gesture callback returns false, so touches are never consumed.
 */
package jp.co.galvavik.m777.dialog2;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener {
    GestureListener() {
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end,
                                 float velocityX, float velocityY) {
        // Casts the context saved by DebugInfo.init, which therefore must be an Activity.
        if (((Activity) DebugInfo.context).hasWindowFocus()) {
            // The horizontal test comes first, so a diagonal fling long in both directions never
            // toggles swapped.
            if (Math.abs(end.getX() - start.getX()) > 600) {
                if (!DebugInfo.infoShown) {
                    DebugInfo.show();
                    // true is returned only when the dialog is opened here.
                    return true;
                }
            } else if (Math.abs(end.getY() - start.getY()) > 600) {
                DebugInfo.swapped = !DebugInfo.swapped;
                if (DebugInfo.touchListener != null) {
                    DebugInfo.TouchListener listener = DebugInfo.touchListener;
                    boolean swapped = DebugInfo.swapped;
                }
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end,
                                  float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
