/*
 * On click, moves the ViewFlipper to its next child with the fragment's slide-in-right and
 * slide-out-left animations, and plays the left arrow animation on the given view.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ViewFlipper;

final class FlipNextClickListener
  implements android.view.View.OnClickListener
{

  FlipNextClickListener(BaseGameFragment fragment1, ViewFlipper viewflipper, View view)
  {
    flipper = viewflipper;
    animatedView = view;
    fragment = fragment1;
  }

  public final void onClick(View view)
  {
    flipper.setInAnimation(fragment.slideInRightAnim);
    flipper.setOutAnimation(fragment.slideOutLeftAnim);
    flipper.showNext();
    animatedView.startAnimation(fragment.panelArrowLeftAnim);
    // A refreshCount of zero becomes 3, and a nonzero count is left as it is.
    if(fragment.gadgetLoader.refreshCount == 0)
      fragment.gadgetLoader.refreshCount = 3;
  }

  final ViewFlipper flipper;
  final View animatedView;
  final BaseGameFragment fragment;
}
