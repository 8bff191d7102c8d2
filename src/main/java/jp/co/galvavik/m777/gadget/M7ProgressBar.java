/*
 * A ProgressBar whose progress can be animated. Each animateToProgress call posts an
 * AnimateProgressTask to a handler on the main looper; that task cancels the animator held in the
 * animator field, replaces it with a new one and starts it.
 */
package jp.co.galvavik.m777.gadget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * アニメーションする ProgressBar
 */
public class M7ProgressBar extends ProgressBar {

    /**
     * Bound to the context's main looper, so animateToProgress may be called from any thread and
     * the animator is still set up on the main thread.
     */
    private Handler handler;

    /**
     * Read, cancelled and replaced by AnimateProgressTask on each call; null until the first
     * animation.
     */
    ObjectAnimator animator = null;

    public M7ProgressBar(Context context) {
        super(context);
        setupHandler(context);
    }

    public M7ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHandler(context);
    }

    public M7ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHandler(context);
    }

    @TargetApi(21)
    public M7ProgressBar(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupHandler(context);
    }

    private void setupHandler(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public final void animateToProgress(int progress) {
        // Uses a default duration of 500 ms.
        animateToProgress(progress, 500);
    }

    public final void animateToProgress(int progress, long duration) {
        // A new DecelerateInterpolator is made for each call, so the bar slows down as it nears
        // the target.
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        handler.post(new AnimateProgressTask(this, progress, duration, interpolator));
    }

}
