/*
 * Disables TutorialActivity's page buttons while an animation runs: enabled goes false when the
 * animation starts and true when it ends, and the click listeners ignore clicks while it is false.
 */
package jp.co.galvavik.m777;

import android.view.animation.Animation;

final class TutorialAnimationListener implements Animation.AnimationListener {
    final TutorialActivity activity;
    TutorialAnimationListener(TutorialActivity a) {
        activity = a;
    }

    public final void onAnimationEnd(Animation a) {
        activity.enabled = true;
    }

    public final void onAnimationRepeat(Animation a) {}

    public final void onAnimationStart(Animation a) {
        activity.enabled = false;
    }
}
