/*
 * Turns horizontal flings on the tutorial into page changes by clicking the back or next button.
 * Swipes therefore share the buttons' animation guard and page counting.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

final class TutorialGestureListener
        implements GestureDetector.OnGestureListener
{
    final TutorialActivity activity;
    TutorialGestureListener(TutorialActivity activity)
    {
        this.activity = activity;
    }
    public final boolean onDown(MotionEvent event)
    {
        return false;
    }
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        boolean flinged = false;
        final int diffX = (int) (event2.getX() - event1.getX());
        final int diffY = (int) (event2.getY() - event1.getY());
        // A fling counts only when horizontal travel exceeds 200 px and vertical travel stays
        // under 300 px; moving from x 100 to 400 gives diffX 300, which is positive, so backButton
        // is clicked.
        if (Math.abs(diffY) < 300 && Math.abs(diffX) > 200)
        {
            Button prevNextButton = (diffX > 0) ? ((Button)activity.findViewById(R.id.backButton))
                    : ((Button)activity.findViewById(R.id.nextButton));
            if (prevNextButton != null)
            {
                prevNextButton.performClick();
                flinged = true;
            }
        }
        // True only when a button was found and clicked.
        return flinged;
    }
    public final void onLongPress(MotionEvent event)
    {
    }
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
    {
        return false;
    }
    public final void onShowPress(MotionEvent event)
    {
    }
    public final boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }
}
