/*
 * Moves the TutorialActivity's ViewFlipper forward one page with right-to-left animations and
 * updates the page counter text. Clicks are ignored while enabled is false, which
 * TutorialAnimationListener sets during animations.
 */
package jp.co.galvavik.m777;

import android.view.View;

final class NextButtonClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    NextButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (!activity.enabled) {
            return;
        }
        final TutorialActivity a = activity;
        a.flipper.setInAnimation(a.enterFromRight);
        a.flipper.setOutAnimation(a.exitToLeft);
        a.flipper.showNext();
        int pageNum = a.currentPage + 1;
        // Wraps past the last page: with pageCount 5, page 5 becomes 6, which exceeds 5, so it
        // resets to 1, matching showNext wrapping back to the first child.
        a.currentPage = pageNum <= a.pageCount ? pageNum : 1;
        a.pageIndicator.setText("" + a.currentPage + "/" + a.pageCount);
    }
}
