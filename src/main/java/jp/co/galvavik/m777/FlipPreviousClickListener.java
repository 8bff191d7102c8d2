/*
 * On click, moves the ViewFlipper to its previous child with the fragment's slide-in-left and
 * slide-out-right animations, and plays the right arrow animation on the given view.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ViewFlipper;

final class FlipPreviousClickListener
  implements android.view.View.OnClickListener
{

  FlipPreviousClickListener(BaseGameFragment fragment1, ViewFlipper viewflipper, View view)
  {
    flipper = viewflipper;
    animatedView = view;
    fragment = fragment1;
  }

  public final void onClick(View view)
  {
    flipper.setInAnimation(fragment.slideInLeftAnim);
    flipper.setOutAnimation(fragment.slideOutRightAnim);
    flipper.showPrevious();
    animatedView.startAnimation(fragment.panelArrowRightAnim);
    // A refreshCount of zero becomes 3, and a nonzero count is left as it is.
    if(fragment.gadgetLoader.refreshCount == 0)
      fragment.gadgetLoader.refreshCount = 3;
  }

  final ViewFlipper flipper;
  final View animatedView;
  final BaseGameFragment fragment;
}
