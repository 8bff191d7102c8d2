/*
 * Moves a progress bar to a target value with an animation: any running animator is cancelled,
 * then a new ObjectAnimator drives the bar's "progress" property from its current value to
 * targetProgress, using the given duration and interpolator.
 */
package jp.co.galvavik.m777.gadget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

final class AnimateProgressTask implements Runnable {
    final M7ProgressBar bar;
    final int targetProgress;
    final long duration;
    final TimeInterpolator interpolator;

    AnimateProgressTask(M7ProgressBar bar,
                        int targetProgress, long duration, TimeInterpolator interpolator) {
        this.bar = bar;
        this.targetProgress = targetProgress;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public final void run() {
        // Cancelling first stops two animators from writing progress at once; the new one starts
        // from whatever value the cancelled one had reached.
        if (bar.animator != null) {
            bar.animator.cancel();
        }
        bar.animator = ObjectAnimator.ofInt(bar, "progress", targetProgress);
        bar.animator.setDuration(duration);
        bar.animator.setInterpolator(interpolator);
        bar.animator.start();
    }
}
