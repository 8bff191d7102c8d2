/*
 * Clears and hides the remaining-count container of a RemainingCountViewController, stops any
 * animation on its count view, and then resets the controller's count through resetRemainingCount.
 */
package jp.co.galvavik.m777.gadget;

import android.view.View;
import android.view.animation.Animation;

final class HideCountRunnable implements Runnable {
	final RemainingCountViewController controller;

    HideCountRunnable(RemainingCountViewController controller)
    {
    		this.controller = controller;
    }

    public final void run()
    {
		controller.remainingCountView.setText("");
		controller.container.setVisibility(View.GONE);
		
		// Cancelled after hiding, so a blink started by CountUpdateRunnable does not keep running
		// on the hidden view.
		final Animation anim = controller.remainingCountView.getAnimation();
		if (anim != null) {
			anim.cancel();
		}
		
		RemainingCountViewController.resetRemainingCount(controller);
    }
}
