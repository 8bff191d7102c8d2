/*
 * Passes every touch event on the view to a GestureDetector and returns true, so the view's own
 * onTouchEvent never receives it.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener
{
  GestureTouchListener(BaseGameFragment fragment1, GestureDetector gesturedetector)
  {
    fragment = fragment1;
    gestureDetector = gesturedetector;
  }

  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    gestureDetector.onTouchEvent(motionevent);
    return true;
  }

  final BaseGameFragment fragment;
  final GestureDetector gestureDetector;
}
