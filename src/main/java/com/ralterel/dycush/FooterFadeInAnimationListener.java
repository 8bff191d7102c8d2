/*
 * Marks the footer as shown by setting canvas.fgFooterDisp when a fade-in animation finishes;
 * start and repeat events are ignored.
 */
package com.ralterel.dycush;

import android.view.animation.Animation;

final class FooterFadeInAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
		canvas.fgFooterDisp = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
