/*
 * Redraws the remaining-count view of a RemainingCountViewController, choosing blink speed and
 * color from the controller's live remainingCount and then writing the count captured at
 * construction. Below 2 it blinks every 300 ms in red, hides both labels and shows a fixed label
 * instead of a number. From 2 to 5 it blinks every 500 ms in red, and from 6 to 9 it blinks every
 * 1000 ms in 0xFEFEFEFF. At 10 or more it cancels any running animation.
 */
package jp.co.galvavik.m777.gadget;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

final class CountUpdateRunnable implements Runnable {
	final RemainingCountViewController controller;
    final int count;

    CountUpdateRunnable(RemainingCountViewController controller, int count) {
    		this.controller = controller;
    		this.count = count;
    }

    public final void run() {
        TextView segview;
        if (controller.remainingCount < 6)
        {
            // Returns early, so the numeric text is not written, and both labels stay hidden until
            // ShowCountRunnable makes them visible again.
            if (controller.remainingCount < 2)
            {
            	AlphaAnimation blinkAnimation = RemainingCountViewController.createBlinkAnimation(300L);
        		controller.remainingCountView.startAnimation(blinkAnimation);
                controller.remainingCountView.setTextColor(Color.RED);
                controller.countLabel.setVisibility(View.GONE);
                controller.remainingLabel.setVisibility(View.GONE);
                segview = controller.remainingCountView;		
                segview.setText("ラスト");
                return;
            }
            	AlphaAnimation blinkAnimation = RemainingCountViewController.createBlinkAnimation(500L);
        		controller.remainingCountView.startAnimation(blinkAnimation);
        		controller.remainingCountView.setTextColor(Color.RED);
        }
        else
        {
        	if (controller.remainingCount < 10)
            {
        		AlphaAnimation blinkAnimation = RemainingCountViewController.createBlinkAnimation(1000L);
        		controller.remainingCountView.startAnimation(blinkAnimation);
                controller.remainingCountView.setTextColor(0xFEFEFEFF);
            }else{
            	// Stops a blink started at a lower tier, so a count of 10 or more is drawn steady.
            	Animation anim = controller.remainingCountView.getAnimation();
            	if (anim != null) {
            		anim.cancel();
            	}
        		controller.remainingCountView.setTextColor(0xFEFEFEFF);
            }
        }
        
        segview = controller.remainingCountView;		
        // The text comes from this.count while the tier came from controller.remainingCount, so
        // the two can differ if the controller changed before this ran.
        segview.setText((new StringBuilder()).append(this.count).toString());
}
}
