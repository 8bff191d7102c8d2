/*
 * On each touch-down, switches the fragment's PowerGaugeView state and posts its updateTask; it
 * returns false, so the touch is never consumed.
 */
package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;

import jp.co.galvavik.m777.util.PowerGaugeView;

final class PowerGaugeTouchListener
  implements android.view.View.OnTouchListener
{

  PowerGaugeTouchListener(BaseGameFragment fragment1)
  {
    fragment = fragment1;
  }

  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
    {
      PowerGaugeView powergaugeview = fragment.powerGaugeView;
      switch(powergaugeview.state)
      {
      // States 0 and 2 become 1 and set holdCounter to 100, states 1 and 3 become 2, and any other
      // state is kept.
      case 0:
      case 2:
        powergaugeview.state = 1;
        powergaugeview.holdCounter = 100;
        break;

      case 1:
      case 3:
        powergaugeview.state = 2;
        break;
      }
      // updateTask is posted even when the state is unchanged.
      powergaugeview.handler.post(powergaugeview.updateTask);
      (new StringBuilder()).append("PowerGaugeView#changeMode : ").append(powergaugeview.state);
    }
    return false;
  }

  final BaseGameFragment fragment;
}
