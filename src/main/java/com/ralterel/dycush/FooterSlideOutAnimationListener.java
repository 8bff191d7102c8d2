/*
 * Marks the footer hidden when a slide-out animation ends, then shifts canvas.iv entries 0 and 2
 * to 5 and makes them invisible.
 */
package com.ralterel.dycush;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

// フッター非表示
final class FooterSlideOutAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
		canvas.fgFooterDisp = false;

		TranslateAnimation hiddenAnim;
		// A zero-duration shift of 141 pixels along y, started on each view just before it is made
		// invisible.
		hiddenAnim = new TranslateAnimation(0, 0, 141, 141	); hiddenAnim.setDuration(0);
        hiddenAnim.setRepeatCount(0);
        
		for (int i=0; i<7; i++) {
			// Indexes 1 and 6 are left as they are; the other five entries must be non-null.
			if (i != 1 && i != 6) {
				canvas.iv[i].startAnimation(hiddenAnim);
				canvas.iv[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
