/*
 * Turns a mostly horizontal fling into a click on one of two views. A rightward fling (positive
 * velocityX) clicks the first view, and any other fling clicks the second. Flings are acted on
 * only while the fragment's retryCount is zero.
 */
package jp.co.galvavik.m777;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横方向のフリックで左右どちらかのビューをクリックさせるリスナー。
 *
 */
final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    final BaseGameFragment fragment;
    final View firstView;
    final View secondView;

    /**
     * コンストラクタ。
     * @param fragment 結果反映先
     * @param firstView velocityX が正のときにクリックするビュー
     * @param secondView それ以外のときにクリックするビュー
     */
    FlingGestureListener(BaseGameFragment fragment, View firstView, View secondView) {
        super();
        this.fragment = fragment;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final boolean onFling(
            MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distances run from the down event to the final move event. dx and dy drop the sign, so
        // only magnitude decides the axis.
        float mx = e2.getX() - e1.getX();
        float my = e2.getY() - e1.getY();
        float dx = Math.abs(mx);
        float dy = Math.abs(my);
        new StringBuilder().append("GestureDetector onFling: mx=").append(mx).append(", my=")
                .append(my).append(", dx=").append(dx).append(", dy=").append(dy)
                .append(", velocityX=").append(velocityX).append(", velocityY=")
                .append(velocityY);
        // Example: mx=-120 and my=40 give dx 120 > dy 40, so with a negative velocityX the second
        // view is clicked. A diagonal fling with equal travel fails dx > dy and is ignored.
        if (fragment.retryCount == 0 && dx > dy) {
            if (velocityX > 0) {
                firstView.performClick();
            } else {
                secondView.performClick();
            }
        }
        // Returns true even when nothing was clicked, so every fling is reported as consumed.
        return true;
    }
}
