/*
 * Makes the remaining-count container and both of its labels visible, undoing the label hiding
 * that CountUpdateRunnable does for the last count.
 */
package jp.co.galvavik.m777.gadget;

import android.view.View;

final class ShowCountRunnable implements Runnable {
	final RemainingCountViewController controller;

	ShowCountRunnable(RemainingCountViewController controller) {
		this.controller = controller;
	}

    public final void run()
    {
    	controller.container.setVisibility(View.VISIBLE);
    	controller.countLabel.setVisibility(View.VISIBLE);
    	controller.remainingLabel.setVisibility(View.VISIBLE);
    }
}
