/*
 * Controls a layout that shows a remaining count. setRemainingCount, show and dismiss post their
 * view updates to a handler made on the constructing thread, which must have a Looper.
 * remainingCount keeps the last accepted value so that repeats are not posted again; -1 means no
 * value yet.
 */
package jp.co.galvavik.m777.gadget;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.R;

public class RemainingCountViewController {
    int remainingCount = -1;
    final LinearLayout container;
    final TextView remainingCountView;
    final TextView remainingLabel;
    final TextView countLabel;
    private final Handler handler;

    public RemainingCountViewController(LinearLayout content) {
        container = content;
        remainingCountView = (TextView) container.findViewById(R.id.remainingCountView);
        remainingLabel = (TextView) container.findViewById(R.id.remainingLabel);
        countLabel = (TextView) container.findViewById(R.id.countLabel);
        handler = new Handler();
    }

    // Fade-out animation that repeats indefinitely
    static AlphaAnimation createBlinkAnimation(long duration) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(duration);
        // -1 is Animation.INFINITE, so the fade from opaque to transparent repeats until the
        // animation is cleared.
        animation.setRepeatCount(-1);
        return animation;
    }

    static int resetRemainingCount(RemainingCountViewController controller) {
        // Returning to -1 means the next positive value is posted even if it equals the old one.
        controller.remainingCount = -1;
        return -1;
    }

    public void dismiss() {
        // isShown is read on the calling thread; the hide is posted only while the layout is
        // shown.
        if (container.isShown()) {
            handler.post(new HideCountRunnable(this));
        }
    }

    public void setRemainingCount(int newValue) {
        // Only values above zero that differ from the stored one are kept and posted. Zero or
        // negative values are dropped and leave the stored count as it was.
        if (newValue == remainingCount) {
            return;
        }
        if (newValue <= 0) {
            return;
        }
        remainingCount = newValue;
        handler.post(new CountUpdateRunnable(this, newValue));
    }

    public void show() {
        if (!container.isShown()) {
            handler.post(new ShowCountRunnable(this));
        }
    }

}
