/*
 * Moves the TutorialActivity's ViewFlipper back one page with left-to-right animations and updates
 * the page counter text. Clicks are ignored while enabled is false, which
 * TutorialAnimationListener sets during animations.
 */
package jp.co.galvavik.m777;

import android.view.View;

final class PrevButtonClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    PrevButtonClickListener(TutorialActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        if (!activity.enabled) {
            return;
        }
        final TutorialActivity a = activity;
        a.flipper.setInAnimation(a.enterFromLeft);
        a.flipper.setOutAnimation(a.exitToRight);
        a.flipper.showPrevious();
        a.currentPage--;
        // Wraps below the first page: page 1 drops to 0, so it becomes pageCount, matching
        // showPrevious wrapping to the last child.
        if (a.currentPage <= 0)
        {
            a.currentPage = a.pageCount;
        }
        a.pageIndicator.setText("" + a.currentPage + "/" + a.pageCount);
    }
}
