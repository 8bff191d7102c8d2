/*
 * A ScrollView that always allows over-scroll, hides its vertical scrollbar and limits vertical
 * over-scroll to 200 dp in pixels. It reports a vertical scroll range of its own height plus 50
 * dp. When a nested fling is left unconsumed, the view flings itself.
 */
package jp.co.galvavik.m777.gadget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class M7ScrollView extends ScrollView {

    private Context context;
    private int maxOverScrollY;

    public M7ScrollView(Context context) {
        super(context);
        this.context = context;
        setupScrollView();
    }

    public M7ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupScrollView();
    }

    public M7ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupScrollView();
    }

    private void setupScrollView() {
        setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
        setVerticalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Computed once at construction. On a density 2.0 screen this is 400 px, and overScrollBy
        // uses it in place of the limit the framework passes in.
        maxOverScrollY = (int) (200 * density);
    }

    @Override
    protected int computeVerticalScrollRange() {
        float density = context.getResources().getDisplayMetrics().density;
        // The range is the view's own height plus 50 dp, not the content height. At density 3.0
        // with a height of 1000 px this gives 1150.
        return super.getHeight() + (int) (50 * density);
    }

    @TargetApi(21)
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // setupScrollView sets OVER_SCROLL_ALWAYS, so unless the mode is changed later, an
        // unconsumed fling is handled by this view's own fling and reported as consumed.
        if (getOverScrollMode() == ScrollView.OVER_SCROLL_ALWAYS && !consumed) {
            fling((int) velocityY);
            return true;
        } else {
            return super.dispatchNestedFling(velocityX, velocityY, consumed);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only the vertical over-scroll limit is replaced; every other argument is passed through
        // unchanged.
        return super.overScrollBy(deltaX, deltaY,
                scrollX, scrollY,
                scrollRangeX, scrollRangeY,
                maxOverScrollX, this.maxOverScrollY,
                isTouchEvent);
    }
}
