/*
 * Press tracker for a view: its state is activePointerId and touching, and it calls
 * fragment.updateScreen on press, refreshDisplay on release and refreshPanel when a press is
 * abandoned.
 */
package jp.co.galvavik.m777;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener
  implements android.view.View.OnTouchListener
{

  PressTouchListener(BaseGameFragment fragment1)
  {
    touching = false;
    activePointerId = -1;
    fragment = fragment1;
    hitRect = new Rect();
    noPointer = -1;
  }

  // Tracks a single pointer pressing the view and performs a click when that pointer is released
  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    int i = motionevent.getAction();
    // Bits 8 to 15 of the raw action hold the pointer index and the low byte holds the action; for
    // example 0x0106 gives index 1 and action 6, a pointer going up.
    int j = (0xff00 & i) >> 8;
    int k = motionevent.getPointerCount();
    int action = i & 0xff;
    // A move (2) with no tracked pointer is ignored and not consumed.
    if(action == 2 && activePointerId == -1)
      return false;
    switch(action)
    {
    case 0:
    case 5:
      // Down (0) or pointer-down (5) starts a press only when nothing is tracked and exactly one
      // pointer is down, so a pointer-down, which always has at least two pointers, never starts
      // one.
      if(activePointerId == -1 && k == 1)
      {
        fragment.updateScreen();
        touching = true;
        activePointerId = motionevent.getPointerId(j);
        view.getDrawingRect(hitRect);
        view.setPressed(true);
        return true;
      }
      break;

    case 1:
    case 6:
      // Up (1) or pointer-up (6) completes the press only when the lifted pointer is the tracked
      // one; it then clears the state and performs the click.
      if(activePointerId != -1 && touching && activePointerId == motionevent.getPointerId(j))
      {
        fragment.refreshDisplay();
        touching = false;
        activePointerId = -1;
        view.setPressed(false);
        view.performClick();
        return true;
      }
      break;

    case 2:
      if(activePointerId != -1 && touching)
      {
        for(int l = 0; l < k; l++)
        {
          if(activePointerId == motionevent.getPointerId(l))
          {
            // The press is dropped only when the tracked pointer is outside the view's drawing
            // rect and the view is no longer pressed.
            if(!hitRect.contains((int)motionevent.getX(l), (int)motionevent.getY(l)) && !view.isPressed())
            {
              fragment.refreshPanel();
              touching = false;
              activePointerId = -1;
            }
            break;
          }
        }
      }
      break;

    default:
      break;
    }
    // If the view lost its pressed state while a press is still tracked, the fragment is told and
    // tracking resets, whatever the action was.
    if(touching && !view.isPressed())
    {
      fragment.refreshPanel();
      touching = false;
      activePointerId = -1;
      return true;
    }
    return false;
  }

  final BaseGameFragment fragment;
  private Rect hitRect;
  private final int noPointer;
  private int activePointerId;
  private boolean touching;
}
